/*
 * Binds the views of a PayMemberActivity layout to that activity's fields, and releases them
 * again. The constructor looks up sixteen views by id in the given root view and stores each one
 * in the matching field of the target. It keeps a reference to the target so that unbind can later
 * set those same fields to null, and only one unbind is accepted per binding.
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

public class PayMemberActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; unbind sets it to null, which marks the
   * bindings as cleared.
   */
  private PayMemberActivity target;

  @UiThread
  public PayMemberActivity_ViewBinding(PayMemberActivity target, View source) {
    this.target = target;

    // With ButterKnife, each lookup throws if the id is absent from the layout or the view has a
    // different type. The quoted field name is used in that error message, so a missing view fails
    // at bind time, not on first use.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
    target.orderMoney = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'orderMoney'", TextView.class);
    target.walletMoney = Utils.findRequiredViewAsType(source, R.id.wallet_money, "field 'walletMoney'", TextView.class);
    target.WalletPay = Utils.findRequiredViewAsType(source, R.id.Wallet_Pay, "field 'WalletPay'", LinearLayout.class);
    target.alipay = Utils.findRequiredViewAsType(source, R.id.alipay, "field 'alipay'", LinearLayout.class);
    target.WeChatPay = Utils.findRequiredViewAsType(source, R.id.WeChatPay, "field 'WeChatPay'", LinearLayout.class);
    target.radioWalletPay = Utils.findRequiredViewAsType(source, R.id.radio_wallet_pay, "field 'radioWalletPay'", MyRadioButton.class);
    target.radioAlipay = Utils.findRequiredViewAsType(source, R.id.radio_alipay, "field 'radioAlipay'", MyRadioButton.class);
    target.radioWeChatPay = Utils.findRequiredViewAsType(source, R.id.radio_weChat_pay, "field 'radioWeChatPay'", MyRadioButton.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", RadioGroup.class);
    target.paySure = Utils.findRequiredViewAsType(source, R.id.pay_sure, "field 'paySure'", TextView.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", RelativeLayout.class);
    target.orderTimeout = Utils.findRequiredViewAsType(source, R.id.order_timeout, "field 'orderTimeout'", TextView.class);
    target.orderText = Utils.findRequiredViewAsType(source, R.id.order_text, "field 'orderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared. A
    // second unbind then finds null and throws instead of silently running again.
    PayMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree, so the views can
    // be collected even if the activity object outlives its layout.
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
    target.timeLayout = null;
    target.orderTimeout = null;
    target.orderText = null;
  }
}
