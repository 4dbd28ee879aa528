/*
 * Assigns each of CommentActivity's six view fields by resource id from the given root view, and
 * sets them back to null on unbind. Each lookup goes through Utils.findRequiredViewAsType, which
 * is given the field's name and expected type. unbind works once per binding: the target is
 * cleared first, so a second call throws IllegalStateException.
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
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.LoadMoreListView;

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    // The target is kept so that unbind can later reach the same activity.
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", LoadMoreListView.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEdit'", ContainsEmojiEditText.class);
    target.commnetBtn = Utils.findRequiredViewAsType(source, R.id.commnet_btn, "field 'commnetBtn'", TextView.class);
    target.frameRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frame_refresh_layout, "field 'frameRefreshLayout'", PtrRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are, so any later unbind call fails the null
    // check above.
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.listview = null;
    target.commentEdit = null;
    target.commnetBtn = null;
    target.frameRefreshLayout = null;
  }
}
