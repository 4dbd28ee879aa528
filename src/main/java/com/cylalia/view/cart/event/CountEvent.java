package com.cylalia.view.cart.event;

/**
 * EventBus Event
 * about the goods change
 */

public class CountEvent {
    /**
     * The message, such as "-" or "groupadd", tells the receiver how to apply the count.
     */
    private String message;
    private int count;

    public CountEvent(String message, int count){
        this.message = message;
        this.count = count;
    }
}
