/*
 * Callback invoked to request the next page, given the current load-more state.
 */
package com.cylalia.cube.loadmore;

/**
 * 加载更多监听
 */
public interface LoadMoreListener {
    void onLoadMore(LoadMoreState loadMoreState);
}
