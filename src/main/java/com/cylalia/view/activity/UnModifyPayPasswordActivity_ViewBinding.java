/*
 * Binds the back button, title and lock time views of UnModifyPayPasswordActivity to its fields
 * and clears them on unbind.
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

public class UnModifyPayPasswordActivity_ViewBinding implements Unbinder {
  private UnModifyPayPasswordActivity target;

  @UiThread
  public UnModifyPayPasswordActivity_ViewBinding(UnModifyPayPasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view is not the expected type.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.lockTime = Utils.findRequiredViewAsType(source, R.id.lock_time, "field 'lockTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnModifyPayPasswordActivity target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.back = null;
    target.titleCenter = null;
    target.lockTime = null;
  }
}
