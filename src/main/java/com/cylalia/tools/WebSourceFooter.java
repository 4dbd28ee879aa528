/*
 * Adds a centered gray notice naming the page's provider to a FrameLayout, and paints the layout
 * dark.
 */
package com.cylalia.tools;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 第三方商城标脚
 */

public class WebSourceFooter {

    public static void addSourceNotice(FrameLayout frameLayout, String Text) {
        TextView mTextView = new TextView(frameLayout.getContext());
        mTextView.setText("此网页由"+Text + "提供");
        mTextView.setTextSize(16);
        mTextView.setTextColor(Color.parseColor("#727779"));

        frameLayout.setBackgroundColor(Color.parseColor("#272b2d"));
        FrameLayout.LayoutParams mFlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFlp.gravity = Gravity.CENTER_HORIZONTAL;
        final float scale = frameLayout.getContext().getResources().getDisplayMetrics().density;
        // Converts 15dp to pixels, rounding to nearest: at density 2.0 this gives 30px.
        mFlp.topMargin = (int) (15 * scale + 0.5f);
        // Index 0 adds the text as the first child, drawn beneath any children already there.
        frameLayout.addView(mTextView, 0, mFlp);
    }
}
