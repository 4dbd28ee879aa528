/*
 * Shows a list with a load-more footer, forwards scroll and touch events to optional listeners,
 * and lets callers drive the footer state. As in the grid, init makes the view its own scroll
 * listener and inflates the footer. onScroll marks reachedBottom when the last child meets the
 * padded bottom, and reports offsets to the tab, alpha, scroll-top and float listeners. An idle
 * stop at the last position with reachedBottom set and isLoading false posts message 1, which
 * calls onCancel2. Callers then report the outcome: setLoadComplete, setLoading, setFooterHidden
 * and showNetworkError change isLoading and the footer widgets, some through delayed messages 2
 * and 3.
 */
package com.cylalia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.FooterLoadingAnimation;
import com.cylalia.utils.ListScrollHelper;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private Context context;
    /**
     * 获取焦点的item序号
     */
    private int selectionPosition;
    /**
     * 是否滑到底部
     */
    private boolean reachedBottom = false;

    /**
     * Set by setLoadComplete and setLoading; while true, the idle-at-bottom check sends no
     * request.
     */
    private boolean isLoading = false;
    /**
     * 是否隐藏底部视图
     */
    private boolean footerHidden = false;

    /**
     * Receives DOWN, UP and MOVE from dispatchTouchEvent, plus a call from onScroll whenever the
     * helper reports position 0.
     */
    private FloatTouchListener floatTouchListener;
    /**
     * load more
     */
    private LoadMoreListener loadMoreListener;
    private ScrollListener scrollListener;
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

    private ImageView footerAnim;

    private FooterLoadingAnimation loadingAnimator;
    private TextView loadText;
    private TextView noInternetText;
    private LinearLayout animLayout;
    private LinearLayout footerLayout;
    private ListScrollHelper scrollHelper;
    /**
     * 加载所需的视图
     */
    private View footerView;


    public LoadMoreListView(Context context) {
        super(context);
        this.context = context;
        // Created before init, because onScroll uses the helper as soon as the view is registered
        // as its own listener.
        scrollHelper = new ListScrollHelper(this.context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scrollHelper = new ListScrollHelper(this.context);
        init();
    }

    public void setOnScrollListener(LoadMoreListView.ScrolltopListener onScrollTopListener) {
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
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
        // AbsListView keeps a single scroll listener; an outside
        // setOnScrollListener(OnScrollListener) call replaces this one and stops load-more
        // detection.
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
            this.loadingAnimator = new FooterLoadingAnimation(context, footerAnim);
            footerView.invalidate();
            footerLayout = (LinearLayout) footerView.findViewById(R.id.footer);
            // Once an adapter is set, ListView counts this footer in getCount, so the last
            // position that onScrollStateChanged checks is the footer row itself.
            addFooterView(footerView, null, false);
            // Only setFooterHidden(false) shows the container again; the load-more path and
            // messages 2 and 3 change only the widgets inside it.
            footerLayout.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem == totalItemCount) {
            View lastItemView = absListView.getChildAt(absListView.getChildCount() - 1);
            if (lastItemView != null) {
                // Takes bottom padding into account. Example: height 1000 and paddingBottom 40
                // need the last child's bottom at exactly 960.
                if (absListView.getHeight() - absListView.getPaddingBottom() == lastItemView.getBottom()) {
                    reachedBottom = true;
                }
            }
        }

        // Called on every scroll event, with true once the offset reaches the helper's threshold
        // for position 0.
        if (tabListener != null) {
            if (scrollHelper.computeListScrollY(firstVisibleItem, (ListView) absListView) >= scrollHelper
                    .calculateListOffsetThreshold(0, (ListView) absListView)) {
                tabListener.onTabChanged(true);
            } else {
                tabListener.onTabChanged(false);
            }
        }

        if (scrollAlphaListener != null) {
            // Negative only when the list's top is below its parent's origin; that value is passed
            // on, otherwise the helper's scroll offset.
            if (-absListView.getTop() < 0) {
                scrollAlphaListener.onAlphaChanged(-absListView.getTop());
            } else {
                scrollAlphaListener.onAlphaChanged(scrollHelper.computeListScrollY(firstVisibleItem, (ListView) absListView));
            }
        }

        if (scrolltopListener != null) {
            scrolltopListener.onScrollTop(scrollHelper.computeListScrollY(firstVisibleItem, (ListView) absListView),
                    scrollHelper.onListScrolled(firstVisibleItem, (ListView) absListView));
        }

        if (floatTouchListener != null) {
            // Fires on every scroll event while the helper returns 0, passing a null event, so the
            // listener's onTouch must accept null.
            int firstVisibleItemPosition = scrollHelper.onListScrolled(firstVisibleItem, (ListView) absListView);
            if (firstVisibleItemPosition == 0) {
                floatTouchListener.onTouch(null, 123);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int mScrollState) {
        // Forwarded before the load-more check, for every state, including touch scrolling.
        if (scrollListener != null) {
            scrollListener.onScrolled(mScrollState);
        }
        switch (mScrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                selectionPosition = absListView.getFirstVisiblePosition();
                if (absListView.getLastVisiblePosition() == (absListView).getCount() - 1) {
                    this.loadingAnimator.startLoading();
                    Message msg = new Message();
                    //如果当前没有滚到底部不再加载并且不再加载中
                    if (!reachedBottom || isLoading) {
                    } else {
                        msg.what = 1;
                        noInternetText.setVisibility(View.GONE);
                        animLayout.setVisibility(View.VISIBLE);
                        // footerLayout is not made visible here, so the animation shows only if
                        // setFooterHidden(false) ran before.
                        messageHandler.sendMessageDelayed(msg, 0);
                    }
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                try {
                    // Only this fling branch guards startLoading; an exception here is logged and
                    // scrolling goes on.
                    this.loadingAnimator.startLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (floatTouchListener != null) {
            // Maps DOWN, UP and MOVE to codes 0, 1 and 2; other actions such as CANCEL are not
            // reported.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    floatTouchListener.onTouch(ev, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    floatTouchListener.onTouch(ev, 1);
                    break;
                case MotionEvent.ACTION_MOVE:
                    floatTouchListener.onTouch(ev, 2);
                    break;
                default:
                    break;
            }
        }
        // The event always reaches the list as well, so the listener only observes touches and
        // cannot consume them.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * true stores isLoading, which blocks new requests, and after 200 ms posts message 3 to show
     * the finished text. false allows requests again and, unless the footer is hidden, brings the
     * running animation back in place of the text.
     */
    public void setLoadComplete(boolean arg) {
        isLoading = arg;
        if (isLoading) {
            messageHandler.sendEmptyMessageDelayed(3, 200);
        } else if (!footerHidden) {
            this.loadingAnimator.startLoading();
            noInternetText.setVisibility(View.GONE);
            animLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the flag and hides the footer container, whatever value is passed.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Hiding clears all three footer views; showing restores the container and the animation but
     * leaves noInternetText as it was.
     */
    public void setFooterHidden(boolean flag) {
        footerHidden = flag;
        if (footerHidden) {
            noInternetText.setVisibility(View.GONE);
            animLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        } else {
            animLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showNetworkError() {
        // Message 2 also clears reachedBottom, so the next request needs the bottom edge to be
        // seen again.
        messageHandler.sendEmptyMessageDelayed(2, 200);//2是网络异常的状态码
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

    public FloatTouchListener getFloatListener() {
        return floatTouchListener;
    }

    public void setFloatListener(FloatTouchListener mFloatListener) {
        this.floatTouchListener = mFloatListener;
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that created the view;
     * messages 2 and 3 come delayed 200 ms from showNetworkError and setLoadComplete.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 上拉加载更多
                case 1:
                    if (loadMoreListener != null) {
                        loadMoreListener.onCancel2();
                    }
                    break;
                //3表是已加载完成，刷新界面提示
                case 3:
                    try {
                        // Leaves reachedBottom and footerLayout visibility unchanged; isLoading,
                        // already true from setLoadComplete, keeps further requests blocked.
                        noInternetText.setText(getResources().getString(R.string.load_data_finish));
                        noInternetText.setVisibility(View.VISIBLE);
                        animLayout.setVisibility(View.GONE);
                        loadingAnimator.stopLoading();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        noInternetText.setText(getResources().getString(R.string.network_poor));
                        noInternetText.setVisibility(View.VISIBLE);
                        animLayout.setVisibility(View.GONE);
                        loadingAnimator.stopLoading();
                        // Clearing reachedBottom means another idle stop alone does not send a new
                        // request after a network failure.
                        reachedBottom = false;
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
        /**
         * The load-more request, called from message 1 after an idle stop at the bottom.
         */
        void onCancel2();
    }

    /**
     * 滚动状态监听器
     */
    public interface ScrollListener {
        /**
         * Receives the raw AbsListView scroll-state constant on every state change.
         */
        void onScrolled(int i);
    }

    public interface RefreshListener {

    }

    public interface ScrolltopListener {
        void onScrollTop(int totalscrolly, int firstorientation);
    }

    public interface ScrollAlphaListener {
        void onAlphaChanged(int totalscrolly);
    }

    public interface TabListener {
        void onTabChanged(boolean show);
    }

    public interface FloatTouchListener {
        /**
         * view is 0, 1 or 2 for down, up and move from dispatchTouchEvent, or 123 with a null
         * event from onScroll.
         */
        void onTouch(MotionEvent event, int view);
    }
}
