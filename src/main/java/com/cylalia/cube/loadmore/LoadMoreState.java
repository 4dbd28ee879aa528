package com.cylalia.cube.loadmore;

/**
 * 加载更多状态
 */
public interface LoadMoreState {

}
