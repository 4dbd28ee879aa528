/*
 * Connects SubmitOrderActivity's view fields to the views under a given root. The constructor
 * finds six ids, casting each view to its field's type, and unbind later clears those same six
 * fields. Binding must come first, and unbind may run only once; a second call throws.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

/**
 * Binds the views of SubmitOrderActivity by id; each lookup is required, so a layout
 * missing one of these ids fails while binding instead of leaving a null field.
 */
public class SubmitOrderActivity_ViewBinding implements Unbinder {
  private SubmitOrderActivity target;

  @UiThread
  public SubmitOrderActivity_ViewBinding(SubmitOrderActivity target, View source) {
    // Held so unbind can reach the activity. The reference goes back to null once unbind runs.
    this.target = target;

    // Each lookup checks both that the id exists and that the view has the given class. A failure
    // throws at once, so the fields after it stay unset.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.commitOrder = Utils.findRequiredViewAsType(source, R.id.commit_order, "field 'commitOrder'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitOrderActivity target = this.target;
    // The target is nulled just below, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These six nulls match the six lookups in the constructor one for one, so the views are no
    // longer reachable from the activity.
    target.back = null;
    target.commitOrder = null;
    target.listview = null;
    target.titleCenter = null;
    target.totalPrice = null;
    target.bottomLl = null;
  }
}
