/*
 * Binds PayPasswordActivity's five views by id and releases them. The constructor assigns each
 * field from the source view. unbind() clears the target, then nulls those fields.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class PayPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind() has run; a second unbind() throws.
     */
    private PayPasswordActivity target;

    @UiThread
    public PayPasswordActivity_ViewBinding(PayPasswordActivity target, View source) {
        this.target = target;

        // A missing id or a wrong view type makes this lookup throw an exception naming the field.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
        target.modifyPayPasswordRelativelayout = Utils.findRequiredViewAsType(source, R.id.modify_pay_password_relativelayout, "field 'modifyPayPasswordRelativelayout'", RelativeLayout.class);
        target.forgetPayPasswordRelativelayout = Utils.findRequiredViewAsType(source, R.id.forget_pay_password_relativelayout, "field 'forgetPayPasswordRelativelayout'", RelativeLayout.class);
        target.settingPayPasswordRelativelayout = Utils.findRequiredViewAsType(source, R.id.setting_pay_password_relativelayout, "field 'settingPayPasswordRelativelayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayPasswordActivity target = this.target;
        // The target is cleared before the fields are nulled, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.titleCenter = null;
        target.modifyPayPasswordRelativelayout = null;
        target.forgetPayPasswordRelativelayout = null;
        target.settingPayPasswordRelativelayout = null;
    }
}
