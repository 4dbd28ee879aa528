/*
 * Callback receiving an integer result and a string.
 */
package com.cylalia.listener;

public interface ResultCallback {
    void onResult(int result, String messageORid);
}
