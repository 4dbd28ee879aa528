/*
 * Immutable message carrying one cart item's new purchase quantity, with the item located by a
 * group position and a child position; all three values are fixed when it is built.
 */
package com.cylalia.view.cart.event;

/**
 * EventBus Event
 * about the new buy number of one cart item
 */
public class BuyNumberChangeEvent {
    private int groupPosition;
    private int childPosition;
    private int buyNumber;

    /**
     * Values are stored as given with no range check, so a receiver should confirm that the
     * positions still exist in its data.
     */
    public BuyNumberChangeEvent(int groupPosition, int childPosition, int buyNumber) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.buyNumber = buyNumber;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public int getBuyNumber() {
        return buyNumber;
    }
}
