package com.cylalia.cube.loadmore;

/**
 * 加载更多回调
 */
public interface LoadMoreCallbacks {
    /**
     * 加载开始
     */
    void onLoadStart(LoadMoreState loadMoreState);

    /**
     * 加载结束
     */
    void onLoadEnd(LoadMoreState loadMoreState);
}
