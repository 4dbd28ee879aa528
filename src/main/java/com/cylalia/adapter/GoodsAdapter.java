package com.cylalia.adapter;

import android.content.Context;
import android.view.View;

/**
 * 分类页商品列表: GoodsAdapter2's goods rows, reporting a row tap as onItemClick and a tap on its
 * like button as onItemChildClick.
 */
public class GoodsAdapter extends GoodsAdapter2 {

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemChildClick(View view, int position);
    }

    /**
     * Told to load the next page; it is the adapter's ItemActionListener.
     */
    public interface AdapterLoadMoreListener extends ItemActionListener {
    }

    public GoodsAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * Replaces both GoodsAdapter2 listeners in one call. A null listener fails only when a tap
     * arrives, because the wrappers call it without a check.
     */
    public void setOnItemClickListener(final ItemClickListener listener) {
        // Forwards GoodsAdapter2's row callback with the same view and position.
        itemClickListener = new GoodsAdapter2.ItemClickListener() {
            @Override
            public void onItemClick3(View view, int position) {
                listener.onItemClick(view, position);
            }
        };
        // A like-button tap is reported as onItemChildClick.
        likeClickListener = new LikeClickListener() {
            @Override
            public void onLikeClick(View view, int position) {
                listener.onItemChildClick(view, position);
            }
        };
    }

    /**
     * Goes straight to setItemActionListener, so the last listener set wins.
     */
    public void setOnLoadMoreListener(AdapterLoadMoreListener listener) {
        setItemActionListener(listener);
    }

    /**
     * The caller sets stable ids: a row's id is its position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
