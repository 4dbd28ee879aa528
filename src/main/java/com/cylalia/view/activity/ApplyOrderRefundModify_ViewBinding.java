/*
 * Binds the views of ApplyOrderRefundModify. The constructor looks up each view by id in source
 * and assigns it, type-checked, to the activity field of the same name. unbind nulls those fields
 * and drops the target reference, so that a second unbind throws instead of running again.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.MyGridView;

public class ApplyOrderRefundModify_ViewBinding implements Unbinder {
  private ApplyOrderRefundModify target;

  /**
   * Must run on the UI thread. Each lookup fails with an error naming the field when the id is
   * absent or the view is of another type.
   */
  @UiThread
  public ApplyOrderRefundModify_ViewBinding(ApplyOrderRefundModify target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shopImage'", ImageView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shopName'", TextView.class);
    target.buyNum = Utils.findRequiredViewAsType(source, R.id.buy_num, "field 'buyNum'", TextView.class);
    target.material = Utils.findRequiredViewAsType(source, R.id.material, "field 'material'", TextView.class);
    target.retailPrice = Utils.findRequiredViewAsType(source, R.id.retail_price, "field 'retailPrice'", TextView.class);
    target.goodsLl = Utils.findRequiredViewAsType(source, R.id.goods_ll, "field 'goodsLl'", LinearLayout.class);
    target.refundDescripe = Utils.findRequiredViewAsType(source, R.id.refund_descripe, "field 'refundDescripe'", ContainsEmojiEditText.class);
    target.refundMoney = Utils.findRequiredViewAsType(source, R.id.refund_money, "field 'refundMoney'", ContainsEmojiEditText.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", MyGridView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    // The refund type row and its label appear only in this binding, not in
    // ApplyOrderRefund_ViewBinding.
    target.refundType = Utils.findRequiredViewAsType(source, R.id.refund_type, "field 'refundType'", TextView.class);
    target.refundTypeRl = Utils.findRequiredViewAsType(source, R.id.refund_type_rl, "field 'refundTypeRl'", RelativeLayout.class);
    target.notesTxt = Utils.findRequiredViewAsType(source, R.id.notes_txt, "field 'notesTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyOrderRefundModify target = this.target;
    // Guards against a second unbind. The target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleCenter = null;
    target.shopImage = null;
    target.shopName = null;
    target.buyNum = null;
    target.material = null;
    target.retailPrice = null;
    target.goodsLl = null;
    target.refundDescripe = null;
    target.refundMoney = null;
    target.gridview = null;
    target.submit = null;
    target.refundType = null;
    target.refundTypeRl = null;
    target.notesTxt = null;
  }
}
