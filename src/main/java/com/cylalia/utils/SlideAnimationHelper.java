/*
 * Slides a view in from, or out to, the right edge of its parent with 500 ms translate animations,
 * tracking visibility in a flag so repeated calls in the same direction do nothing.
 */
package com.cylalia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

@SuppressLint("NewApi")
public class SlideAnimationHelper {
	
	private boolean isVisible;
    private boolean isAnimating;
	
	public SlideAnimationHelper(){
		 this.isVisible = true;
         this.isAnimating = false;
	}
	
	  /**
     * Create a slide in animation
     */
    public static Animation createSlideInAnimation()
    {
        // X moves from one parent width to the right (1.0) to 0, so the view enters from the right
        // while Y stays fixed.
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setFillAfter(true);
        return inFromRight;
    }

    /**
     * Create a slide out animation
     */
    public static Animation createSlideOutAnimation()
    {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        // No fill-after here; slideOut sets it so the view stays off-screen once the slide ends.
        return inFromRight;
    }
	
    public void slideIn(Context context, View view) {
        if (!isVisible) {
            isVisible = true;
            Animation animation = createSlideInAnimation();
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    public void slideOut(Context context, View view) {
        if (isVisible) {
            Animation animation = createSlideOutAnimation();
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
        // Set after the check, so a second slideOut animates nothing and the next slideIn runs.
        isVisible = false;
    }
}
