/*
 * Shows a grid with a load-more footer and reports scroll offsets to optional listeners. The
 * constructor creates a ListScrollHelper, then init registers the view as its own scroll listener
 * and inflates the footer, keeping the footer's widgets in fields. onScroll sets reachedBottom
 * once the last child ends flush with the grid's height, and feeds helper-computed offsets to the
 * tab, alpha and scroll-top listeners when they are set. When scrolling goes idle at the last
 * position with reachedBottom set and isLoading false, onScrollStateChanged shows the loading
 * footer and posts message 1. messageHandler turns message 1 into onLoadMore, and messages 2 and 3
 * replace the animation with a text line.
 */
package com.cylalia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import com.cylalia.utils.FooterLoadingAnimation;
import com.cylalia.utils.ListScrollHelper;

public class LoadMoreGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {
    private Context context;

    /**
     * Turns the first visible position and the grid into a scroll offset and a threshold; every
     * listener callback in onScroll goes through it.
     */
    private ListScrollHelper scrollHelper;

    /**
     * 加载所需的视图
     */
    private View footerView;

    /**
     * 获取焦点的item序号
     */
    private int selectionPosition;

    /**
     * 是否滑到底部
     */
    private boolean reachedBottom = false;

    /**
     * While true, reaching the bottom at idle sends no load request; starts false.
     */
    private boolean isLoading = false;

    private boolean noMoreData = false;

    /**
     * load more
     */
    private LoadMoreListener loadMoreListener;

    /**
     * refresh
     */
    private RefreshListener refreshListener;

    /**
     * 滑动到顶部监听事件
     */
    private ScrolltopListener scrolltopListener;

    private ScrollAlphaListener scrollAlphaListener;

    private TabListener tabListener;

    /**
     * Image that loadingAnimator drives; both come from the footer inflated in initFooter.
     */
    private ImageView footerAnim;

    /**
     * Started on every fling and on every idle stop at the last position, stopped only by messages
     * 2 and 3.
     */
    private FooterLoadingAnimation loadingAnimator;
    private TextView loadText;
    private TextView noInternetText;
    private LinearLayout animLayout;
    /**
     * Inner footer container: hidden as soon as the footer is added, and made visible when a load
     * starts or when message 2 or 3 arrives.
     */
    private LinearLayout footerLayout;

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Created before init, because init registers this view as the scroll listener and
        // onScroll dereferences the helper.
        scrollHelper = new ListScrollHelper(this.context);

