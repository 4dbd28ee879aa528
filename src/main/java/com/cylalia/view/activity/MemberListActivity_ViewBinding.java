/*
 * ButterKnife view binding for MemberListActivity's four annotated fields: each is found by id in
 * the source view, cast to its type, and nulled by unbind. backgroundLayout and emptyImage carry
 * no annotation, so they are absent here and are looked up in initStatusBar instead.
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

public class MemberListActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; the null check there makes a second unbind throw.
   */
  private MemberListActivity target;

  @UiThread
  public MemberListActivity_ViewBinding(MemberListActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", LoadMoreListView.class);
    target.frameRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frame_refresh_layout, "field 'frameRefreshLayout'", PtrRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberListActivity target = this.target;
    // Guards against a repeated unbind, which would otherwise null the fields a second time
    // without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.listview = null;
    target.frameRefreshLayout = null;
  }
}
