/*
 * Handles a tap on a cart group's checkbox: the group's selection is flipped, pushed down to its
 * selectable products, and the totals are corrected through PriceEvent and CountEvent posts.
 * updateChildren first subtracts every currently selected product. If the group is now selected,
 * it then adds the whole group price and the group's product count back in one step. The cart-wide
 * selection is posted last and the adapter redrawn.
 */
package com.cylalia.view.cart;

import android.view.View;

import com.cylalia.adapter.CartExpandableAdapter;
import com.cylalia.bean.ProtocolSelectScCart;
import com.cylalia.view.cart.event.CheckedEvent;
import com.cylalia.view.cart.event.CountEvent;
import com.cylalia.view.cart.event.PriceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * check all the products if the group entity is selected
 */

public class CartGroupClickListener implements View.OnClickListener {
    private CartExpandableAdapter adapter;
    private int groupPosition;

    public CartGroupClickListener(CartExpandableAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        // Toggling comes before updateChildren, which reads the new group state.
        adapter.getCartList().get(groupPosition).toggle();
        updateChildren();
        EventBus.getDefault().post(new CheckedEvent(adapter.isAllSelected()));
        adapter.notifyDataSetChanged();
    }


    public void updateChildren() {
        int childrenCount = adapter.getCartList().get(groupPosition).getBaby_data().size();
        boolean groupIsChecked = adapter.getCartList().get(groupPosition).isSelected();
        // Only a group whose state is "0" passes its state on to its products.
        if (!adapter.getCartList().get(groupPosition).getState().equals("0")) {
            return;
        }
        // Runs before the children change, so the amounts taken off match what was counted before.
        subtractSelectedPrices();
        for (int i = 0; i < childrenCount; i++) {
            ProtocolSelectScCart.Cartlist.Productlist child = adapter.getCartList().get(groupPosition).getBaby_data().get(i);
            // Only products with state 0 take the group's state.
            if (child.getState() == 0) {
                child.setSelected(groupIsChecked);
            }

        }
        // The count covers every product in the group, including those with a state other than 0.
        // Example: with 3 products and 1 already selected, turning the group on posts "-" for that
        // one, count "-" 1, then "groupadd" 3 and "+" with the group price.
        int temp1 = adapter.getCartList().get(groupPosition).getBaby_data().size();

        if (groupIsChecked) {
            EventBus.getDefault().post(new CountEvent("groupadd", temp1));
            EventBus.getDefault().post(new PriceEvent("+", adapter.getCartList().get(groupPosition).getGroup_price()));
        } else {
            EventBus.getDefault().post(new CountEvent("groupadd", 0));
        }
    }

    // removes the already selected children from the totals before the group state is applied
    public void subtractSelectedPrices() {
        int childrenCount = adapter.getCartList().get(groupPosition).getBaby_data().size();

        for (int i = 0; i < childrenCount; i++) {
            if (adapter.getCartList().get(groupPosition).getBaby_data().get(i).isSelected()) {
                EventBus.getDefault().post(new PriceEvent("-", adapter.getCartList().get(groupPosition).getBaby_data().get(i).getGoodsTotalPrice()));
                EventBus.getDefault().post(new CountEvent("-", 1));
            }

        }
    }
}
