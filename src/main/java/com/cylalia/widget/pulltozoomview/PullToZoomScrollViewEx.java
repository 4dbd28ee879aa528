/*
 * Builds its only child in the constructor: a vertical LinearLayout whose first child is the
 * header FrameLayout. setScrollContentView puts the content below the header, and setZoomView puts
 * the zoom view at index 0 so the header view stays on top of it. setHeaderViewSize stores the
 * resting height that onTouchEvent stretches from and springBack returns to, and zoom works only
 * after it is called with a height above zero. pullStartY is -1 while no pull is under way and
 * ties together the move events of one gesture.
 */
package com.cylalia.widget.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view of a header over the content: the header shows the zoom view (a background) with
 * the header view on top. With zoom on, pulling down at the top stretches the header, which
 * springs back on release; with parallax on, the zoom view scrolls at half speed.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View contentView;
    private boolean parallax = true;
    private boolean zoomEnabled = true;
    private int headerHeight;
    private float pullStartY = -1;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        headerContainer.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View view) {
        headerContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View view) {
        if (contentView != null) {
            rootContainer.removeView(contentView);
        }
        contentView = view;
        rootContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderViewSize(int width, int height) {
        headerHeight = height;
        // headerHeight keeps the resting height, while the layout params carry the current height,
        // which may be stretched.
        setHeaderHeight(height);
        headerContainer.getLayoutParams().width = width;
    }

    private void setHeaderHeight(int height) {
        headerContainer.getLayoutParams().height = height;
        headerContainer.requestLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallax && zoomView != null) {
            // The header scrolls up with the content by t, and a translation of t/2 back down
            // makes the zoom view move at half speed: after a 100px scroll it has risen only 50px.
            zoomView.setTranslationY(t / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomEnabled && headerHeight > 0) {
            int action = ev.getActionMasked();
            // Only moves made at the very top pull the header, and the first such move fixes the
            // start point.
            if (action == MotionEvent.ACTION_MOVE && getScrollY() == 0) {
                if (pullStartY < 0) {
                    pullStartY = ev.getY();
                }
                // Half the finger travel stretches the header: a 300px header pulled 120px becomes
                // 360px. Returning true keeps ScrollView from scrolling while the header is
                // stretched. Once the finger is back at or above the start, the height is reset
                // and the event goes on to ScrollView.
                int pull = (int) ((ev.getY() - pullStartY) / 2);
                if (pull > 0) {
                    setHeaderHeight(headerHeight + pull);
                    return true;
                }
                setHeaderHeight(headerHeight);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pullStartY = -1;
                springBack();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Animates the height over 200ms from its current value back to headerHeight. Nothing runs if
     * the header is not stretched, as after a plain scroll.
     */
    private void springBack() {
        int current = headerContainer.getLayoutParams().height;
        if (current <= headerHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(current, headerHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
