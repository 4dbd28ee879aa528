/*
 * Shows the outcome of a charge: a success or failure image and button text chosen by pay_status,
 * a payment-mode label, and the amount. onCreate reads the extras before initStatusBar because the
 * display depends on them. Every exit (back arrow, confirm button, or the hardware back key) goes
 * through finishWithResult, which returns RESULT_OK, so WalletPayActivity treats this screen as
 * finished whatever the status was.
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
import com.cylalia.widget.DebounceClickListener;

public class WalletChargeDetailActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.pay_detail_bg)
    ImageView payDetailBg;
    @BindView(R.id.pay_type)
    TextView payType;
    @BindView(R.id.pay_money)
    TextView payMoney;
    @BindView(R.id.confirm)
    TextView confirm;

    /**
     * These are the defaults when the intent has no extras: the success image, no mode label, and
     * only the currency sign as the amount.
     */
    private String payMode = "";
    private String payAmount = "";
    private int payStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        ButterKnife.bind(this);
        readExtras();
        initStatusBar();
        bindListeners();
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These keys match the ones WalletPayActivity puts in the bundle in its
            // onActivityResult.
            payMode = bundle.getString("paymode", "");
            payAmount = bundle.getString("pay_amount", "");
            payStatus = bundle.getInt("pay_status", 0);
        }
    }

    private void initStatusBar() {
        titleCenter.setText(getResources().getString(R.string.pay_detail));
        // Status 0 shows the success image and complete text; any other value shows the failure
        // image and the logout text on the button.
        if (payStatus == 0) {
            payDetailBg.setImageDrawable(getResources().getDrawable(R.mipmap.wallet_charge_success));
            confirm.setText(getResources().getString(R.string.complete_edit));
        } else {
            payDetailBg.setImageDrawable(getResources().getDrawable(R.mipmap.wallet_charge_failure));
            confirm.setText(getResources().getString(R.string.logout));
        }
        // Only modes "1" and "2" get a label; any other mode leaves payType with the text set in
        // the layout.
        if (payMode.equals("1")) {
            payType.setText("支付宝");
        } else if (payMode.equals("2")) {
            payType.setText("微信");
        }
        // The sender has already formatted payAmount, so it is appended unchanged after the
        // currency string.
        payMoney.setText(getResources().getString(R.string.doller) + payAmount);
    }

    private void bindListeners() {
        back.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        // 执行点击事件具体代码
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithResult();
                    break;
                case R.id.confirm:
                    finishWithResult();
                    break;
            }
        }
    };

    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed here so that it returns RESULT_OK like the buttons; every other
        // key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finishWithResult();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
}
