/*
 * Assigns WalletChargeDetailActivity's six bound view fields from the views under source, looking
 * each one up by id and casting it to the field's type. unbind sets all six back to null. The
 * stored target is cleared before the fields, and a repeated unbind throws IllegalStateException
 * instead of touching the activity again.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class WalletChargeDetailActivity_ViewBinding implements Unbinder {
  private WalletChargeDetailActivity target;

  @UiThread
  public WalletChargeDetailActivity_ViewBinding(WalletChargeDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field when the layout lacks the id
    // or the view has a different type.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.payDetailBg = Utils.findRequiredViewAsType(source, R.id.pay_detail_bg, "field 'payDetailBg'", ImageView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", TextView.class);
    target.payMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'payMoney'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletChargeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.payDetailBg = null;
    target.payType = null;
    target.payMoney = null;
    target.confirm = null;
  }
}
