package com.cylalia.widget.number_text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * Text view for an amount: setContent counts up from zero to the amount in one second, with the
 * amount's own number of decimals, and ends on the text as given. Text that is not a number is
 * shown at once.
 */
public class NumberRunningTextView extends TextView {

    private ValueAnimator animator;

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(final String content) {
        if (animator != null) {
            // Cancels the previous run so its updates cannot overwrite the new text.
            animator.cancel();
        }
        final BigDecimal target;
        try {
            // A null or non-numeric content lands in the catch and is set as is.
            target = new BigDecimal(content.trim());
        } catch (RuntimeException e) {
            setText(content);
            return;
        }
        // A negative scale, as from "1E+3", counts as 0 decimals. For example, "12.50" has scale
        // 2, so at fraction 0.5 the view shows 6.25.
        final int scale = Math.max(target.scale(), 0);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // The last frame shows content exactly as given, whitespace included.
                if (fraction >= 1f) {
                    setText(content);
                } else {
                    // ROUND_DOWN keeps each step from passing the target.
                    setText(target.multiply(new BigDecimal(fraction)).setScale(scale, BigDecimal.ROUND_DOWN).toPlainString());
                }
            }
        });
        animator.start();
    }
}
