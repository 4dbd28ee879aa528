/*
 * Binds the six view fields of Wallet_DetailActivity from a root view and clears them again on
 * unbind. The constructor looks up each id in the source view and assigns it to the matching
 * field. unbind nulls those fields and its own target reference, so a second unbind call throws.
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

public class Wallet_DetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fields; it becomes null after unbind.
   */
  private Wallet_DetailActivity target;

  @UiThread
  public Wallet_DetailActivity_ViewBinding(Wallet_DetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's helper fails if the id is absent or the view has a
    // different type, and the quoted field name goes into that error message.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.default_image, "field 'imageView'", ImageView.class);
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", LinearLayout.class);
    target.frameRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frame_refresh_layout, "field 'frameRefreshLayout'", PtrRefreshLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.ListView, "field 'listview'", LoadMoreListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Wallet_DetailActivity target = this.target;
    // A second unbind call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.imageView = null;
    target.backgroundLayout = null;
    target.frameRefreshLayout = null;
    target.listview = null;
  }
}
