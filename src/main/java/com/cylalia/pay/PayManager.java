package com.cylalia.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.alipay.client.AlipayClient;
import com.cylalia.bean.ProtocolPay;
import com.cylalia.view.activity.PayActivity;

/**
 * 第三方支付：pay_type "1" 支付宝，"2" 微信。结果由 PayActivity 以请求码 3231 返回 onActivityResult
 */
public class PayManager {

    /**
     * Created eagerly, one for the whole process.
     */
    private static PayManager instance = new PayManager();

    public static PayManager getInstance() {
        return instance;
    }

    // Opens PayActivity with the payment data the server returned for the order
    public void pay(Activity activity, String payType, ProtocolPay protocolPay) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("pay_mode", payType);
        intent.putExtra("protocolpay", protocolPay);
        // The caller's onActivityResult must check request code 3231.
        activity.startActivityForResult(intent, 3231);
    }

    // Alipay: the client's result string reaches handler as message 1
    public void pay(Activity activity, Handler handler, String orderString) {
        String result = AlipayClient.pay(activity, orderString);
        // Message 1 carries the raw result string as obj; PayResult reads it.
        handler.obtainMessage(1, result).sendToTarget();
    }
}
