/*
 * Connects PropertyActivity's annotated fields to views in a given hierarchy. The constructor
 * looks up each of the 22 views by id in source, casts it to the field's type and stores it on the
 * activity, and unbind later sets those same fields back to null. The object holds the activity
 * only until unbind runs, so each binding can be undone once.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.widget.number_text.NumberRunningTextView;

public class PropertyActivity_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can reach the activity's fields. unbind sets it to null, which also
   * marks the binding as cleared.
   */
  private PropertyActivity target;

  @UiThread
  public PropertyActivity_ViewBinding(PropertyActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.totalProperty = Utils.findRequiredViewAsType(source, R.id.total_property, "field 'totalProperty'", NumberRunningTextView.class);
    target.explain_layout = Utils.findRequiredViewAsType(source, R.id.explain_layout, "field 'explain_layout'", LinearLayout.class);
    target.yesterdayRate = Utils.findRequiredViewAsType(source, R.id.yesterday_rate, "field 'yesterdayRate'", TextView.class);
    target.totalPropertyDetailLayout = Utils.findRequiredViewAsType(source, R.id.total_property_detail_layout, "field 'totalPropertyDetailLayout'", LinearLayout.class);
    target.remainRechargeLayout = Utils.findRequiredViewAsType(source, R.id.remain_recharge_layout, "field 'remainRechargeLayout'", LinearLayout.class);
    target.walletChargeMoney = Utils.findRequiredViewAsType(source, R.id.wallet_charge_money, "field 'walletChargeMoney'", TextView.class);
    target.yesterdayEarnings = Utils.findRequiredViewAsType(source, R.id.yesterday_earnings, "field 'yesterdayEarnings'", TextView.class);
    target.walletRentMoney = Utils.findRequiredViewAsType(source, R.id.wallet_rent_money, "field 'walletRentMoney'", TextView.class);
    target.totalEarnings = Utils.findRequiredViewAsType(source, R.id.total_earnings, "field 'totalEarnings'", TextView.class);
    target.walletUsableMoney = Utils.findRequiredViewAsType(source, R.id.wallet_usable_money, "field 'walletUsableMoney'", TextView.class);
    target.walletWithdrawTv = Utils.findRequiredViewAsType(source, R.id.wallet_withdraw_tv, "field 'walletWithdrawTv'", TextView.class);
    target.usableWithdrawEarnings = Utils.findRequiredViewAsType(source, R.id.usable_withdraw_earnings, "field 'usableWithdrawEarnings'", TextView.class);
    target.earningsWithdrawTv = Utils.findRequiredViewAsType(source, R.id.earnings_withdraw_tv, "field 'earningsWithdrawTv'", TextView.class);
    target.redPacketOne = Utils.findRequiredViewAsType(source, R.id.red_packet_one, "field 'redPacketOne'", TextView.class);
    target.redPacketTwo = Utils.findRequiredViewAsType(source, R.id.red_packet_two, "field 'redPacketTwo'", TextView.class);
    target.redPacketThree = Utils.findRequiredViewAsType(source, R.id.red_packet_three, "field 'redPacketThree'", TextView.class);
    target.redPacketFour = Utils.findRequiredViewAsType(source, R.id.red_packet_four, "field 'redPacketFour'", TextView.class);
    target.redPacketFive = Utils.findRequiredViewAsType(source, R.id.red_packet_five, "field 'redPacketFive'", TextView.class);
    target.charge = Utils.findRequiredViewAsType(source, R.id.charge, "field 'charge'", Button.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PropertyActivity target = this.target;
    // A second call finds target null and throws, so unbind must be called exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable for the field clearing below after the member
    // reference has been dropped.
    this.target = null;

    // Nulling each view field lets the views be released while the activity lives on. Any
    // PropertyActivity code that reads these fields after unbind gets null.
    target.back = null;
    target.titleCenter = null;
    target.totalProperty = null;
    target.explain_layout = null;
    target.yesterdayRate = null;
    target.totalPropertyDetailLayout = null;
    target.remainRechargeLayout = null;
    target.walletChargeMoney = null;
    target.yesterdayEarnings = null;
    target.walletRentMoney = null;
    target.totalEarnings = null;
    target.walletUsableMoney = null;
    target.walletWithdrawTv = null;
    target.usableWithdrawEarnings = null;
    target.earningsWithdrawTv = null;
    target.redPacketOne = null;
    target.redPacketTwo = null;
    target.redPacketThree = null;
    target.redPacketFour = null;
    target.redPacketFive = null;
    target.charge = null;
    target.titleRight = null;
  }
}
