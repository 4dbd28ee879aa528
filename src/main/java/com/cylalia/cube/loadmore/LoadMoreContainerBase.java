package com.cylalia.cube.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Holds a list and asks its LoadMoreListener for more when the list is scrolled to its last item,
 * once until loadMoreFinish(); subclasses name the list and add its footer.
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreState {

    private View footerView;
    private LoadMoreListener loadMoreListener;
    private LoadMoreCallbacks loadMoreCallbacks;
    private boolean loading;

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so the list child exists; this replaces any scroll listener set on
        // the list before.
        retrieveAbsListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list never asks; otherwise reaching the end asks, e.g. first 5 plus
                // visible 5 of 10 items.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Shows the view below the list; a view that is also LoadMoreCallbacks hears when loading
     * starts and ends.
     */
    public void setLoadMoreView(View view) {
        // Only one footer at a time: the old one is removed first.
        if (footerView != null) {
            removeFooterView(footerView);
        }
        footerView = view;
        addFooterView(view);
        loadMoreCallbacks = view instanceof LoadMoreCallbacks ? (LoadMoreCallbacks) view : null;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Must be called after every load, failed ones too; until then loading stays true and no
     * further request goes out.
     */
    public void loadMoreFinish() {
        loading = false;
        if (loadMoreCallbacks != null) {
            loadMoreCallbacks.onLoadEnd(this);
        }
    }

    private void loadMore() {
        if (loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        if (loadMoreCallbacks != null) {
            loadMoreCallbacks.onLoadStart(this);
        }
        loadMoreListener.onLoadMore(this);
    }

    protected abstract void addFooterView(View footerView);

    protected abstract void removeFooterView(View footerView);

    protected abstract AbsListView retrieveAbsListView();
}
