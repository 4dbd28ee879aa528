/*
 * Event object holding an integer status set at construction.
 */
package com.cylalia.listener;

public class StatusEvent {

    private int status = 0;

    public StatusEvent(int status) {
        this.status = status;
    }
}
