package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of five stars. setStar shows a score; once a listener is set, tapping the n-th star sets
 * the score to n and reports it.
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView starView = new ImageView(context);
            // The tag holds the star's 1-based score as an Integer; the click handler casts it
            // back.
            starView.setTag(i + 1);
            addView(starView);
        }
        // Draws all five stars empty before any score is set.
        setStar(0, false);
    }

    /**
     * Shows the score rounded to whole stars; the listener hears of it only when notifyListener
     * is true.
     */
    public void setStar(float star, boolean notifyListener) {
        // Math.round rounds half up, so 3.5 fills 4 stars and 2.4 fills 2. The listener still gets
        // the unrounded value.
        int filled = Math.round(star);
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < filled
                    ? android.R.drawable.star_on : android.R.drawable.star_off);
        }
        if (notifyListener && onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, star);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
        // Stars only respond to taps after a listener is set, and one handler serves all five.
        OnClickListener starClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Integer tag is passed as a float score: a tap on the third star gives 3.0.
                setStar((Integer) v.getTag(), true);
            }
        };
        for (int i = 0; i < STAR_COUNT; i++) {
            getChildAt(i).setOnClickListener(starClick);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(RatingBar view, float ratingCount);
    }
}
