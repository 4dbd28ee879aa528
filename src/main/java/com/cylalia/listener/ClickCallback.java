/*
 * Callback that receives the View from a click.
 */
package com.cylalia.listener;

import android.view.View;

// View点击事件
public interface ClickCallback {
    void click(View v);
}
