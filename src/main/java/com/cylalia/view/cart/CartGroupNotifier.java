/*
 * Exposes the adapter's group count so callers can walk positions 0 to count - 1 and call
 * postGroupPrice for each, which posts a "+" event with that group's price.
 */
package com.cylalia.view.cart;

import com.cylalia.adapter.CartExpandableAdapter;
import com.cylalia.view.cart.event.PriceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the price of a whole cart group to the running total.
 */

public class CartGroupNotifier {
    private CartExpandableAdapter adapter;

    public CartGroupNotifier(CartExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    public int getGroupCount() {
        return adapter.getGroupCount();
    }

    public void postGroupPrice( int position) {
        EventBus.getDefault().post(new PriceEvent("+", adapter.getCartList().get(position).getGroup_price()));
    }
}
