/*
 * ButterKnife view binding for MemberActivity. The constructor finds each annotated field's view
 * by id in the source view and casts it to the field's type. The description string names the
 * field in the error raised when a view is missing. unbind sets the same fields back to null.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class MemberActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as already cleared.
   */
  private MemberActivity target;

  @UiThread
  public MemberActivity_ViewBinding(MemberActivity target, View source) {
    this.target = target;

    // There are ten lookups, one per @BindView field, each using the same id as its annotation.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.ivItem = Utils.findRequiredViewAsType(source, R.id.iv_item, "field 'ivItem'", ImageView.class);
    target.bannerLauut = Utils.findRequiredViewAsType(source, R.id.banner_lauut, "field 'bannerLauut'", RelativeLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.goPay = Utils.findRequiredViewAsType(source, R.id.go_pay, "field 'goPay'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.agreementLayout = Utils.findRequiredViewAsType(source, R.id.agreement_layout, "field 'agreementLayout'", LinearLayout.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.agreementCheck = Utils.findRequiredViewAsType(source, R.id.agreement_check, "field 'agreementCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so any repeat call fails the check above even if nulling
    // below were interrupted.
    this.target = null;

    // After this, the activity's fields no longer reference the layout's views.
    target.back = null;
    target.titleCenter = null;
    target.ivItem = null;
    target.bannerLauut = null;
    target.date = null;
    target.goPay = null;
    target.textView = null;
    target.agreementLayout = null;
    target.titleRight = null;
    target.agreementCheck = null;
  }
}
