/*
 * Handles a tap on one product row in the cart. It flips that product's selection and recomputes
 * whether its group counts as fully selected. It then tells EventBus subscribers about the price
 * change and the cart-wide selection. The group and child indexes are fixed when the listener is
 * created, so they must still point at the same product when the tap arrives.
 */
package com.cylalia.view.cart;

import android.view.View;

import com.cylalia.adapter.CartExpandableAdapter;
import com.cylalia.bean.ProtocolSelectScCart;
import com.cylalia.view.cart.event.CheckedEvent;
import com.cylalia.view.cart.event.PriceEvent;

import org.greenrobot.eventbus.EventBus;

public class CartChildClickListener implements View.OnClickListener {
    private CartExpandableAdapter adapter;
    private int groupPosition;
    private int childPosition;

    public CartChildClickListener(CartExpandableAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View view) {
        ProtocolSelectScCart.Cartlist.Productlist goodsBean = adapter.getCartList().get(groupPosition).getBaby_data().get(childPosition);
        goodsBean.toggle();
        int childrenCount = adapter.getCartList().get(groupPosition).getBaby_data().size();
        // Products whose state is not 0 are skipped, so a group with states [0, 1] where only the
        // first is selected counts as all selected.
        boolean allIsChecked = true;

        for (int i = 0; i < childrenCount; i++) {
            ProtocolSelectScCart.Cartlist.Productlist child = adapter.getCartList().get(groupPosition).getBaby_data().get(i);
            if (child.getState() == 0 && child.isSelected() == false) {
                allIsChecked = false;
                break;
            }
        }
        adapter.getCartList().get(groupPosition).setSelected(allIsChecked);

        // If the product is selected after the toggle its total price is added, otherwise it is
        // subtracted.
        if (adapter.getCartList().get(groupPosition).getBaby_data().get(childPosition).isSelected()) {
            EventBus.getDefault().post(new PriceEvent("+", goodsBean.getGoodsTotalPrice()));
        } else {
            EventBus.getDefault().post(new PriceEvent("-", goodsBean.getGoodsTotalPrice()));
        }
        EventBus.getDefault().post(new CheckedEvent(adapter.isAllSelected()));
        adapter.notifyDataSetChanged();
    }
}
