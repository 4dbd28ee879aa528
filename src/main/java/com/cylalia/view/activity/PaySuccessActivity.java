/*
 * Confirmation screen shown after a payment, with back, close and go-home actions. Close finishes
 * any tracked order list and opens a new one on tab 0. Go home finishes each tracked store, order,
 * detail and "my" screen it finds in ActivityTracker, then selects the home tab. Clicks go through
 * a debouncing listener. The hardware back key returns RESULT_OK to the caller.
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

public class PaySuccessActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.close)
    TextView close;
    @BindView(R.id.go_home)
    TextView goHome;
    /**
     * Defaults to an empty string when the intent carries no extras or no "order_id".
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Binding must come before initListeners, because that method uses the bound views.
        ButterKnife.bind(this);
        initData();
        initListeners();
        titleCenter.setText(this.getResources().getString(R.string.pay_success));
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("order_id", "");
        }
    }

    private void initListeners() {
        back.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        goHome.setOnClickListener(clickListener);
    }

    /**
     * Clicks arrive through onDebouncedClick, so the DebounceClickListener base filters rapid
     * repeat taps before the actions below run.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.close:
                    // Finishes the old order list before opening a new one, so the stack does not
                    // hold two copies; "taborder" 0 selects the first tab.
                    if (ActivityTracker.getInstance().getOrderFragmentActivity() != null) {
                        ActivityTracker.getInstance().getOrderFragmentActivity().finishWithCleanup();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("taborder", 0);
                    launchActivity(PaySuccessActivity.this, OrderFragmentActivity.class, bundle);
                    finishWithCleanup();
                    break;
                case R.id.go_home:
                    // Each tracked activity is finished only if ActivityTracker currently holds
                    // it. getHomeActivity() is called without a null check. Any exception thrown
                    // here is caught and printed, and then finishWithCleanup is skipped, so this
                    // screen stays open.
                    try {
                        if (ActivityTracker.getInstance().getStoreListActivity() != null) {
                            ActivityTracker.getInstance().getStoreListActivity().finishWithCleanup();
                        }

                        if (ActivityTracker.getInstance().getStoreDetailActivity() != null) {
                            ActivityTracker.getInstance().getStoreDetailActivity().finishWithCleanup();
                        }
                        if (ActivityTracker.getInstance().getOrderFragmentActivity() != null) {
                            ActivityTracker.getInstance().getOrderFragmentActivity().finishWithCleanup();
                        }
                        if (ActivityTracker.getInstance().getOrderDetailActivity() != null) {
                            ActivityTracker.getInstance().getOrderDetailActivity().finishWithCleanup();
                        }
                        if (ActivityTracker.getInstance().getGiveBackActivity() != null) {
                            ActivityTracker.getInstance().getGiveBackActivity().finishWithCleanup();
                        }
                        if (ActivityTracker.getInstance().getShopDetailActivity() != null) {
                            ActivityTracker.getInstance().getShopDetailActivity().finishWithCleanup();
                        }
                        if (ActivityTracker.getInstance().getPreShopDetailActivity() != null) {
                            ActivityTracker.getInstance().getPreShopDetailActivity().finishWithCleanup();
                        }

                        if (ActivityTracker.getInstance().getMyFragmentActivity() != null) {
                            // This one is closed with plain finish(), unlike the others, which use
                            // finishWithCleanup.
                            ActivityTracker.getInstance().getMyFragmentActivity().finish();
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
        // Handles the back key itself and returns true, so the default back handling does not run
        // as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToPrevious();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnToPrevious() {
        Intent intent = new Intent();
        // The result intent carries no extras; the caller only receives RESULT_OK.
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }
}
