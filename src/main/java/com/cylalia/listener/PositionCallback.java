/*
 * Callback receiving a new integer position.
 */
package com.cylalia.listener;

public interface PositionCallback {
    void onPositionChanged(int position);
}
