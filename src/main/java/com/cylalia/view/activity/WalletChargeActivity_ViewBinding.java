/*
 * Connects WalletChargeActivity's four bound view fields to views in a layout and clears them
 * again. The constructor looks up each id under source and casts it, throwing if a view is missing
 * or has the wrong type; unbind nulls the fields and may be called only once.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class WalletChargeActivity_ViewBinding implements Unbinder {
  private WalletChargeActivity target;

  @UiThread
  public WalletChargeActivity_ViewBinding(WalletChargeActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.charge = Utils.findRequiredViewAsType(source, R.id.charge, "field 'charge'", EditText.class);
    target.walletSure = Utils.findRequiredViewAsType(source, R.id.wallet_sure, "field 'walletSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletChargeActivity target = this.target;
    // A second unbind finds target already null and throws, so the fields are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.charge = null;
    target.walletSure = null;
  }
}
