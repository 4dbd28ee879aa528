/*
 * Shows the "message sent" confirmation screen with three ways out. Going home closes any tracked
 * order detail screen and selects the home tab. Finding friends closes that detail screen and
 * opens the friends circle. Back, by the icon or the hardware key, returns RESULT_OK to the
 * caller. ActivityTracker supplies the other open activities that these actions close or switch.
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
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.widget.OnSingleClickListener;

public class MessageSuccessActivity extends BaseAppcompatActivity {
  @BindView(R.id.back)
  ImageView back;
  @BindView(R.id.title_center)
  TextView titleCenter;
  @BindView(R.id.find_friends)
  TextView find_friends;
  @BindView(R.id.go_home)
  TextView goHome;
  /**
   * Read from the "order_id" extra, defaulting to empty, but not sent back in the result Intent.
   */
  private String orderId = "";
  OnSingleClickListener clickListener = new OnSingleClickListener() {
    @Override
    public void onSingleClick(View v) {

      switch (v.getId()) {
        case R.id.go_home:
          // If getHomeActivity returns null, the exception is caught and printed, and this screen
          // stays open because finishWithCleanup is skipped.
          try {
            if (ActivityTracker.getInstance().getOrderDetailActivity() != null) {
              ActivityTracker.getInstance().getOrderDetailActivity().finishWithCleanup();
            }
            ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
            finishWithCleanup();
          } catch (Exception e) {
            e.printStackTrace();
          }

          break;
        case R.id.back:
          finishWithResult();
          break;
        case R.id.find_friends:
          // Without a tracked order detail screen, only the friends circle is launched and this
          // screen closed.
          if (ActivityTracker.getInstance().getOrderDetailActivity() != null) {
            ActivityTracker.getInstance().getOrderDetailActivity().finishWithCleanup();
          }
          BaseAppcompatActivity.launchActivity(MessageSuccessActivity.this, FriendsCircleFragmentActivity.class); //发现好友
          finishWithCleanup();
          break;
      }

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_success_layout);
    ButterKnife.bind(this);
    readOrderId();
    bindListeners();
    titleCenter.setText("发送成功");
  }

  private void readOrderId() {
    Bundle arguments = getIntent().getExtras();
    if (arguments != null) {
      orderId = arguments.getString("order_id", "");
    }
  }

  private void bindListeners() {
    back.setOnClickListener(clickListener);
    find_friends.setOnClickListener(clickListener);
    goHome.setOnClickListener(clickListener);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Routes the hardware back key to the same result as the back icon and reports the event as
    // handled. Other keys go to the default handling.
    boolean res = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishWithResult();
      res = true;
    } else {
      res = super.onKeyDown(keyCode, event);
    }
    return res;
  }

  private void finishWithResult() {
    // The result carries RESULT_OK and an Intent without extras.
    Intent returnOrderId = new Intent();
    setResult(RESULT_OK, returnOrderId);
    finishWithCleanup();
  }
}
