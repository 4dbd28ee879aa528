package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's bottom tab host: the support library's FragmentTabHost.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        // Adds no behaviour; the support library class does all the work.
        super(context, attrs);
    }
}
