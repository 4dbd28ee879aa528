package com.cylalia.view.cart.event;

/**
 * EventBus Event
 * about the money in total
 */

public class PriceEvent {
    /**
     * "+" or "-" tells the receiver whether to add or subtract the price.
     */
    private String message;
    private double price;

    public PriceEvent(String message, double price){
        this.message = message;
        this.price = price;
    }
    public String getMessage(){return message;}
    public double getPrice(){return price;}
}
