/*
 * Binds the views of ApplyOrderRefund. It covers the same ids as the binding for
 * ApplyOrderRefundModify except the refund type row and its label. The constructor assigns each
 * required view by id to the activity's field, and unbind nulls them and drops the target, so a
 * second unbind throws.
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
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.MyGridView;

public class ApplyOrderRefund_ViewBinding implements Unbinder {
  private ApplyOrderRefund target;

  /**
   * Runs on the UI thread. Each lookup fails with an error naming the field when the id is missing
   * or the view is of another type.
   */
  @UiThread
  public ApplyOrderRefund_ViewBinding(ApplyOrderRefund target, View source) {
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
    // The notes label is the last view bound here, and unbind nulls it last as well.
    target.notesTxt = Utils.findRequiredViewAsType(source, R.id.notes_txt, "field 'notesTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyOrderRefund target = this.target;
    // Guards against a repeated unbind. The reference is cleared before the fields are nulled.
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
    target.notesTxt = null;
  }
}
