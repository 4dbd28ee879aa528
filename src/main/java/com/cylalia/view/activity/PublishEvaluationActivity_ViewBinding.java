/*
 * Connects PublishEvaluationActivity's four annotated view fields to views found in a source view,
 * and clears them again on unbind. The constructor looks up each id with findRequiredViewAsType,
 * which fails when a view is missing or has the wrong type. unbind first nulls the stored target,
 * so a second call finds nothing and throws IllegalStateException instead of clearing twice.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class PublishEvaluationActivity_ViewBinding implements Unbinder {
  private PublishEvaluationActivity target;

  @UiThread
  public PublishEvaluationActivity_ViewBinding(PublishEvaluationActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.publisButton = Utils.findRequiredViewAsType(source, R.id.publis_button, "field 'publisButton'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishEvaluationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.listview = null;
    target.publisButton = null;
  }
}
