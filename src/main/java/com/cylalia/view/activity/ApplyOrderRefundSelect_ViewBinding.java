/*
 * Binds the views of ApplyOrderRefundSelect. The constructor looks up each required view by id in
 * source and assigns it to the activity's field. unbind nulls the same fields and drops the target
 * reference, after which another unbind throws.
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

public class ApplyOrderRefundSelect_ViewBinding implements Unbinder {
  private ApplyOrderRefundSelect target;

  /**
   * Runs on the UI thread. A missing or wrongly typed view fails the lookup with an error naming
   * the field.
   */
  @UiThread
  public ApplyOrderRefundSelect_ViewBinding(ApplyOrderRefundSelect target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shopImage'", ImageView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shopName'", TextView.class);
    target.buyNum = Utils.findRequiredViewAsType(source, R.id.buy_num, "field 'buyNum'", TextView.class);
    target.material = Utils.findRequiredViewAsType(source, R.id.material, "field 'material'", TextView.class);
    target.retailPrice = Utils.findRequiredViewAsType(source, R.id.retail_price, "field 'retailPrice'", TextView.class);
    target.goodsLl = Utils.findRequiredViewAsType(source, R.id.goods_ll, "field 'goodsLl'", LinearLayout.class);
    // These two layouts are the refund-only and return-and-refund choices that the activity's
    // click listener handles.
    target.justRefundMoneyLayout = Utils.findRequiredViewAsType(source, R.id.just_refund_money_layout, "field 'justRefundMoneyLayout'", LinearLayout.class);
    target.justRefundGoodsLayout = Utils.findRequiredViewAsType(source, R.id.just_refund_goods_layout, "field 'justRefundGoodsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyOrderRefundSelect target = this.target;
    // Only the first unbind proceeds. The cleared target makes any later call throw.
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
    target.justRefundMoneyLayout = null;
    target.justRefundGoodsLayout = null;
  }
}
