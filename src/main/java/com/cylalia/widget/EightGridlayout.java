package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The evaluation list's picture grid: a NineGridlayout.
 */
public class EightGridlayout extends NineGridlayout {

    public EightGridlayout(Context context, AttributeSet attrs) {
        // Behaves exactly as NineGridlayout; only the class name differs.
        super(context, attrs);
    }
}
