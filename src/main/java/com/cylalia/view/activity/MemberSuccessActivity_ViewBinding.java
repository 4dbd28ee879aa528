/*
 * Fills and later clears the view fields of MemberSuccessActivity; ButterKnife.bind in the
 * activity creates it and passes the root view. The constructor looks up each of the five views by
 * id and assigns it, which must happen before the activity touches any bound field. unbind nulls
 * them again and may run only once.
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

public class MemberSuccessActivity_ViewBinding implements Unbinder {
  private MemberSuccessActivity target;

  @UiThread
  public MemberSuccessActivity_ViewBinding(MemberSuccessActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails at bind time instead of later in the activity.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class);
    target.goHome = Utils.findRequiredViewAsType(source, R.id.go_home, "field 'goHome'", TextView.class);
    target.paySuccessBg = Utils.findRequiredViewAsType(source, R.id.pay_success_bg, "field 'paySuccessBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberSuccessActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.close = null;
    target.goHome = null;
    target.paySuccessBg = null;
  }
}
