package com.cylalia.widget;

import android.view.View;

/**
 * Click listener that ignores repeated clicks within 500 ms (see DebounceClickListener) and hands
 * the others to onSingleClick.
 */
public abstract class OnSingleClickListener extends DebounceClickListener {

    @Override
    public void onDebouncedClick(View v) {
        onSingleClick(v);
    }

    /**
     * Called only for clicks that DebounceClickListener lets through.
     */
    public abstract void onSingleClick(View view);
}
