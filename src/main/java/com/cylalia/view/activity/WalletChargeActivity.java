/*
 * Lets the user enter a recharge amount, asks the server to create a recharge order for it, and
 * hands that order to WalletPayActivity. The amount field passes through a decimal filter and a
 * watcher that enables the confirm button only while the field is complete. Pressing confirm hides
 * the keyboard and waits 200 ms, then either rejects a zero amount with a dialog or posts the
 * amount in cents. When the pay screen returns RESULT_OK for request code 3231, this screen also
 * returns RESULT_OK and closes, so the charge screens close one after another.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolSubmit_Recharge_Order;
import com.cylalia.dialog.SureDialog;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.DecimalInputFilter;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ClickFilter;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WalletChargeActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.charge)
    EditText charge;
    @BindView(R.id.wallet_sure)
    TextView walletSure;

    /**
     * Fetched once in onCreate so that onPause can hide the soft keyboard; it is assigned before
     * any pause can happen.
     */
    private InputMethodManager imm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_charge);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Binding must follow setContentView so the views exist, and it must precede initView,
        // which uses every bound field.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleCenter.setText(getResources().getString(R.string.wallet_charge_text));
        back.setOnClickListener(clickListener);
        walletSure.setOnClickListener(clickListener);
        // setFilters replaces any filters declared in the layout, so DecimalInputFilter alone
        // decides what the amount field accepts.
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new DecimalInputFilter();
        charge.setFilters(filter);

        // Each time the watcher reports a change in completeness, the listener switches both the
        // enabled state and the background, so the button looks disabled exactly when it is
        // disabled.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(charge);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {

            @Override
            public void onValidityChanged(boolean isComplete) {
                if (isComplete) {
                    walletSure.setEnabled(true);
                    walletSure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                } else {
                    walletSure.setEnabled(false);
                    walletSure.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        // 执行点击事件具体代码
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.wallet_sure:
                    InputMethodManager imm = (InputMethodManager) WalletChargeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the fast-click check, so it goes away even
                    // when that check drops the click.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // A second fast-click guard on top of DebounceClickListener; a click it flags
                    // returns before anything is scheduled.
                    if (ClickFilter.isFastClick()) {
                        return;
                    }

                    // Handler() attaches to the current thread's Looper, which is the main thread
                    // for click callbacks, so run() can touch views; the amount is read when run()
                    // executes 200 ms later, not at click time.
                    new Handler(){}.postDelayed(new Runnable(){

                        public void run() {
                            String charge_money = charge.getText().toString();
                            // Any input that formatYuan renders as "0.00" is rejected with a
                            // dialog and no request is sent.
                            if("0.00".equals(TextFormatUtil.formatYuan(charge_money))){
                                SureDialog sureDialog = new SureDialog(WalletChargeActivity.this, getResources().getString(R.string.input_money_error));
                                sureDialog.show();
                            }else {
                                showLoadingDialog();       //加载loading层
                                // The server receives the amount in cents, converted from the
                                // typed value by formatYuanToCents.
                                requestRecharge(TextFormatUtil.formatYuanToCents(charge_money));
                            }

                        }
                    }, 200);
                    break;
            }
        }
    };

    /**
     * Posts the signed amount to the recharge endpoint, tagged with this activity. The loading
     * dialog that the caller opened is closed on both the error path and the response path. On
     * code "0", the returned order id and the same cents string go to WalletPayActivity under
     * request code 3231; any other code only shows the server message as a toast.
     */
    private void requestRecharge(final String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);

        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.wallet.example/v2/recharge/recharge")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolSubmit_Recharge_Order>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolSubmit_Recharge_Order response, int id) {
                        handleRechargeResponse(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors only close the loading dialog, so the user stays here with the
                        // amount still entered and can press confirm again.
                        hideLoadingDialogSafely();
                    }
                    public void handleRechargeResponse(ProtocolSubmit_Recharge_Order Nearbyresponse, int id) {
                        hideLoadingDialogSafely();
                        if (Nearbyresponse != null) {
                            ToastUtil.showToast(WalletChargeActivity.this, Nearbyresponse.getMsg());
                            if(Nearbyresponse.getCode().equals("0")){
                                Bundle bundle = new Bundle();
                                bundle.putString("order_id", Nearbyresponse.getOrderid());
                                // "account" carries cents; WalletPayActivity converts it back for
                                // display with formatCentsString.
                                bundle.putString("account", amount);
                                launchActivityForResultWithExtras(WalletChargeActivity.this,
                                        WalletPayActivity.class,
                                        bundle,
                                        3231);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 3231 (the pay screen finishing) passes RESULT_OK on to this
        // screen's caller and closes it; cancels and other codes leave this screen open.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 3231) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finishWithCleanup();
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from hiding the keyboard is printed and swallowed, so pausing continues
        // regardless.
        try {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
