/*
 * Holds the item array as given, plus a text size converted once from 16sp into pixels with the
 * context's display metrics. WheelView reads both when measuring and drawing.
 */
package com.cylalia.widget.wheel;

import android.content.Context;
import android.util.TypedValue;

/**
 * The items of a WheelView, shown as their text at 16sp.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;
    private final float textSize;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }

    float getTextSize() {
        return textSize;
    }
}
