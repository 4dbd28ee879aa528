/*
 * Binds OrderDetailActivity's view fields to views found by id under a given root view, and clears
 * them again later. The constructor looks up each view with ButterKnife's Utils and assigns it
 * directly into the activity's fields, so those fields must be visible from this package. unbind()
 * then nulls the same fields in the same order and drops its own reference to the activity.
 * Construction must therefore come first, and unbind can succeed only once per binding.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.widget.CustomExpandableListView;
import com.cylalia.widget.MyListView;

/**
 * Implementing Unbinder lets the caller keep one handle and release every binding through it. Each
 * instance is tied to one activity and one view tree for its whole life.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind() runs and is null afterwards, which is how a repeated
   * unbind() is detected.
   */
  private OrderDetailActivity target;

  /**
   * Must run on the UI thread, as the annotation marks. Every id is searched for under source. A
   * required lookup throws if the id is absent or the view is not of the requested class, and the
   * quoted field string names the field in that message. Binding stops at the first failing line,
   * and the fields before it are already set.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    // Kept so that unbind() can clear exactly these fields on the same activity.
    this.target = target;

    // The lookups run in the same order that unbind() clears them, so the two lists can be
    // compared line by line when a field is added or removed.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.classfiyImg = Utils.findRequiredViewAsType(source, R.id.classfiy_img, "field 'classfiyImg'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.titleRightShare = Utils.findRequiredViewAsType(source, R.id.title_right_share, "field 'titleRightShare'", ImageView.class);
    target.orderStateBg = Utils.findRequiredViewAsType(source, R.id.order_state_bg, "field 'orderStateBg'", ImageView.class);
    target.orderState = Utils.findRequiredViewAsType(source, R.id.order_state, "field 'orderState'", TextView.class);
    target.remainingPaymentTime = Utils.findRequiredViewAsType(source, R.id.remaining_payment_time, "field 'remainingPaymentTime'", TextView.class);
    target.orderStateRl = Utils.findRequiredViewAsType(source, R.id.order_state_rl, "field 'orderStateRl'", RelativeLayout.class);
    target.addressImg = Utils.findRequiredViewAsType(source, R.id.address_img, "field 'addressImg'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
    target.receiveLl = Utils.findRequiredViewAsType(source, R.id.receive_ll, "field 'receiveLl'", LinearLayout.class);
    target.receiveAddress = Utils.findRequiredViewAsType(source, R.id.receive_address, "field 'receiveAddress'", TextView.class);
    target.rowImg = Utils.findRequiredViewAsType(source, R.id.row_img, "field 'rowImg'", ImageView.class);
    target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
    // The custom list widgets are checked against their own classes, CustomExpandableListView and
    // MyListView, rather than a framework base type, so a layout using a plain list here fails the
    // cast.
    target.expandlistview = Utils.findRequiredViewAsType(source, R.id.expandlistview, "field 'expandlistview'", CustomExpandableListView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", MyListView.class);
    target.totalMoney = Utils.findRequiredViewAsType(source, R.id.total_money, "field 'totalMoney'", TextView.class);
    target.serverHint = Utils.findRequiredViewAsType(source, R.id.server_hint, "field 'serverHint'", TextView.class);
    target.freightTv = Utils.findRequiredViewAsType(source, R.id.freight_tv, "field 'freightTv'", TextView.class);
    target.freightLl = Utils.findRequiredViewAsType(source, R.id.freight_ll, "field 'freightLl'", LinearLayout.class);
    target.memberTv = Utils.findRequiredViewAsType(source, R.id.member_tv, "field 'memberTv'", TextView.class);
    target.memberLl = Utils.findRequiredViewAsType(source, R.id.member_ll, "field 'memberLl'", LinearLayout.class);
    target.actualNeedPayment = Utils.findRequiredViewAsType(source, R.id.actual_need_payment, "field 'actualNeedPayment'", TextView.class);
    target.actualPrice = Utils.findRequiredViewAsType(source, R.id.actual_price, "field 'actualPrice'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
    target.cancelOrder = Utils.findRequiredViewAsType(source, R.id.cancel_order, "field 'cancelOrder'", TextView.class);
    target.thePayment = Utils.findRequiredViewAsType(source, R.id.the_payment, "field 'thePayment'", TextView.class);
    target.checkLogistics = Utils.findRequiredViewAsType(source, R.id.check_logistics, "field 'checkLogistics'", TextView.class);
    target.sureGetGoods = Utils.findRequiredViewAsType(source, R.id.sure_get_goods, "field 'sureGetGoods'", TextView.class);
    target.deleteOrder = Utils.findRequiredViewAsType(source, R.id.delete_order, "field 'deleteOrder'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.balanceMoney = Utils.findRequiredViewAsType(source, R.id.balance_money, "field 'balanceMoney'", TextView.class);
    target.balanceLayout = Utils.findRequiredViewAsType(source, R.id.balance_layout, "field 'balanceLayout'", RelativeLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.nicknameHint = Utils.findRequiredViewAsType(source, R.id.nickname_hint, "field 'nicknameHint'", TextView.class);
    target.preThePayment = Utils.findRequiredViewAsType(source, R.id.pre_the_payment, "field 'preThePayment'", TextView.class);
    target.thePayendment = Utils.findRequiredViewAsType(source, R.id.the_payendment, "field 'thePayendment'", TextView.class);
    target.depositHint = Utils.findRequiredViewAsType(source, R.id.deposit_hint, "field 'depositHint'", TextView.class);
    target.depositTv = Utils.findRequiredViewAsType(source, R.id.deposit_tv, "field 'depositTv'", TextView.class);
    target.depositLl = Utils.findRequiredViewAsType(source, R.id.deposit_ll, "field 'depositLl'", LinearLayout.class);
    target.retainageHint = Utils.findRequiredViewAsType(source, R.id.retainage_hint, "field 'retainageHint'", TextView.class);
    target.retainageTv = Utils.findRequiredViewAsType(source, R.id.retainage_tv, "field 'retainageTv'", TextView.class);
    target.retainageLl = Utils.findRequiredViewAsType(source, R.id.retainage_ll, "field 'retainageLl'", LinearLayout.class);
    target.serverPayHint = Utils.findRequiredViewAsType(source, R.id.server_pay_hint, "field 'serverPayHint'", TextView.class);
    target.redHint = Utils.findRequiredViewAsType(source, R.id.red_hint, "field 'redHint'", TextView.class);
    // This is the only lookup without a type: blankView must be present, but any view class with
    // this id is accepted.
    target.blankView = Utils.findRequiredView(source, R.id.blank_view, "field 'blankView'");
    target.theEvaluation = Utils.findRequiredViewAsType(source, R.id.the_evaluation, "field 'theEvaluation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A repeated call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a later call fails at the check
    // above.
    this.target = null;

    // Nulling every view field drops the activity's references to the view tree. After this, any
    // activity code that still touches these fields sees null.
    target.back = null;
    target.classfiyImg = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.titleRightShare = null;
    target.orderStateBg = null;
    target.orderState = null;
    target.remainingPaymentTime = null;
    target.orderStateRl = null;
    target.addressImg = null;
    target.nickname = null;
    target.phoneNumber = null;
    target.receiveLl = null;
    target.receiveAddress = null;
    target.rowImg = null;
    target.addressLl = null;
    target.expandlistview = null;
    target.listview = null;
    target.totalMoney = null;
    target.serverHint = null;
    target.freightTv = null;
    target.freightLl = null;
    target.memberTv = null;
    target.memberLl = null;
    target.actualNeedPayment = null;
    target.actualPrice = null;
    target.totalPrice = null;
    target.cancelOrder = null;
    target.thePayment = null;
    target.checkLogistics = null;
    target.sureGetGoods = null;
    target.deleteOrder = null;
    target.bottomLayout = null;
    target.balanceMoney = null;
    target.balanceLayout = null;
    target.scrollview = null;
    target.nicknameHint = null;
    target.preThePayment = null;
    target.thePayendment = null;
    target.depositHint = null;
    target.depositTv = null;
    target.depositLl = null;
    target.retainageHint = null;
    target.retainageTv = null;
    target.retainageLl = null;
    target.serverPayHint = null;
    target.redHint = null;
    target.blankView = null;
    target.theEvaluation = null;
  }
}
