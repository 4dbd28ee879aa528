/*
 * Wires the views of a ModifyPayPassword screen into its fields and later releases them. The
 * constructor looks up six views by ID in the given source view and assigns them to the target.
 * unbind nulls those fields and drops the target, so it may be called only once after
 * construction.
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
import com.cylalia.widget.NonSwipeableViewPager;
import com.cylalia.widget.codeview.CodeView;
import com.cylalia.widget.codeview.KeyboardView;

public class ModifyPayPassword_ViewBinding implements Unbinder {
    private ModifyPayPassword target;

    @UiThread
    public ModifyPayPassword_ViewBinding(ModifyPayPassword target, View source) {
        this.target = target;

        // Each lookup fails at once if the ID is missing or the view has another type; the quoted
        // text names the field in that error.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
        target.passwordView = Utils.findRequiredViewAsType(source, R.id.password_view, "field 'passwordView'", CodeView.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", KeyboardView.class);
        target.payNumberText = Utils.findRequiredViewAsType(source, R.id.pay_number_text, "field 'payNumberText'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NonSwipeableViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyPayPassword target = this.target;
        // A second unbind finds target already null and throws, instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.titleCenter = null;
        target.passwordView = null;
        target.passwordInput = null;
        target.payNumberText = null;
        target.viewPager = null;
    }
}
