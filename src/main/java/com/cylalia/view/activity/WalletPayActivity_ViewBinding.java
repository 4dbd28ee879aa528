/*
 * Fills WalletPayActivity's nine bound view fields from the views under source and empties them on
 * unbind. Each lookup is by id with a cast to the field's type: MyRadioButton for both radio
 * buttons and RadioGroup for pay. A missing or mistyped view makes the constructor throw. unbind
 * detaches target first, then nulls all nine fields, and throws IllegalStateException if it is
 * called a second time.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.widget.MyRadioButton;

public class WalletPayActivity_ViewBinding implements Unbinder {
  private WalletPayActivity target;

  @UiThread
  public WalletPayActivity_ViewBinding(WalletPayActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.orderMoney = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'orderMoney'", TextView.class);
    target.alipay = Utils.findRequiredViewAsType(source, R.id.alipay, "field 'alipay'", LinearLayout.class);
    target.WeChatPay = Utils.findRequiredViewAsType(source, R.id.WeChatPay, "field 'WeChatPay'", LinearLayout.class);
    // Both radio button ids must resolve to MyRadioButton views; a view of another type fails the
    // cast check and the constructor throws.
    target.radioAlipay = Utils.findRequiredViewAsType(source, R.id.radio_alipay, "field 'radioAlipay'", MyRadioButton.class);
    target.radioWeChatPay = Utils.findRequiredViewAsType(source, R.id.radio_weChat_pay, "field 'radioWeChatPay'", MyRadioButton.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", RadioGroup.class);
    target.paySure = Utils.findRequiredViewAsType(source, R.id.pay_sure, "field 'paySure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletPayActivity target = this.target;
    // The null check makes a second unbind throw IllegalStateException instead of returning
    // quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.orderMoney = null;
    target.alipay = null;
    target.WeChatPay = null;
    target.radioAlipay = null;
    target.radioWeChatPay = null;
    target.pay = null;
    target.paySure = null;
  }
}
