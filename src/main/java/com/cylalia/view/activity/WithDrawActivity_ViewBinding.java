/*
 * Connects WithDrawActivity's twenty view fields to the views under a given root. The constructor
 * looks up each id and casts the view to the field's type: radio buttons, their radio group, edit
 * texts, text views, layouts and the back image. unbind then nulls the same twenty fields and
 * drops the target. The order is fixed: bind once, then unbind once, and a second unbind throws. A
 * layout that lacks any of these ids, or holds the wrong view class for one of them, fails during
 * construction instead of leaving a null field behind.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

/**
 * Binds the views of WithDrawActivity by id; each lookup is required, so a layout
 * missing one of these ids fails while binding instead of leaving a null field.
 */
public class WithDrawActivity_ViewBinding implements Unbinder {
  private WithDrawActivity target;

  @UiThread
  public WithDrawActivity_ViewBinding(WithDrawActivity target, View source) {
    // Remembered for unbind. Once cleared, it marks this binding as already released.
    this.target = target;

    // Lookups run top to bottom and do not depend on each other. If one throws, every field after
    // it stays unset, so a failure partway leaves the activity half bound.
    target.radioCardPay = Utils.findRequiredViewAsType(source, R.id.radio_card_pay, "field 'radioCardPay'", RadioButton.class);
    target.walletCardNum = Utils.findRequiredViewAsType(source, R.id.wallet_card_num, "field 'walletCardNum'", EditText.class);
    target.walletAccount = Utils.findRequiredViewAsType(source, R.id.wallet_account, "field 'walletAccount'", EditText.class);
    target.walletCardName = Utils.findRequiredViewAsType(source, R.id.wallet_card_name, "field 'walletCardName'", EditText.class);
    target.walletWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.wallet_withdraw_money, "field 'walletWithdrawMoney'", EditText.class);
    target.radioAlipay = Utils.findRequiredViewAsType(source, R.id.radio_alipay, "field 'radioAlipay'", RadioButton.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", LinearLayout.class);
    target.alipayLayout = Utils.findRequiredViewAsType(source, R.id.alipay_layout, "field 'alipayLayout'", LinearLayout.class);
    target.getMsgCode = Utils.findRequiredViewAsType(source, R.id.get_msg_code, "field 'getMsgCode'", TextView.class);
    target.getMsgCodeHint = Utils.findRequiredViewAsType(source, R.id.get_msg_code_hint, "field 'getMsgCodeHint'", TextView.class);
    target.walletMsgCode = Utils.findRequiredViewAsType(source, R.id.wallet_msg_code, "field 'walletMsgCode'", EditText.class);
    target.submitWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.submit_withdraw_money, "field 'submitWithdrawMoney'", TextView.class);
    // The RadioGroup is bound on its own, and radioCardPay and radioAlipay above are found by
    // their own ids, not through the group. So each of the three needs a distinct id in the
    // layout.
    target.payWay = Utils.findRequiredViewAsType(source, R.id.pay_way, "field 'payWay'", RadioGroup.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.withPrice = Utils.findRequiredViewAsType(source, R.id.with_price, "field 'withPrice'", TextView.class);
    // Each EditText field requires an EditText in the layout. Swapping one for a plain TextView
    // with the same id would fail the type check here.
    target.etWalletWithdrawApliy = Utils.findRequiredViewAsType(source, R.id.et_wallet_withdraw_apliy, "field 'etWalletWithdrawApliy'", EditText.class);
    target.etWalletWithdrawName = Utils.findRequiredViewAsType(source, R.id.et_wallet_withdraw_name, "field 'etWalletWithdrawName'", EditText.class);
    target.etWalletWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.et_wallet_withdraw_money, "field 'etWalletWithdrawMoney'", EditText.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithDrawActivity target = this.target;
    // this.target is nulled on the next step, before the fields are cleared, so only the first
    // call gets past this line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty fields bound in the constructor are nulled here in the same set. A view added to
    // or removed from the constructor needs the matching change in this list.
    target.radioCardPay = null;
    target.walletCardNum = null;
    target.walletAccount = null;
    target.walletCardName = null;
    target.walletWithdrawMoney = null;
    target.radioAlipay = null;
    target.cardLayout = null;
    target.alipayLayout = null;
    target.getMsgCode = null;
    target.getMsgCodeHint = null;
    target.walletMsgCode = null;
    target.submitWithdrawMoney = null;
    target.payWay = null;
    target.back = null;
    target.titleRight = null;
    target.withPrice = null;
    target.etWalletWithdrawApliy = null;
    target.etWalletWithdrawName = null;
    target.etWalletWithdrawMoney = null;
    target.titleCenter = null;
  }
}
