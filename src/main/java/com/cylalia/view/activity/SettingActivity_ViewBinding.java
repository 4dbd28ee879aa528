/*
 * Assigns the twelve view fields of SettingActivity from the given source view and sets them back
 * to null in unbind.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's findRequiredViewAsType, which throws IllegalStateException
    // when the id is missing from the inflated layout or the view has another class; the quoted
    // field name goes into that message.
    target.addressRelativelayout = Utils.findRequiredViewAsType(source, R.id.address_relativelayout, "field 'addressRelativelayout'", RelativeLayout.class);
    target.messageSettingRelativelayout = Utils.findRequiredViewAsType(source, R.id.message_setting_relativelayout, "field 'messageSettingRelativelayout'", RelativeLayout.class);
    target.securityRelativelayout = Utils.findRequiredViewAsType(source, R.id.security_relativelayout, "field 'securityRelativelayout'", RelativeLayout.class);
    target.faqRelativelayout = Utils.findRequiredViewAsType(source, R.id.faq_relativelayout, "field 'faqRelativelayout'", RelativeLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", Button.class);
    target.logoutLayout = Utils.findRequiredViewAsType(source, R.id.logout_layout, "field 'logoutLayout'", RelativeLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.classfiyImg = Utils.findRequiredViewAsType(source, R.id.classfiy_img, "field 'classfiyImg'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.kefuPhone = Utils.findRequiredViewAsType(source, R.id.kefu_phone, "field 'kefuPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against a second unbind call, which throws instead of nulling already cleared fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, then clears the activity's fields through the
    // local copy.
    this.target = null;

    // All twelve fields assigned in the constructor are set back to null here, so any later use of
    // them in SettingActivity dereferences null.
    target.addressRelativelayout = null;
    target.messageSettingRelativelayout = null;
    target.securityRelativelayout = null;
    target.faqRelativelayout = null;
    target.logout = null;
    target.logoutLayout = null;
    target.back = null;
    target.classfiyImg = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.version = null;
    target.kefuPhone = null;
  }
}
