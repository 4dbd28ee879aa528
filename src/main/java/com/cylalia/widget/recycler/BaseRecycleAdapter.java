/*
 * The footer is the one extra position at data.size(). getItemCount counts it only while
 * hasFooter() holds, and the TYPE_FOOTER view type tells it apart. Every other position is handed
 * to convert() with its item. The load-more state lives in three flags that bindFooter reads each
 * time the footer is bound: failure is checked first, then no more data, then the loading case.
 * setHasMoreData and resetLoadMore only change flags, so the footer shows the new state only when
 * it is next bound.
 */
package com.cylalia.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items, each bound by convert() in a view inflated from a layout, with a
 * load-more footer while load-more is enabled and the list is not empty: shown, it asks the
 * ItemActionListener for more once, then stays loading until the next page is reported
 * (resetLoadMore, setHasMoreData) or loadMoreFail() makes it a tap-to-retry row.
 */
public abstract class BaseRecycleAdapter<T, K extends ItemViewHelper> extends RecyclerView.Adapter<K> {

    /**
     * Integer.MIN_VALUE keeps the footer type apart from the types getItemType returns, which are
     * 0 by default.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final int layoutResId;
    private final List<T> data = new ArrayList<T>();
    private ItemActionListener itemActionListener;
    private boolean loadMoreEnabled;
    private boolean hasMoreData = true;
    private boolean loading;
    private boolean loadFailed;

    public interface ItemActionListener {
        void onLoadMore();
    }

    public BaseRecycleAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item, int position);

    protected int getItemType(T item) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    /**
     * This is the live list: callers change it in place and must notify the adapter themselves.
     */
    public List<T> getData() {
        return data;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        loading = false;
    }

    /**
     * A page came in: the footer may ask for the next one again.
     */
    public void resetLoadMore() {
        hasMoreData = true;
        loading = false;
        loadFailed = false;
    }

    public void loadMoreFail() {
        loading = false;
        loadFailed = true;
        if (hasFooter()) {
            // The footer sits at data.size(), and rebinding it shows the retry row.
            notifyItemChanged(data.size());
        }
    }

    private boolean hasFooter() {
        return loadMoreEnabled && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // data.size() is only reached when the footer is counted, since getItemCount adds that
        // position only then.
        return position == data.size() ? TYPE_FOOTER : getItemType(data.get(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            // 12dp in pixels, for example 24px at density 2.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setTextColor(0xFF999999);
            return (K) new ItemViewHelper(footer);
        }
        return (K) new ItemViewHelper(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            bindFooter((TextView) holder.itemView);
        } else {
            convert(holder, data.get(position), position);
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // In a staggered grid the footer spans all columns instead of sitting in one.
        if (holder.getItemViewType() == TYPE_FOOTER && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    private void bindFooter(TextView footer) {
        // Holders are recycled, so a listener left from an earlier failed state is dropped first.
        footer.setOnClickListener(null);
        if (loadFailed) {
            footer.setText("加载失败，点击重试");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding with loadFailed cleared lands in the loading branch, which asks
                    // for the page again if hasMoreData still holds.
                    loadFailed = false;
                    notifyItemChanged(data.size());
                }
            });
        } else if (!hasMoreData) {
            footer.setText("没有更多了");
        } else {
            footer.setText("正在加载...");
            // loading stops a second request when the footer is bound again before the page
            // arrives. setHasMoreData, resetLoadMore and loadMoreFail clear it.
            if (!loading && itemActionListener != null) {
                loading = true;
                // Posted: the listener may change the data, which a RecyclerView in layout refuses.
                footer.post(new Runnable() {
                    @Override
                    public void run() {
                        itemActionListener.onLoadMore();
                    }
                });
            }
        }
    }
}
