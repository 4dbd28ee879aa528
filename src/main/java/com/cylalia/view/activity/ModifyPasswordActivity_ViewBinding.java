/*
 * Binds and unbinds the view fields of ModifyPasswordActivity. The constructor looks up each id
 * under the source view and assigns it to the matching field, cast to that field's type. unbind
 * drops the reference to the activity and sets every bound field back to null.
 * Utils.findRequiredViewAsType throws if a view is missing, and the "field '…'" text names the
 * field in that error.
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

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings are already cleared.
   */
  private ModifyPasswordActivity target;

  /**
   * Must be called on the UI thread. The source view must contain every id listed below.
   */
  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.classfiyImg = Utils.findRequiredViewAsType(source, R.id.classfiy_img, "field 'classfiyImg'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.titleRightShare = Utils.findRequiredViewAsType(source, R.id.title_right_share, "field 'titleRightShare'", ImageView.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", EditText.class);
    target.messageSettingRelativelayout = Utils.findRequiredViewAsType(source, R.id.message_setting_relativelayout, "field 'messageSettingRelativelayout'", LinearLayout.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", EditText.class);
    target.newPasswordRelativelayout = Utils.findRequiredViewAsType(source, R.id.new_password_relativelayout, "field 'newPasswordRelativelayout'", RelativeLayout.class);
    target.againPassword = Utils.findRequiredViewAsType(source, R.id.again_password, "field 'againPassword'", EditText.class);
    target.againPasswordRelativelayout = Utils.findRequiredViewAsType(source, R.id.again_password_relativelayout, "field 'againPasswordRelativelayout'", RelativeLayout.class);
    target.logoutLayout = Utils.findRequiredViewAsType(source, R.id.logout_layout, "field 'logoutLayout'", RelativeLayout.class);
    target.bindPhone = Utils.findRequiredViewAsType(source, R.id.bind_phone, "field 'bindPhone'", TextView.class);
    target.verificationCodeBtn = Utils.findRequiredViewAsType(source, R.id.verification_code_btn, "field 'verificationCodeBtn'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind fails at the null check
    // above.
    this.target = null;

    target.back = null;
    target.classfiyImg = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.titleRightShare = null;
    target.verificationCode = null;
    target.messageSettingRelativelayout = null;
    target.newPassword = null;
    target.newPasswordRelativelayout = null;
    target.againPassword = null;
    target.againPasswordRelativelayout = null;
    target.logoutLayout = null;
    target.bindPhone = null;
    target.verificationCodeBtn = null;
    target.confirm = null;
  }
}
