/*
 * Binds the views of ForgetPayPasswordActivity's layout to its fields and later clears them. The
 * constructor looks up each view by id in the given source view, casts it to the expected type and
 * stores it on the target. unbind nulls the same fields and drops the activity reference.
 * Construction must come first, and unbind may run only once, because a second call throws.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class ForgetPayPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private ForgetPayPasswordActivity activity;

  @UiThread
  public ForgetPayPasswordActivity_ViewBinding(ForgetPayPasswordActivity target, View source) {
    this.activity = target;

    // findRequiredViewAsType fails when the id is absent or the view has a different type, and the
    // quoted field description is used in that error message.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", EditText.class);
    target.messageSettingRelativelayout = Utils.findRequiredViewAsType(source, R.id.message_setting_relativelayout, "field 'messageSettingRelativelayout'", LinearLayout.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", EditText.class);
    target.newPasswordRelativelayout = Utils.findRequiredViewAsType(source, R.id.new_password_relativelayout, "field 'newPasswordRelativelayout'", RelativeLayout.class);
    target.againPassword = Utils.findRequiredViewAsType(source, R.id.again_password, "field 'againPassword'", EditText.class);
    target.againPasswordRelativelayout = Utils.findRequiredViewAsType(source, R.id.again_password_relativelayout, "field 'againPasswordRelativelayout'", RelativeLayout.class);
    target.logoutLayout = Utils.findRequiredViewAsType(source, R.id.logout_layout, "field 'logoutLayout'", RelativeLayout.class);
    target.verificationCodeBtn = Utils.findRequiredViewAsType(source, R.id.verification_code_btn, "field 'verificationCodeBtn'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
    target.phoneRelativelayout = Utils.findRequiredViewAsType(source, R.id.phone_relativelayout, "field 'phoneRelativelayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPayPasswordActivity target = activity;
    // A second call finds null here and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    // Each of the thirteen fields assigned in the constructor is nulled, so the activity no longer
    // references these views after unbinding.
    target.back = null;
    target.titleCenter = null;
    target.verificationCode = null;
    target.messageSettingRelativelayout = null;
    target.newPassword = null;
    target.newPasswordRelativelayout = null;
    target.againPassword = null;
    target.againPasswordRelativelayout = null;
    target.logoutLayout = null;
    target.verificationCodeBtn = null;
    target.confirm = null;
    target.phoneEdit = null;
    target.phoneRelativelayout = null;
  }
}
