/*
 * Carries one boolean, fixed at construction, from the cart listeners to EventBus subscribers.
 */
package com.cylalia.view.cart.event;

/**
 * EventBus Event
 * about the checkbox
 */

public class CheckedEvent {
    private boolean checked;

    public CheckedEvent(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return  checked;
    }
}
