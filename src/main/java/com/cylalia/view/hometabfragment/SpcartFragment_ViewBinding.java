/*
 * Connects a SpcartFragment to the views of its inflated layout. The constructor looks up each
 * required view by resource id under the given root view and stores it, cast to the expected
 * widget type, in the matching fragment field. unbind sets each of those fields back to null. The
 * binding holds the fragment reference between the two calls, so unbind works only after
 * construction and only once; a second call throws.
 */
package com.cylalia.view.hometabfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.widget.LoadMoreExpandableListView;

public class SpcartFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect that the bindings were
   * already cleared.
   */
  private SpcartFragment target;

  @UiThread
  public SpcartFragment_ViewBinding(SpcartFragment target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.classfiyImg = Utils.findRequiredViewAsType(source, R.id.classfiy_img, "field 'classfiyImg'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.titleRightShare = Utils.findRequiredViewAsType(source, R.id.title_right_share, "field 'titleRightShare'", ImageView.class);
    // Project widget classes are bound the same way as platform widgets; only their resource id
    // and class must match the layout.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", LoadMoreExpandableListView.class);
    target.frameRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frame_refresh_layout, "field 'frameRefreshLayout'", PtrRefreshLayout.class);
    target.allPriceText = Utils.findRequiredViewAsType(source, R.id.all_price_text, "field 'allPriceText'", TextView.class);
    target.allPrice = Utils.findRequiredViewAsType(source, R.id.all_price, "field 'allPrice'", TextView.class);
    target.Settlement = Utils.findRequiredViewAsType(source, R.id.Settlement, "field 'Settlement'", TextView.class);
    target.SettlementLayout = Utils.findRequiredViewAsType(source, R.id.Settlement_layout, "field 'SettlementLayout'", LinearLayout.class);
    target.bottomlayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomlayout'", LinearLayout.class);
    target.checkAll = Utils.findRequiredViewAsType(source, R.id.check_all, "field 'checkAll'", CheckBox.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", LinearLayout.class);
    target.theDelete = Utils.findRequiredViewAsType(source, R.id.the_delete, "field 'theDelete'", TextView.class);
    target.priceLayout = Utils.findRequiredViewAsType(source, R.id.price_layout, "field 'priceLayout'", RelativeLayout.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpcartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    // Nulling each view reference means the fragment no longer holds these views. The fields must
    // not be used afterwards until a new binding is created.
    target.back = null;
    target.classfiyImg = null;
    target.titleCenter = null;
    target.titleRight = null;
    target.titleRightShare = null;
    target.listview = null;
    target.frameRefreshLayout = null;
    target.allPriceText = null;
    target.allPrice = null;
    target.Settlement = null;
    target.SettlementLayout = null;
    target.bottomlayout = null;
    target.checkAll = null;
    target.select = null;
    target.theDelete = null;
    target.priceLayout = null;
    target.deleteLayout = null;
  }
}
