/*
 * Callback invoked with no arguments when something completes.
 */
package com.cylalia.listener;

public interface CompleteCallback {
    void onComplete();
}
