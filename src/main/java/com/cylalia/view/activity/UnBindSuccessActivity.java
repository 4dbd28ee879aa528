/*
 * Screen titled with the unbind_success string, whose close, go-home and back controls each finish
 * it after optionally tidying screens tracked by ActivityTracker. ButterKnife binds four views in
 * onCreate before initViews wires their clicks to one shared listener, and the title is set after
 * that. The hardware back key instead sets RESULT_OK and finishes.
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
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.OnSingleClickListener;

public class UnBindSuccessActivity extends BaseAppcompatActivity {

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
        setContentView(R.layout.activity_unbind_success);
        // Binding must happen before initViews and the title text, which use the bound fields.
        ButterKnife.bind(this);

        initViews();

        titleCenter.setText(getResources().getString(R.string.unbind_success));
    }

    /**
     * 初始化界面的点击事件
     */
    private void initViews() {

        back.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        goHome.setOnClickListener(clickListener);
    }

    OnSingleClickListener clickListener = new OnSingleClickListener(){

        @Override
        public void onSingleClick(View view) {
            switch (view.getId()) {

                case R.id.close:
                    // Any tracked BankCardListActivity is finished before a new one is started, so
                    // it is replaced; the new one opens with "taborder" 0.
                    if (ActivityTracker.getInstance().getBankCardListActivity() != null) {
                        ActivityTracker.getInstance().getBankCardListActivity().finishWithCleanup();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("taborder", 0);
                    BaseAppcompatActivity.launchActivity(UnBindSuccessActivity.this, BankCardListActivity.class, bundle);
                    finishWithCleanup();
                    break;
                case R.id.go_home:
                    // Inside the try, an exception from the tracker or home activity is printed
                    // and finishWithCleanup is skipped, so this screen stays open.
                    try {
                        if (ActivityTracker.getInstance().getBankCardListActivity() != null) {
                            ActivityTracker.getInstance().getBankCardListActivity().finishWithCleanup();
                        }
                        ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
                        finishWithCleanup();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.back:
                    finishWithCleanup();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue  = false;
        switch (keyCode) {
            // Sets RESULT_OK with an empty Intent and returns true, so the default back handling
            // does not also run.
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                returnValue  = true;
                break;
            default:
                returnValue  = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }

    /**
     * 按返回键Result的处理
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finishWithCleanup();
    }
}
