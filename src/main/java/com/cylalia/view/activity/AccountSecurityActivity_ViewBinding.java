/*
 * Copies seven views out of a layout root into the target activity's fields and later clears them.
 * The constructor looks each one up by id with a required, typed lookup, so a missing view or a
 * wrong type fails while the binding is built. unbind nulls the same seven fields and drops the
 * target. A second unbind call throws IllegalStateException because the target is already null.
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

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  private AccountSecurityActivity target;

  @UiThread
  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target,
      View source) {
    // The string passed with each lookup names the field in the error raised when that view is
    // absent.
    this.target = target;
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.classfiyImg = Utils.findRequiredViewAsType(source, R.id.classfiy_img, "field 'classfiyImg'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.titleRightShare = Utils.findRequiredViewAsType(source, R.id.title_right_share, "field 'titleRightShare'", ImageView.class);
    target.addressRelativelayout = Utils.findRequiredViewAsType(source, R.id.address_relativelayout, "field 'addressRelativelayout'", RelativeLayout.class);
    target.payRelativelayout = Utils.findRequiredViewAsType(source, R.id.pay_relativelayout, "field 'payRelativelayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityActivity target = this.target;
    // The stored target doubles as the "still bound" flag, so unbind succeeds only once per
    // binding instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.classfiyImg = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.titleRightShare = null;
    target.addressRelativelayout = null;
    target.payRelativelayout = null;
  }
}
