/*
 * Binds ten view fields of a CheckResultActivity to views looked up by id under a root view, and
 * later clears them. The constructor resolves each id with Utils.findRequiredViewAsType, which
 * checks the view is present and of the expected class and puts the quoted field name in its error
 * when it is not. unbind can succeed only once per binding, because it nulls the stored activity
 * before clearing the fields.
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

public class CheckResultActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null here marks the bindings as already cleared.
   */
  private CheckResultActivity activity;

  @UiThread
  public CheckResultActivity_ViewBinding(CheckResultActivity target, View source) {
    // Kept so unbind can reach the same activity's fields without needing the root view again.
    this.activity = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.checkStateBg = Utils.findRequiredViewAsType(source, R.id.check_state_bg, "field 'checkStateBg'", ImageView.class);
    target.reasonLayout = Utils.findRequiredViewAsType(source, R.id.reason_layout, "field 'reasonLayout'", LinearLayout.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextView.class);
    target.chargeNum = Utils.findRequiredViewAsType(source, R.id.charge_num, "field 'chargeNum'", TextView.class);
    target.numLayout = Utils.findRequiredViewAsType(source, R.id.num_layout, "field 'numLayout'", LinearLayout.class);
    target.checkFailLinearLayout = Utils.findRequiredViewAsType(source, R.id.check_fail_linearLayout, "field 'checkFailLinearLayout'", LinearLayout.class);
    target.questionPhone = Utils.findRequiredViewAsType(source, R.id.question_phone, "field 'questionPhone'", TextView.class);
    target.checkLayout = Utils.findRequiredViewAsType(source, R.id.check_layout, "field 'checkLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CheckResultActivity target = this.activity;
    // A second unbind call lands here, because the line below has already nulled the stored
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling each field drops the activity's references to the views, so the view tree is no
    // longer reachable through them.
    target.back = null;
    target.titleCenter = null;
    target.checkStateBg = null;
    target.reasonLayout = null;
    target.reason = null;
    target.chargeNum = null;
    target.numLayout = null;
    target.checkFailLinearLayout = null;
    target.questionPhone = null;
    target.checkLayout = null;
  }
}
