/*
 * Adapts the load-more container to a ListView that must be its first child. retrieveAbsListView
 * caches that list, and the footer methods add to and remove from it, so the lookup has to run
 * before any footer call.
 */
package com.cylalia.cube.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    private ListView listView;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View footerView) {
        listView.addFooterView(footerView);
    }

    @Override
    protected void removeFooterView(View footerView) {
        listView.removeFooterView(footerView);
    }

    @Override
    protected AbsListView retrieveAbsListView() {
        listView = (ListView) getChildAt(0);
        return listView;
    }
}
