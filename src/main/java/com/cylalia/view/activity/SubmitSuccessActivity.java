/*
 * Confirms a successful submission and sends the user onward. Back, close and the hardware back
 * key all return an OK result to the caller and finish. The home button finishes the order-related
 * activities tracked by ActivityTracker, switches the home activity to its home tab and then
 * finishes this one.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;

public class SubmitSuccessActivity extends BaseAppcompatActivity {

  @BindView(R.id.back)
  ImageView back;
  @BindView(R.id.title_center)
  TextView titleCenter;
  @BindView(R.id.close)
  TextView close;
  @BindView(R.id.go_home)
  TextView goHome;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_submit_success);
    ButterKnife.bind(this);
    onCancel2();
    titleCenter.setText(getResources().getString(R.string.submit_success));
  }

  private void onCancel2() {
    back.setOnClickListener(clickListener);
    close.setOnClickListener(clickListener);
    goHome.setOnClickListener(clickListener);
  }

  DebounceClickListener clickListener = new DebounceClickListener() {
    @Override
    public void onDebouncedClick(View v) {
      switch (v.getId()) {
        case R.id.back:
          // Back and close both return the same OK result.
          initStatusBar();
          break;
        case R.id.close:
          initStatusBar();
          break;
        case R.id.go_home:
          try {
            // Each tracked activity is finished only if it is present. Any failure in this
            // sequence, such as a missing home activity, is logged and the screen stays open.
            if (ActivityTracker.getInstance().getOrderFragmentActivity() != null) {
              ActivityTracker.getInstance().getOrderFragmentActivity().finishWithCleanup();
            }
            if (ActivityTracker.getInstance().getOrderDetailActivity() != null) {
              ActivityTracker.getInstance().getOrderDetailActivity().finishWithCleanup();
            }
            if (ActivityTracker.getInstance().getGiveBackActivity() != null) {
              ActivityTracker.getInstance().getGiveBackActivity().finishWithCleanup();
            }
            ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
            finishWithCleanup();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      // Returning true consumes the key, so the default back handling never runs and the caller
      // gets the result instead.
      initStatusBar();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void initStatusBar() {
    Intent intent = new Intent();
    // -1 is Activity.RESULT_OK, so the caller's onActivityResult sees a successful result with an
    // empty intent.
    setResult(-1, intent);
    finishWithCleanup();
  }
}
