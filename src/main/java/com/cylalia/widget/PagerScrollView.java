/*
 * A ScrollView that takes over a touch only when its own intercept logic wants to and a gesture
 * detector judges the scroll at least as vertical as horizontal. Mostly horizontal drags therefore
 * stay with child views.
 */
package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView {
  private GestureDetector gestureDetector;

  public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initGesture();
  }

  public PagerScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGesture();
  }

  private void initGesture() {
    gestureDetector = new GestureDetector(getContext(), new GestureListener());
    setFadingEdgeLength(0);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // && short-circuits, so the detector only sees events for which ScrollView already wants to
    // intercept.
    return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
  }

  private class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Vertical wins ties. Example: distances 10 and 10 intercept, while 10 horizontal and 4
      // vertical do not.
      return Math.abs(distanceY) >= Math.abs(distanceX);
    }
  }
}
