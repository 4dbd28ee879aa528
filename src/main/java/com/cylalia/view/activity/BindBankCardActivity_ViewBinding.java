/*
 * Binds BindBankCardActivity's nine annotated fields to views found by id in source, using
 * ButterKnife's Utils.findRequiredViewAsType, which throws with the field name when a view is
 * absent or of another type. unbind later clears all of them.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class BindBankCardActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it and relies on it to detect a second call.
   */
  private BindBankCardActivity target;

  @UiThread
  public BindBankCardActivity_ViewBinding(BindBankCardActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.walletCardName = Utils.findRequiredViewAsType(source, R.id.wallet_card_name, "field 'walletCardName'", EditText.class);
    target.walletNumber = Utils.findRequiredViewAsType(source, R.id.wallet_number, "field 'walletNumber'", EditText.class);
    target.walletCardAcount = Utils.findRequiredViewAsType(source, R.id.wallet_card_acount, "field 'walletCardAcount'", EditText.class);
    target.walletMsgCode = Utils.findRequiredViewAsType(source, R.id.wallet_msg_code, "field 'walletMsgCode'", EditText.class);
    target.getMsgCode = Utils.findRequiredViewAsType(source, R.id.get_msg_code, "field 'getMsgCode'", TextView.class);
    target.getMsgCodeHint = Utils.findRequiredViewAsType(source, R.id.get_msg_code_hint, "field 'getMsgCodeHint'", TextView.class);
    target.bindCard = Utils.findRequiredViewAsType(source, R.id.bind_card, "field 'bindCard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindBankCardActivity target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every injected field is nulled, so the activity no longer holds its views after unbinding.
    target.back = null;
    target.titleCenter = null;
    target.walletCardName = null;
    target.walletNumber = null;
    target.walletCardAcount = null;
    target.walletMsgCode = null;
    target.getMsgCode = null;
    target.getMsgCodeHint = null;
    target.bindCard = null;
  }
}
