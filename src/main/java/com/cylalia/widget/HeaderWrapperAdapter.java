package com.cylalia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows a plain adapter's items in rows of setNumColumns() cells, so a ListView (with its
 * headers) can show them as a grid. Each cell reuses the view it had in a recycled row.
 */
public class HeaderWrapperAdapter extends BaseAdapter {
    private final Context context;
    private final BaseAdapter adapter;
    /**
     * Must be at least 1: getCount divides by it and getView loops over it.
     */
    private int numColumns = 1;
    private OnItemClickListener onItemClickListener;

    public HeaderWrapperAdapter(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        // Both the row count and the cells per row change, so the list redraws.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Rows needed for all items, e.g. 5 items in 2 columns take 3 rows. */
    @Override
    public int getCount() {
        return (adapter.getCount() + numColumns - 1) / numColumns;
    }

    @Override
    public Object getItem(int position) {
        // A row holds several items; clicks report the item position through OnItemClickListener
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int row, View convertView, ViewGroup parent) {
        LinearLayout rowLayout;
        // A recycled row is reused only with the same cell count, so after a column change rows
        // are built anew.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == numColumns) {
            rowLayout = (LinearLayout) convertView;
        } else {
            rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        for (int column = 0; column < numColumns; column++) {
            // Row 2 of a 3-column grid holds positions 6, 7 and 8.
            final int position = row * numColumns + column;
            View oldCell = column < rowLayout.getChildCount() ? rowLayout.getChildAt(column) : null;
            View cell;
            if (position < adapter.getCount()) {
                // A placeholder is never handed to the wrapped adapter as a view to reuse.
                cell = adapter.getView(position, oldCell instanceof Placeholder ? null : oldCell, rowLayout);
                if (onItemClickListener != null) {
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(v, row, position);
                        }
                    });
                }
            } else {
                // Past the last item: the row keeps numColumns cells by reusing or adding a
                // placeholder.
                cell = oldCell instanceof Placeholder ? oldCell : new Placeholder(context);
            }
            // When the adapter hands back the same view, the row is left as it is.
            if (cell != oldCell) {
                if (oldCell != null) {
                    // Removed before the insert at the same index, so the cell order stays column
                    // order.
                    rowLayout.removeViewAt(column);
                }
                // Keeps the item layout's margins; the width is shared out by weight.
                LinearLayout.LayoutParams params = cell.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                        ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) cell.getLayoutParams())
                        : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Width 0 with weight 1 gives every cell an equal share of the row, whatever width
                // the item layout set.
                params.width = 0;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.weight = 1;
                // Inserted at its own column, so later cells keep their index.
                rowLayout.addView(cell, column, params);
            }
        }
        return rowLayout;
    }

    /** Empty cell that keeps the last row's items at column width. */
    private static class Placeholder extends View {
        Placeholder(Context context) {
            super(context);
        }
    }

    public interface OnItemClickListener {
        /** row is the list row, position the index in the wrapped adapter. */
        void onItemClick(View view, int row, int position);
    }
}