        init();
    }

    public int getmSelectionPosition() {
        return selectionPosition;
    }

    public void setmSelectionPosition(int mSelectionPosition) {
        this.selectionPosition = mSelectionPosition;
    }

    /**
     * 初始化
     *
     */
    private void init() {
        // AbsListView keeps a single scroll listener, so a later outside call to
        // setOnScrollListener replaces this one and turns off load-more detection.
        setOnScrollListener(this);
        initFooter();
    }
    private LayoutInflater inflater;

    /**
     * 设置底部
     */
    @SuppressWarnings("deprecation")
    private void initFooter() {
        try {
            inflater = LayoutInflater.from(context);
            footerView = inflater.inflate(R.layout.home_footer_two, null);
            footerAnim = (ImageView) footerView.findViewById(R.id.footer_anim);
            loadText = (TextView) footerView.findViewById(R.id.load);
            noInternetText = (TextView) footerView.findViewById(R.id.no_internet);
            animLayout = (LinearLayout) footerView.findViewById(R.id.anim_layout);
            loadingAnimator = new FooterLoadingAnimation(context, footerAnim);
            footerView.invalidate();
            footerLayout = (LinearLayout) footerView.findViewById(R.id.footer);
            // Added as a footer that is not selectable and carries no data.
            addFooterView(footerView, null, false);
            // Only the inner layout is hidden; footerView itself stays attached to the grid.
            footerLayout.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // One past the last visible index, which equals totalItemCount only when the final item is
        // on screen. Example: first 10, 6 visible, 16 total gives 16 == 16.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem == totalItemCount) {
            View lastItemView = absListView.getChildAt(absListView.getChildCount() - 1);
            if (lastItemView != null) {
                // Requires exact alignment: a last row cut off by even one pixel does not count as
                // the bottom. Nothing in onScroll resets the flag to false.
                if (absListView.getHeight() == lastItemView.getBottom()) {
                    reachedBottom = true;
                }
            }
        }

        if (tabListener != null) {
            // Called on every scroll event, with true once the offset reaches the helper's
            // threshold for position 0 and false below it.
            if (scrollHelper.computeGridScrollY(firstVisibleItem, (GridView) absListView) >= scrollHelper
                    .calculateGridOffsetThreshold(0, (GridView) absListView)) {
                tabListener.onTabChanged(true);
            } else {
                tabListener.onTabChanged(false);
            }
        }

        if (scrollAlphaListener != null) {
            // -getTop() is negative only when the grid's top sits below its parent's origin; for
            // example, top 20 reports -20. Otherwise the helper's scroll offset is reported.
            if (-absListView.getTop() < 0) {
                scrollAlphaListener.onAlphaChanged(-absListView.getTop());
            } else {
                scrollAlphaListener.onAlphaChanged(scrollHelper.computeGridScrollY(firstVisibleItem, (GridView) absListView));
            }
        }

        if (scrolltopListener != null) {
            // Passes the offset together with the helper's onGridScrolled result for the same
            // position.
            scrolltopListener.onScrollTop(scrollHelper.computeGridScrollY(firstVisibleItem, (GridView) absListView),
                    scrollHelper.onGridScrolled(firstVisibleItem, (GridView) absListView));

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int mScrollState) {
        switch (mScrollState) {
            // A fling starts the footer animation even while the footer is hidden.
            case OnScrollListener.SCROLL_STATE_FLING:
                this.loadingAnimator.startLoading();
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Saved on every idle stop, so callers can restore the position through
                // getmSelectionPosition.
                selectionPosition = absListView.getFirstVisiblePosition();
                // Only an idle stop at the last position goes further; the animation starts here
                // even when no request follows.
                if (absListView.getLastVisiblePosition() == (absListView).getCount() - 1) {
                    this.loadingAnimator.startLoading();
                    Message msg = new Message();
                    // Empty branch: the view is not yet flush with the bottom, or a load is
                    // running, so nothing is requested.
                    if (!reachedBottom || isLoading) {
                    } else {
                        msg.what = 1;
                        noInternetText.setVisibility(View.GONE);
                        animLayout.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                        // Zero delay still queues the message, so onLoadMore runs after this
                        // scroll callback has returned.
                        messageHandler.sendMessageDelayed(msg, 0);
                    }
                }
                break;
        }
    }

    public void setScrolltopListener(ScrolltopListener scrolltopListener) {
        this.scrolltopListener = scrolltopListener;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setScrollAphaListener(ScrollAlphaListener scrollAphaListener) {
        this.scrollAlphaListener = scrollAphaListener;
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so each case
     * runs on that thread and may touch the footer views.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 上拉加载更多
                case 1:
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    break;
                case 2:
                    try {
                        footerLayout.setVisibility(View.VISIBLE);
                        noInternetText.setText(getResources().getString(R.string.network_poor));
                        noInternetText.setVisibility(View.VISIBLE);
                        animLayout.setVisibility(View.GONE);
                        loadingAnimator.stopLoading();
                        // Clearing reachedBottom means a new request needs onScroll to see the
                        // bottom edge again; another idle stop alone does not retry a failed load.
                        reachedBottom = false;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        footerLayout.setVisibility(View.VISIBLE);
                        // Unlike case 2, this leaves reachedBottom set, so a later idle stop at
                        // the bottom can still request another load.
                        noInternetText.setText(getResources().getString(R.string.load_data_finish));
                        noInternetText.setVisibility(View.VISIBLE);
                        animLayout.setVisibility(View.GONE);
                        loadingAnimator.stopLoading();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 上拉控件接口类，在事件发生（如上拉加载）时使用Listener来通知使用本控件的类
     *
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface RefreshListener {

    }

    public interface ScrolltopListener {
        /**
         * Receives the helper's computed scroll offset and its onGridScrolled value, on every
         * scroll event.
         */
        void onScrollTop(int totalscrolly, int firstorientation);
    }

    public interface ScrollAlphaListener {
        void onAlphaChanged(int totalscrolly);
    }

    public interface TabListener {
        void onTabChanged(boolean show);
    }
}
