/*
 * getView finds a child by id with findViewById once and serves later calls from the SparseArray.
 * setText and setImageResource cast what it returns and return the holder, so calls can be
 * chained.
 */
package com.cylalia.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one item view; the views found in it by id are kept for the next binding.
 */
public class ItemViewHelper extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public ItemViewHelper(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that found nothing is stored as null, so it is searched again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return itemView;
    }

    public ItemViewHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ItemViewHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}
