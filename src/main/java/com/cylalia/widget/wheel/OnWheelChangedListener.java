package com.cylalia.widget.wheel;

/**
 * While dragging, this fires once for each item passed, so a long drag gives several calls.
 */
public interface OnWheelChangedListener {
    /**
     * The wheel's current item went from oldValue to newValue.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
