/*
 * Connects RedPacket_DetailActivity's view fields to the views under a given root. The constructor
 * looks up six ids and casts each view to its field's type, and unbind clears the same six fields.
 * The two calls must run in that order, once each: unbind throws if it is called again.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.widget.LoadMoreListView;

/**
 * Binds the views of RedPacket_DetailActivity by id; each lookup is required, so a layout
 * missing one of these ids fails while binding instead of leaving a null field.
 */
public class RedPacket_DetailActivity_ViewBinding implements Unbinder {
  private RedPacket_DetailActivity target;

  @UiThread
  public RedPacket_DetailActivity_ViewBinding(RedPacket_DetailActivity target, View source) {
    // Kept so unbind can reach the same activity later. It is set to null once unbind runs, which
    // marks the binding as spent.
    this.target = target;

    // findRequiredViewAsType also checks the view's class, so a view with the right id but the
    // wrong type fails here. The first failing lookup throws and leaves the later fields unset.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.frameRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frame_refresh_layout, "field 'frameRefreshLayout'", PtrRefreshLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", LoadMoreListView.class);
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacket_DetailActivity target = this.target;
    // Because the target is cleared before the fields, a repeat call lands on this check instead
    // of nulling an activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. A field added to one list must be added
    // to the other.
    target.back = null;
    target.titleCenter = null;
    target.frameRefreshLayout = null;
    target.listview = null;
    target.backgroundLayout = null;
    target.imageView = null;
  }
}
