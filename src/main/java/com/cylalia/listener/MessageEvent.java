/*
 * Event carrying a message type string fixed at construction.
 */
package com.cylalia.listener;

public class MessageEvent {

    private String messageType;

    public MessageEvent(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }
}
