/*
 * Binds UpgradeActivity's eight annotated view fields to views found under a source view, and
 * clears them again. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * fails when a view is missing or has another class, and unbind nulls the same fields.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class UpgradeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; null marks the bindings as already
     * cleared.
     */
    private UpgradeActivity target;

    @UiThread
    public UpgradeActivity_ViewBinding(UpgradeActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        target.allPriceText = Utils.findRequiredViewAsType(source, R.id.all_price_text, "field 'allPriceText'", TextView.class);
        target.allPrice = Utils.findRequiredViewAsType(source, R.id.all_price, "field 'allPrice'", TextView.class);
        target.goPay = Utils.findRequiredViewAsType(source, R.id.go_pay, "field 'goPay'", TextView.class);
        target.goPayLayout = Utils.findRequiredViewAsType(source, R.id.go_pay_layout, "field 'goPayLayout'", LinearLayout.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is nulled, so its views can still be
        // cleared below, and a second unbind throws instead of running again.
        UpgradeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.titleCenter = null;
        target.listview = null;
        target.allPriceText = null;
        target.allPrice = null;
        target.goPay = null;
        target.goPayLayout = null;
        target.linearLayout = null;
    }
}
