/*
 * ButterKnife view binding for MessageSuccessActivity. It fills the four view fields from source
 * by id and clears them again in unbind.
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

public class MessageSuccessActivity_ViewBinding implements Unbinder {
  private MessageSuccessActivity target;

  @UiThread
  public MessageSuccessActivity_ViewBinding(MessageSuccessActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.find_friends = Utils.findRequiredViewAsType(source, R.id.find_friends, "field 'find_friends'", TextView.class);
    target.goHome = Utils.findRequiredViewAsType(source, R.id.go_home, "field 'goHome'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.find_friends = null;
    target.goHome = null;
  }
}
