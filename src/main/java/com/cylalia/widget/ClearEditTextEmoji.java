package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ClearEditText that also drops emoji from its input, like ContainsEmojiEditText.
 */
public class ClearEditTextEmoji extends ClearEditText {

    public ClearEditTextEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the super constructor, so the emoji filter comes after the layout's own
        // filters.
        ContainsEmojiEditText.addEmojiFilter(this);
    }
}
