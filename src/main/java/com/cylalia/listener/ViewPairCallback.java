/*
 * Callback receiving two views, a left one and a right one.
 */
package com.cylalia.listener;

import android.view.View;

public interface ViewPairCallback {
    void onViewPairClick(View leftView, View rightView);
}
