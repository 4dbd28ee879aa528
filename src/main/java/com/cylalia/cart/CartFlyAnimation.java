/*
 * Builds a combined animation that first enlarges a view, then shrinks, fades and moves it from a
 * start point to a target point, both given in the same coordinate space.
 */
package com.cylalia.cart;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class CartFlyAnimation extends AnimationSet{
    public CartFlyAnimation(int startLocation[],int[] topCartLocation) {
        // false lets each child keep its own interpolator, so X moves linearly while Y eases in
        // and out, which bends the path.
        super(false);
        //缩放动画效果
        ScaleAnimation scale = new ScaleAnimation(1.0f,
                1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new AccelerateDecelerateInterpolator());
        scale.setDuration(350);

        //缩小
        ScaleAnimation scale1 = new ScaleAnimation(1.0f,
                0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale1.setInterpolator(new AccelerateDecelerateInterpolator());
        scale1.setDuration(700);
        // Each phase after the first starts at 350 ms, when the enlarging ends, and runs 700 ms,
        // so the whole set lasts 1050 ms.
        scale1.setStartOffset(350);


        // Offsets are target minus start, e.g. start [100, 800] and target [600, 1700] give endX
        // 500 and endY 900; a target above or left of the start gives negative offsets.
        int endX = topCartLocation[0] - startLocation[0];
        int endY = topCartLocation[1] - startLocation[1];

        //X方向移动动画
        Animation translateAnimationX = new TranslateAnimation(0, endX,0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setDuration(700);
        translateAnimationX.setStartOffset(350);

        //Y方向移动动画
        Animation translateAnimationY = new TranslateAnimation(0, 0,0, endY);
        translateAnimationY.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setDuration(700);
        translateAnimationY.setStartOffset(350);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
        alphaAnimation.setDuration(700);
        alphaAnimation.setStartOffset(350);
        this.setFillAfter(false);
        this.addAnimation(scale);

        this.addAnimation(scale1);
        this.addAnimation(translateAnimationX);
        this.addAnimation(translateAnimationY);
        this.addAnimation(alphaAnimation);

    }
}
