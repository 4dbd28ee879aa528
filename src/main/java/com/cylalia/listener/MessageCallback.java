/*
 * Callback that receives a single message string.
 */
package com.cylalia.listener;

public interface MessageCallback {
    void onMessage(String message);
}
