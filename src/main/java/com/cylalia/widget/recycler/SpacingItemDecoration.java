package com.cylalia.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps in a two-column staggered grid: 8dp between the columns and below each item, 8dp at
 * the outer edges; full-width rows get none.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingItemDecoration(Context context) {
        // Half a gap, 4dp; at density 2 it is 8px.
        space = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Other layout managers get no offsets.
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) {
            return;
        }
        boolean left = params.getSpanIndex() == 0;
        // Left column: 8dp outer, 4dp inner; right column the reverse. The two inner sides make
        // the 8dp gap between the columns.
        outRect.left = left ? space * 2 : space;
        outRect.right = left ? space : space * 2;
        outRect.bottom = space * 2;
    }
}
