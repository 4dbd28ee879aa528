package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager that ignores swipes; the pay-password steps move on only through setCurrentItem.
 */
public class NonSwipeableViewPager extends ScrollbleViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swiping is switched off at construction, so setCurrentItem is the only way to change
        // pages.
        setScanScroll(false);
    }
}
