/*
 * Fills UnBindSuccessActivity's four view fields from a root view and clears them again on unbind.
 * The constructor looks up each id in source with Utils.findRequiredViewAsType, which throws when
 * a view is missing or of the wrong type.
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

public class UnBindSuccessActivity_ViewBinding implements Unbinder {
  private UnBindSuccessActivity target;

  @UiThread
  public UnBindSuccessActivity_ViewBinding(UnBindSuccessActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class);
    target.goHome = Utils.findRequiredViewAsType(source, R.id.go_home, "field 'goHome'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnBindSuccessActivity target = this.target;
    // target is cleared before the fields, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.close = null;
    target.goHome = null;
  }
}
