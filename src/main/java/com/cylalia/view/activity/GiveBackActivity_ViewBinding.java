/*
 * Connects GiveBackActivity's annotated view fields to the views of its layout, and is the binding
 * ButterKnife.bind(this) uses for that activity. The constructor finds each id in source and
 * assigns it, cast to the field's type, and unbind later clears them all. Each id must match the
 * @BindView on the activity field of the same name, and the fields must stay non-private so this
 * class can write them.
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
import com.cylalia.widget.MyListView;

public class GiveBackActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null so a second unbind is detected.
     */
    private GiveBackActivity target;

    @UiThread
    public GiveBackActivity_ViewBinding(GiveBackActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from source or its view has another
        // type, and the quoted text names the field in that error, so binding fails at once
        // instead of leaving a null field.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
        target.shopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shopName'", TextView.class);
        target.retailPrice = Utils.findRequiredViewAsType(source, R.id.retail_price, "field 'retailPrice'", TextView.class);
        target.buyNum = Utils.findRequiredViewAsType(source, R.id.buy_num, "field 'buyNum'", TextView.class);
        target.material = Utils.findRequiredViewAsType(source, R.id.material, "field 'material'", TextView.class);
        target.goodsLl = Utils.findRequiredViewAsType(source, R.id.goods_ll, "field 'goodsLl'", LinearLayout.class);
        target.rulesLayout = Utils.findRequiredViewAsType(source, R.id.rules_layout, "field 'rulesLayout'", LinearLayout.class);
        target.retuenLayout = Utils.findRequiredViewAsType(source, R.id.retuen_layout, "field 'retuenLayout'", LinearLayout.class);
        target.addressImg = Utils.findRequiredViewAsType(source, R.id.address_img, "field 'addressImg'", ImageView.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
        target.receiveLl = Utils.findRequiredViewAsType(source, R.id.receive_ll, "field 'receiveLl'", LinearLayout.class);
        target.receiveAddress = Utils.findRequiredViewAsType(source, R.id.receive_address, "field 'receiveAddress'", TextView.class);
        target.rowImg = Utils.findRequiredViewAsType(source, R.id.row_img, "field 'rowImg'", ImageView.class);
        target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
        target.returnEdit = Utils.findRequiredViewAsType(source, R.id.return_edit, "field 'returnEdit'", ContainsEmojiEditText.class);
        target.giveBackLayout = Utils.findRequiredViewAsType(source, R.id.give_back_layout, "field 'giveBackLayout'", LinearLayout.class);
        target.orderNumText = Utils.findRequiredViewAsType(source, R.id.order_num_text, "field 'orderNumText'", TextView.class);
        target.shopImage = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shopImage'", ImageView.class);
        target.backAddressTitle = Utils.findRequiredViewAsType(source, R.id.back_address_title, "field 'backAddressTitle'", TextView.class);
        target.numberLayout = Utils.findRequiredViewAsType(source, R.id.number_layout, "field 'numberLayout'", LinearLayout.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", MyListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied first so the fields can still be cleared after this.target is nulled; a
        // second unbind call throws IllegalStateException.
        GiveBackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each view field drops the activity's references to its views; any later use of
        // them in the activity hits null.
        target.back = null;
        target.titleCenter = null;
        target.shopName = null;
        target.retailPrice = null;
        target.buyNum = null;
        target.material = null;
        target.goodsLl = null;
        target.rulesLayout = null;
        target.retuenLayout = null;
        target.addressImg = null;
        target.nickname = null;
        target.phoneNumber = null;
        target.receiveLl = null;
        target.receiveAddress = null;
        target.rowImg = null;
        target.addressLl = null;
        target.returnEdit = null;
        target.giveBackLayout = null;
        target.orderNumText = null;
        target.shopImage = null;
        target.backAddressTitle = null;
        target.numberLayout = null;
        target.listview = null;
    }
}
