package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The app's radio button for the payment and refund choices.
 */
public class MyRadioButton extends RadioButton {

    /**
     * Only the XML constructor exists, so create it from a layout.
     */
    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
