/*
 * Binds WalletActivity's ten annotated view fields to views under a source view, and releases them
 * again. The constructor resolves each id with Utils.findRequiredViewAsType, which fails if a view
 * is absent or of another class. unbind nulls every field set here along with the stored target,
 * so the activity no longer holds its views.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class WalletActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
     */
    private WalletActivity target;

    @UiThread
    public WalletActivity_ViewBinding(WalletActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.currencyRule = Utils.findRequiredViewAsType(source, R.id.currency_rule, "field 'currencyRule'", TextView.class);
        target.withdraw = Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'withdraw'", TextView.class);
        target.moneyHint = Utils.findRequiredViewAsType(source, R.id.money_hint, "field 'moneyHint'", TextView.class);
        target.walletCncel = Utils.findRequiredViewAsType(source, R.id.wallet_cncel, "field 'walletCncel'", ImageView.class);
        target.notifyLayout = Utils.findRequiredViewAsType(source, R.id.notify_layout, "field 'notifyLayout'", LinearLayout.class);
        target.payWallet = Utils.findRequiredViewAsType(source, R.id.pay_wallet, "field 'payWallet'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the activity reachable while its fields are nulled after the stored
        // reference is cleared.
        WalletActivity target = this.target;
        // A second unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.titleCenter = null;
        target.titleRight = null;
        target.price = null;
        target.currencyRule = null;
        target.withdraw = null;
        target.moneyHint = null;
        target.walletCncel = null;
        target.notifyLayout = null;
        target.payWallet = null;
    }
}
