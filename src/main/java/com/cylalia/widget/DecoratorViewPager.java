package com.cylalia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for a list row: a sideways drag keeps the touch from the list, so the pages swipe,
 * while a mostly vertical drag is left to the list.
 */
public class DecoratorViewPager extends ViewPager {
    private float downX;
    private float downY;

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims the touch at once, so the list cannot take the gesture before its
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Ties count as sideways: a drag 10 across and 10 down stays with the pager.
                boolean horizontal = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(horizontal);
                break;
            default:
                // Release and cancel hand interception back to the list for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
