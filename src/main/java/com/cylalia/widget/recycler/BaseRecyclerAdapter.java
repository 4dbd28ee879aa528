package com.cylalia.widget.recycler;

import android.util.SparseIntArray;

/**
 * BaseRecycleAdapter whose items come in several view types, each with its own layout; a subclass
 * registers them with addItemType and tells each item's type.
 */
public abstract class BaseRecyclerAdapter<T, K extends ItemViewHelper> extends BaseRecycleAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseRecyclerAdapter() {
        // The layout id passed here is never used, since getLayoutId is overridden.
        super(0);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected abstract int getItemType(T item);

    @Override
    protected int getLayoutId(int viewType) {
        // An unregistered type gives 0, so every type returned by getItemType needs an addItemType
        // call.
        return layouts.get(viewType);
    }
}
