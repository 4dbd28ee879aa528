/*
 * Builds a pad of four rows and three columns in code from the KEYS array, starting a new row at
 * every third key; each key has equal weight and a height of 54 dp. Taps go to the CodeView set
 * with setCodeView, and they do nothing until one is set.
 */
package com.cylalia.widget.codeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad (1-9, 0 and delete) that types into its CodeView.
 */
public class KeyboardView extends LinearLayout {

    /**
     * The label of the delete key; a tap on the key with this label calls delete instead of input.
     */
    private static final String DELETE = "删除";
    /**
     * The empty string fills the bottom-left cell: it gets the pad's grey, has no listener and so
     * does nothing.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private CodeView codeView;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int keyHeight = (int) (54 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            // Captured for each key so that each listener sends its own label.
            final String key = KEYS[i];
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setTextSize(22);
            keyView.setTextColor(0xFF333333);
            keyView.setGravity(Gravity.CENTER);
            keyView.setBackgroundColor(key.length() == 0 ? 0xFFD2D5DB : 0xFFFFFFFF);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // 1 px margins let the grey background show as lines between the white keys.
            params.setMargins(1, 1, 1, 1);
            row.addView(keyView, params);
            if (key.length() > 0) {
                keyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (codeView == null) {
                            return;
                        }
                        if (DELETE.equals(key)) {
                            codeView.delete();
                        } else {
                            codeView.input(key);
                        }
                    }
                });
            }
        }
        setBackgroundColor(0xFFD2D5DB);
    }

    public void setCodeView(CodeView codeView) {
        this.codeView = codeView;
    }
}
