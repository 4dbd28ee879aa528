package com.cylalia.view.cart.event;

/**
 * EventBus  Event
 * about the modify the goods Position
 */

public class PositionEvent {
    /**
     * Carries a list position; it defaults to 0.
     */
    int position = 0;
    public PositionEvent(int position){
        this.position = position;
    }
    public int getPosition(){
        return position;
    }
}
