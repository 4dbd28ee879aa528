/*
 * Connects InvoiceActivity's view fields to the views of a layout. The constructor looks up each
 * id in source and assigns the view to the matching field, and unbind clears those fields again.
 * Each binding object serves one target, and unbind may run only once.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.widget.ClearEditTextEmoji;

public class InvoiceActivity_ViewBinding implements Unbinder {
    private InvoiceActivity target;

    @UiThread
    public InvoiceActivity_ViewBinding(InvoiceActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
        target.personage = Utils.findRequiredViewAsType(source, R.id.personage, "field 'personage'", RadioButton.class);
        target.unit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'unit'", RadioButton.class);
        target.invoiceTitle = Utils.findRequiredViewAsType(source, R.id.invoice_title, "field 'invoiceTitle'", RadioGroup.class);
        target.unitNameText = Utils.findRequiredViewAsType(source, R.id.unit_name_text, "field 'unitNameText'", ClearEditTextEmoji.class);
        target.identifyNumberText = Utils.findRequiredViewAsType(source, R.id.identify_number_text, "field 'identifyNumberText'", ClearEditTextEmoji.class);
        target.unitLl = Utils.findRequiredViewAsType(source, R.id.unit_ll, "field 'unitLl'", LinearLayout.class);
        target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", EditText.class);
        target.emailText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'emailText'", EditText.class);
        target.goodsDetail = Utils.findRequiredViewAsType(source, R.id.goods_detail, "field 'goodsDetail'", RadioButton.class);
        target.goodsType = Utils.findRequiredViewAsType(source, R.id.goods_type, "field 'goodsType'", RadioButton.class);
        target.invoiceContent = Utils.findRequiredViewAsType(source, R.id.invoice_content, "field 'invoiceContent'", RadioGroup.class);
        target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
        target.invoiceContentHint = Utils.findRequiredViewAsType(source, R.id.invoice_content_hint, "field 'invoiceContentHint'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind sees null and throws instead of
        // clearing again.
        InvoiceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this point the activity's view fields are null, so any listener or method still
        // using them would get null.
        target.back = null;
        target.titleCenter = null;
        target.titleRight = null;
        target.personage = null;
        target.unit = null;
        target.invoiceTitle = null;
        target.unitNameText = null;
        target.identifyNumberText = null;
        target.unitLl = null;
        target.phoneText = null;
        target.emailText = null;
        target.goodsDetail = null;
        target.goodsType = null;
        target.invoiceContent = null;
        target.confirm = null;
        target.invoiceContentHint = null;
    }
}
