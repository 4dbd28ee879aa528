/*
 * Builds a pager with a row of dots pinned over its bottom edge and gives it one FrameLayout page
 * per model, kept in the banner's own list. setData replaces the list, the adapter and the dot
 * indicator; the Adapter callback fills each page as it is created, and the Delegate hears taps.
 * Auto-play is a Runnable that reposts itself. Every change to the flag, the data, the attachment
 * or the touch state goes through restartAutoPlay, which first removes any pending run, so at most
 * one stays queued.
 */
package com.cylalia.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylalia.widget.DotIndicator;
import com.cylalia.widget.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Banner with one page per model: an image with a centred play mark over it, both filled by the
 * Adapter (the mark starts hidden). Dots show the page, a tap goes to the Delegate, and with
 * auto-play on and more than one page it turns to the next page every 3 s while not touched.
 */
public class BGABanner extends RelativeLayout {

    /**
     * Milliseconds before the first turn and between later turns.
     */
    private static final int AUTO_PLAY_INTERVAL = 3000;

    private final MyViewPager viewPager;
    private final LinearLayout dotLayout;
    /**
     * A copy of the caller's list, so later changes to that list do not reach the pager until
     * setData is called again.
     */
    private final List<Object> models = new ArrayList<Object>();
    private Adapter adapter;
    private Delegate delegate;
    private boolean autoPlayAble;

    /**
     * Moves to the next page with smooth scrolling and wraps from the last page to the first, e.g.
     * with 3 models page 2 goes to (2+1)%3 = 0, then queues itself again. It is only queued when
     * restartAutoPlay saw more than one model, and models changes only through setData, which
     * restarts it, so the modulo never divides by zero.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size(), true);
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public interface Adapter {
        void fillBannerItem(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position);
    }

    public interface Delegate {
        void onBannerItemClick(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new MyViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dotParams.addRule(ALIGN_PARENT_BOTTOM);
        // 8 dp above the bottom, converted to pixels with the screen density.
        dotParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(dotLayout, dotParams);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    /**
     * Shows one page per model, from the first; tips (captions) are not shown by this banner.
     */
    public void setData(List<?> models, List<String> tips) {
        this.models.clear();
        this.models.addAll(models);
        dotLayout.removeAllViews();
        // Listeners are cleared before a new DotIndicator is added, so the previous data's
        // indicator stops getting page callbacks. The new adapter makes the pager rebuild its
        // pages.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(new BannerPagerAdapter());
        // No indicator is added for empty data, so the dot row stays empty.
        if (!this.models.isEmpty()) {
            viewPager.addOnPageChangeListener(new DotIndicator(getContext(), viewPager, dotLayout,
                    this.models.size(), new Handler(), new HashMap<Integer, Integer>(), 0));
        }
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlayTask);
        // Posts only while attached, that is, while a window token exists. onAttachedToWindow
        // calls this again, so auto-play switched on before attachment still starts.
        if (autoPlayAble && models.size() > 1 && getWindowToken() != null) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch pauses auto-play, and lifting or cancelling it starts a full interval again, so
        // no page turns under the finger. The event is then passed on unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            restartAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching, so no turn stays queued while the banner is off the window.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is built fresh: the image fills the frame, and the play mark sits centred
            // and gone until the Adapter shows it.
            FrameLayout page = new FrameLayout(getContext());
            final ImageView itemView = new ImageView(getContext());
            page.addView(itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            final ImageView videoitemView = new ImageView(getContext());
            videoitemView.setImageResource(android.R.drawable.ic_media_play);
            videoitemView.setVisibility(View.GONE);
            page.addView(videoitemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (adapter != null) {
                // The Adapter gets the same two views the Delegate later receives, so it can set
                // the image and decide on the play mark.
                adapter.fillBannerItem(BGABanner.this, itemView, videoitemView, models.get(position), position);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, itemView, videoitemView, models.get(position), position);
                    }
                }
            });
            // The page itself is the key object returned to the pager; isViewFromObject compares
            // it by identity and destroyItem removes it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
