/*
 * Callback receiving a string and an integer together.
 */
package com.cylalia.listener;

public interface StringIntCallback {
    void onEvent(String s, int i);
}
