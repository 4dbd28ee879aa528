/*
 * Finds every view that BackLogistActivity binds by its id in the root view and assigns it to the
 * matching field. This includes the description field and the grid, which use the app's own widget
 * classes. unbind later clears all fourteen fields and drops the target reference, so the views
 * can be released.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.MyGridView;

public class BackLogistActivity_ViewBinding implements Unbinder {
  private BackLogistActivity target;

  @UiThread
  public BackLogistActivity_ViewBinding(BackLogistActivity target, View source) {
    this.target = target;

    // Each lookup is required, and the quoted description names the field in the error raised when
    // the layout lacks that id.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shopImage'", ImageView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shopName'", TextView.class);
    target.buyNum = Utils.findRequiredViewAsType(source, R.id.buy_num, "field 'buyNum'", TextView.class);
    target.material = Utils.findRequiredViewAsType(source, R.id.material, "field 'material'", TextView.class);
    target.retailPrice = Utils.findRequiredViewAsType(source, R.id.retail_price, "field 'retailPrice'", TextView.class);
    target.goodsLl = Utils.findRequiredViewAsType(source, R.id.goods_ll, "field 'goodsLl'", LinearLayout.class);
    target.backLogistNum = Utils.findRequiredViewAsType(source, R.id.back_logist_num, "field 'backLogistNum'", EditText.class);
    target.scanIcon = Utils.findRequiredViewAsType(source, R.id.scan_icon, "field 'scanIcon'", ImageView.class);
    target.backPhone = Utils.findRequiredViewAsType(source, R.id.back_phone, "field 'backPhone'", EditText.class);
    // Looked up as ContainsEmojiEditText and MyGridView, matching the declared field types, rather
    // than as plain EditText or GridView.
    target.refundDescripe = Utils.findRequiredViewAsType(source, R.id.refund_descripe, "field 'refundDescripe'", ContainsEmojiEditText.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", MyGridView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackLogistActivity target = this.target;
    // target is nulled on the first call, so calling unbind twice throws instead of silently
    // clearing nothing. The local copy keeps the old target for the field resets below.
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
    target.backLogistNum = null;
    target.scanIcon = null;
    target.backPhone = null;
    target.refundDescripe = null;
    target.gridview = null;
    target.submit = null;
  }
}
