/*
 * Fills the four view fields of MessageListActivity when ButterKnife.bind runs, looking each one
 * up by id in the root view, and clears them again in unbind. backgroundLayout and imageView are
 * not handled here; the activity finds them itself with findViewById.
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
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.widget.LoadMoreListView;

public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target, View source) {
    this.target = target;

    // Throws at bind time if the id is missing from the layout or the view has another type, so
    // MessageListActivity can use these fields without null checks.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", LoadMoreListView.class);
    target.frameRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frame_refresh_layout, "field 'frameRefreshLayout'", PtrRefreshLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListActivity target = this.target;
    // Guards against a second unbind; target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.frameRefreshLayout = null;
    target.back = null;
    target.titleCenter = null;
  }
}
