/*
 * Shows the bind-success page and routes the user onward. Close finishes the tracked bind-card
 * page if there is one, opens BankCardListActivity with taborder 0, and finishes itself. Go-home
 * finishes the tracked bind-card and card-list pages, switches the tracked home activity to its
 * home tab, and finishes itself. The hardware back key returns RESULT_OK with an empty intent,
 * while the title-bar back button finishes without setting a result.
 */
package com.cylalia.view.activity;

import android.app.Activity;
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

public class BindSuccessActivity extends BaseAppcompatActivity {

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
        setContentView(R.layout.activity_bind_success);
        ButterKnife.bind(this);

        bindClickListeners();
        titleCenter.setText(getResources().getString(R.string.bind_success));
    }

    private void bindClickListeners() {
        back.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        goHome.setOnClickListener(clickListener);
    }

    /**
     * One click handler for all three buttons, with the case chosen by view id.
     */
    OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.close:
                    // The bind-card page is finished only when the tracker holds one.
                    if (ActivityTracker.getInstance().getBindCardActivity() != null) {//关掉添加银行卡页面
                        ActivityTracker.getInstance().getBindCardActivity().finishWithCleanup();
                    }
                    Bundle bundle_close = new Bundle();
                    bundle_close.putInt("taborder", 0);
                    // taborder 0 is passed to the card list page in a Bundle through
                    // launchActivity.
                    launchActivity(BindSuccessActivity.this, BankCardListActivity.class, bundle_close);
                    finishWithCleanup();
                    break;
                case R.id.go_home:
                    // All go-home steps share one try. If any step throws, for example because
                    // getHomeActivity returns null, the error is printed and this page is not
                    // finished.
                    try{
                        if (ActivityTracker.getInstance().getBindCardActivity() != null) {//关掉添加银行卡页面
                            ActivityTracker.getInstance().getBindCardActivity().finishWithCleanup();
                        }
                        if (ActivityTracker.getInstance().getBankCardListActivity() != null) {//关掉银行卡列表页面
                            ActivityTracker.getInstance().getBankCardListActivity().finishWithCleanup();
                        }

                        ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
                        finishWithCleanup();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) after finishing with a result, and other keys fall
        // through to the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finishWithCleanup();
    }
}
