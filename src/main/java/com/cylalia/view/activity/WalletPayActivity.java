/*
 * Lets the user choose a payment mode for an existing recharge order and starts the payment. The
 * order id and the amount in cents arrive as extras from WalletChargeActivity. The radio group
 * sets payType, and the pay button posts the order and mode to the server, then passes the
 * returned data to PayManager. A later RESULT_OK with request code 3231 opens
 * WalletChargeDetailActivity, and when that screen returns under 238 this one returns RESULT_OK
 * and closes.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolAddMember;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.pay.PayManager;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ClickFilter;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.MyRadioButton;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WalletPayActivity extends BaseAppcompatActivity {

    //支付布局控件
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.order_money)
    TextView orderMoney;
    @BindView(R.id.alipay)
    LinearLayout alipay;
    @BindView(R.id.WeChatPay)
    LinearLayout WeChatPay;
    @BindView(R.id.radio_alipay)
    MyRadioButton radioAlipay;
    @BindView(R.id.radio_weChat_pay)
    MyRadioButton radioWeChatPay;
    @BindView(R.id.pay)
    RadioGroup pay;
    @BindView(R.id.pay_sure)
    TextView paySure;

    /**
     * amount holds cents as a string. payType starts at 1, so pressing pay without touching the
     * radio group uses mode 1.
     */
    private String amount = "";
    private int payType = 1;
    private String orderId = "";
    private ProtocolAddMember payResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletpay_layout);
        ButterKnife.bind(this);
        // Both keys are set by WalletChargeActivity; a missing key yields an empty string.
        Bundle bundle = getIntent().getExtras();
        amount = bundle.getString("account", "");
        orderId = bundle.getString("order_id", "");
        initView();
    }

    private void initView() {
        titleCenter.setText(getResources().getString(R.string.wallet_charge_text));
        back.setOnClickListener(clickListener);
        // The stored cents are converted for display here, and the same formatted value appears on
        // the pay button label.
        orderMoney.setText(getResources().getString(R.string.doller) + TextFormatUtil.formatCentsString(amount));
        paySure.setText("立即支付 " + getResources().getString(R.string.doller) + TextFormatUtil.formatCentsString(amount));
        pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each case checks its radio button, records the mode and enables the pay button
                // with the red background; any other checked id changes nothing.
                switch (checkedId) {
                    case R.id.radio_alipay:
                        radioAlipay.setChecked(true);
                        payType = 1;
                        paySure.setEnabled(true);
                        paySure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                        break;
                    case R.id.radio_weChat_pay:
                        radioWeChatPay.setChecked(true);
                        payType = 2;
                        paySure.setEnabled(true);
                        paySure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                        break;
                }
            }
        });
        paySure.setOnClickListener(clickListener);

    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        // 执行点击事件具体代码
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.pay_sure:
                    // An accepted click shows the loading dialog with the paying hint and then
                    // sends the request; a fast click is dropped without feedback.
                    if (!ClickFilter.isFastClick()) {
                        showLoadingDialogSafely(getResources().getString(R.string.paying_hint));       //加载loading层
                        requestPay(payType, orderId);
                    }
                    break;
            }
        }
    };

    /**
     * Posts the signed pay_type and orderid, and closes the loading dialog on both paths. On code
     * "0", the response is kept in payResponse and its data goes to PayManager along with the mode
     * as a string; other codes only toast the message.
     */
    private void requestPay(final int pay_type, final String order_id) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", String.valueOf(pay_type));
        params.put("orderid", order_id);

        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.wallet.example/v2/recharge/pay-recharge")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolAddMember>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolAddMember response, int id) {
                        handlePayResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    public void handlePayResponse(ProtocolAddMember Nearbyresponse, int id) {
                        hideLoadingDialogSafely();
                        if (Nearbyresponse != null) {
                            ToastUtil.showToast(WalletPayActivity.this, Nearbyresponse.getMsg());
                            if (Nearbyresponse.getCode().equals("0")) {
                                payResponse = Nearbyresponse;
                                PayManager.getInstance().pay(WalletPayActivity.this, String.valueOf(pay_type), Nearbyresponse.getData());
                            }
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases require RESULT_OK. Code 3231 carries "paymode" and "m_PayReturnStatus" in
        // data, which are forwarded to the detail screen under 238. Code 238 means the detail
        // screen closed, so this screen returns RESULT_OK to WalletChargeActivity.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 3231) {
                    // If data is null the extra lookups throw; the catch prints the exception and
                    // no detail screen opens.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("paymode", data.getStringExtra("paymode"));
                        bundle.putInt("pay_status", data.getIntExtra("m_PayReturnStatus", 0));
                        // The amount is formatted here, so the detail screen shows it without
                        // converting it again.
                        bundle.putString("pay_amount",TextFormatUtil.formatCentsString(amount));
                        launchActivityForResultWithExtras(WalletPayActivity.this, WalletChargeDetailActivity.class, bundle, 238);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == 238) {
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

}
