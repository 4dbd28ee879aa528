/*
 * Callback receiving a new integer status.
 */
package com.cylalia.listener;

public interface StatusCallback {
    void onStatusChanged(int status);
}
