/*
 * Shows the locked state of the pay password screen with the time passed in the lock_time extra,
 * and finishes when back is pressed.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;

public class UnModifyPayPasswordActivity extends BaseAppcompatActivity {

  @BindView(R.id.back)
  ImageView back;
  @BindView(R.id.title_center)
  TextView titleCenter;
  @BindView(R.id.lock_time)
  TextView lockTime;

  private String lockTimeText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_unmodify_pay_password);
    ButterKnife.bind(this);
    try {
      // Without extras this call throws and is caught, leaving lockTimeText null; TextView.setText
      // then shows an empty string.
      lockTimeText = getIntent().getExtras().getString("lock_time", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    titleCenter.setText("支付密码");
    back.setOnClickListener(clickListener);
    lockTime.setText(lockTimeText);
  }

  /**
   * Only the back id is handled here.
   */
  DebounceClickListener clickListener = new DebounceClickListener() {
    @Override
    public void onDebouncedClick(View v) {
      switch (v.getId()) {
        case R.id.back:
          finishWithCleanup();
          break;
      }
    }
  };
}
