/*
 * Single-method callback with no arguments and no result.
 */
package com.cylalia.listener;

// 回调
public interface Callback {
    void execute();
}
