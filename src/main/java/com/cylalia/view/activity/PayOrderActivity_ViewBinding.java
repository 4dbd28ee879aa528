/*
 * Binds the views of PayOrderActivity's layout to that activity's fields and releases them again.
 * The constructor looks up each view by id in the source view and assigns it to the matching
 * field. unbind() clears the stored target first, then nulls every bound field.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.widget.MyRadioButton;

public class PayOrderActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it is set to null by unbind(), and that null is what marks the bindings
     * as cleared.
     */
    private PayOrderActivity target;

    @UiThread
    public PayOrderActivity_ViewBinding(PayOrderActivity target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing from the layout or the view has another
        // type, ButterKnife throws an exception naming the field, so the layout and these fields
        // must stay in step.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
        target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
        target.orderMoney = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'orderMoney'", TextView.class);
        target.walletMoney = Utils.findRequiredViewAsType(source, R.id.wallet_money, "field 'walletMoney'", TextView.class);
        target.WalletPay = Utils.findRequiredViewAsType(source, R.id.Wallet_Pay, "field 'WalletPay'", LinearLayout.class);
        target.alipay = Utils.findRequiredViewAsType(source, R.id.alipay, "field 'alipay'", LinearLayout.class);
        target.WeChatPay = Utils.findRequiredViewAsType(source, R.id.WeChatPay, "field 'WeChatPay'", LinearLayout.class);
        // The three payment radio buttons use the app's MyRadioButton widget, so the view in the
        // layout must be that class or a subclass of it.
        target.radioWalletPay = Utils.findRequiredViewAsType(source, R.id.radio_wallet_pay, "field 'radioWalletPay'", MyRadioButton.class);
        target.radioAlipay = Utils.findRequiredViewAsType(source, R.id.radio_alipay, "field 'radioAlipay'", MyRadioButton.class);
        target.radioWeChatPay = Utils.findRequiredViewAsType(source, R.id.radio_weChat_pay, "field 'radioWeChatPay'", MyRadioButton.class);
        target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", RadioGroup.class);
        target.paySure = Utils.findRequiredViewAsType(source, R.id.pay_sure, "field 'paySure'", TextView.class);
        target.orderText = Utils.findRequiredViewAsType(source, R.id.order_text, "field 'orderText'", TextView.class);
        target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", RelativeLayout.class);
        target.orderTimeout = Utils.findRequiredViewAsType(source, R.id.order_timeout, "field 'orderTimeout'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayOrderActivity target = this.target;
        // Calling unbind() a second time reaches this check, because the target was cleared the
        // first time, and it throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the view hierarchy so the views
        // can be collected after unbinding.
        target.back = null;
        target.titleCenter = null;
        target.orderTime = null;
        target.orderMoney = null;
        target.walletMoney = null;
        target.WalletPay = null;
        target.alipay = null;
        target.WeChatPay = null;
        target.radioWalletPay = null;
        target.radioAlipay = null;
        target.radioWeChatPay = null;
        target.pay = null;
        target.paySure = null;
        target.orderText = null;
        target.timeLayout = null;
        target.orderTimeout = null;
    }
}
