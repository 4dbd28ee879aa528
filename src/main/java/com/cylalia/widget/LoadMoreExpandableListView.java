/*
 * Adds an inflated footer to an expandable list and asks the OnLoadMoreListener for more data when
 * a scroll comes to rest with the last row fully on screen. onScroll only records that the bottom
 * was reached, and onScrollStateChanged, at idle, shows the spinner and posts the request. The
 * host then drives the footer through setLoadComplete, setLoading, setFooterHidden and
 * showNetworkError, which share the isLoading, footerHidden and reachedBottom flags. The text
 * states are applied 200 ms later, so they land after any footer change made within that time.
 */
package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.FooterLoadingAnimation;

/**
 * Expandable version of LoadMoreListView: the same loading footer, a load request when a scroll
 * settles at the very bottom, and the same loading, finished and network-error states.
 */
public class LoadMoreExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Set by onScroll once the last child's bottom edge is inside the view. Only showNetworkError
     * clears it, so after an error the user must scroll to the bottom again before another request
     * goes out.
     */
    private boolean reachedBottom = false;
    /**
     * Blocks load requests while true. Both setLoading and setLoadComplete write it; with
     * setLoadComplete, true means there are no more pages.
     */
    private boolean isLoading = false;
    /**
     * When true, setLoadComplete(false) leaves the footer as it is instead of bringing the spinner
     * back.
     */
    private boolean footerHidden = false;

    private OnLoadMoreListener onLoadMoreListener;

    private View footerLayout;
    private View animLayout;
    private TextView noInternetText;
    private FooterLoadingAnimation loadingAnimator;

    public LoadMoreExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        // Inflated without a parent because addFooterView attaches it; the three child views are
        // kept to switch between the spinner and the text states.
        View footerView = LayoutInflater.from(context).inflate(R.layout.home_footer_two, null);
        footerLayout = footerView.findViewById(R.id.footer);
        animLayout = footerView.findViewById(R.id.anim_layout);
        noInternetText = (TextView) footerView.findViewById(R.id.no_internet);
        loadingAnimator = new FooterLoadingAnimation(context, (ImageView) footerView.findViewById(R.id.footer_anim));
        // Added with no data and not selectable. Because footerLayout starts gone, nothing shows
        // until setFooterHidden(false).
        addFooterView(footerView, null, false);
        footerLayout.setVisibility(GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last position is on screen, e.g. first 10 + 5 visible == 15 total. The
        // last child's bottom must also be within the list's height, so a partly cut-off last row
        // does not count.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            View lastItemView = getChildAt(getChildCount() - 1);
            if (lastItemView != null && lastItemView.getBottom() <= getHeight()) {
                reachedBottom = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so the footer row must be the last visible one. The
        // request is posted so that it runs after this scroll callback returns.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && reachedBottom && !isLoading) {
            loadingAnimator.startLoading();
            noInternetText.setVisibility(GONE);
            animLayout.setVisibility(VISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.loadMore();
                    }
                }
            });
        }
    }

    /**
     * true: no more pages; bottom requests stop and the finished text shows after 200 ms.
     * false: paging is open again and the spinner shows unless the footer is hidden.
     */
    public void setLoadComplete(boolean complete) {
        isLoading = complete;
        if (isLoading) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFooterText(R.string.load_data_finish);
                }
            }, 200);
        } else if (!footerHidden) {
            loadingAnimator.startLoading();
            noInternetText.setVisibility(GONE);
            animLayout.setVisibility(VISIBLE);
        }
    }

    /** Sets whether bottom requests are held back, and hides the footer either way. */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        footerLayout.setVisibility(GONE);
    }

    public void setFooterHidden(boolean hidden) {
        footerHidden = hidden;
        if (footerHidden) {
            noInternetText.setVisibility(GONE);
            animLayout.setVisibility(GONE);
            footerLayout.setVisibility(GONE);
        } else {
            // The text view is not brought back here; it stays gone until showFooterText runs.
            animLayout.setVisibility(VISIBLE);
            footerLayout.setVisibility(VISIBLE);
        }
    }

    /** Shows the poor-network text after 200 ms; the next load needs a new scroll to the bottom. */
    public void showNetworkError() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showFooterText(R.string.network_poor);
                reachedBottom = false;
            }
        }, 200);
    }

    /**
     * Replaces the spinner with a text message and stops the animation; both the finished state
     * and the poor-network state use it.
     */
    private void showFooterText(int textRes) {
        noInternetText.setText(getResources().getString(textRes));
        noInternetText.setVisibility(VISIBLE);
        animLayout.setVisibility(GONE);
        loadingAnimator.stopLoading();
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }
}
