/*
 * Wraps ViewPager so that an IllegalArgumentException in touch handling, or any exception in
 * intercept, is turned into a false return instead of propagating. The one-argument setCurrentItem
 * switches pages without animation.
 */
package com.cylalia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {


  public MyViewPager(Context context) {
    super(context);
  }

  public MyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    try {
      return super.onTouchEvent(ev);
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void setCurrentItem(int item) {
    // Callers that want the page change animated must use the two-argument overload.
    super.setCurrentItem(item, false);
  }
}
