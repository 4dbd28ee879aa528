/*
 * Listener receiving the View that was clicked.
 */
package com.cylalia.listener;

import android.view.View;

public interface ViewClickListener {
    void click(View v);
}
