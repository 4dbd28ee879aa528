/*
 * Passes a tap on to onDebouncedClick, which subclasses override, only when more than 500 ms have
 * passed since the last accepted tap.
 */
package com.cylalia.widget;

import android.view.View;

public class DebounceClickListener implements View.OnClickListener
{
    private long lastClickTime;

    @Override
    public void onClick(View v)
    {
        if (isIntervalElapsed())
        {
            onDebouncedClick(v);
        }
    }

    public void onDebouncedClick(View v)
    {
    }

    private boolean isIntervalElapsed()
    {
        // Ignored taps leave the time unchanged, so taps at 1000, 1400 and 1600 ms give two calls.
        if (System.currentTimeMillis() - lastClickTime > 500)
        {
            lastClickTime = System.currentTimeMillis();

            return true;
        } else
        {
            return false;
        }
    }
}
