/*
 * Fills the grid from an adapter and sizes and places the cells as a standard ViewGroup.
 * setAdapter keeps one child per shown item, reusing children by index, and then asks for a new
 * layout. onMeasure gives every cell the same width, measures the cells and stores each row's
 * height in rowHeights. onLayout reads those stored heights, so it relies on onMeasure having run
 * for the current children.
 */
package com.ixtatro.ninegrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Grid of up to maxItems cells (default 9) in numColumns columns (default 3), with the given
 * spacings between them. Cells share the width equally; a row is as high as its highest cell
 * (isHeightWrap, the default) or as high as a cell is wide. The cells come from an adapter a.
 */
public class NineGridView extends ViewGroup {

    private final int maxItems;
    private final int numColumns;
    private final int verticalSpacing;
    private final int horizontalSpacing;
    private final boolean isHeightWrap;
    /**
     * Written only by onMeasure and read by onLayout to find each row's top; it stays empty until
     * the first measure.
     */
    private int[] rowHeights = new int[0];

    /**
     * Makes the cells: a(convertView, parent) creates or reuses a cell view, a(cell, position)
     * binds it, called in that order for each cell.
     */
    public static abstract class a<T> {
        private final Context context;
        private final List<T> list;

        public a(Context context, List<T> list) {
            this.context = context;
            this.list = list;
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        protected abstract View a(View convertView, ViewGroup parent);

        protected abstract void a(View convertView, int position);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NineGridView);
        maxItems = array.getInt(R.styleable.NineGridView_maxItems, 9);
        // Clamped to at least 1 so the divisions in cellWidth, the row count and the row index
        // never divide by zero.
        numColumns = Math.max(1, array.getInt(R.styleable.NineGridView_numColumns, 3));
        verticalSpacing = array.getDimensionPixelSize(R.styleable.NineGridView_verticalSpacing, 0);
        horizontalSpacing = array.getDimensionPixelSize(R.styleable.NineGridView_horizontalSpacing, 0);
        isHeightWrap = array.getBoolean(R.styleable.NineGridView_isHeightWrap, true);
        array.recycle();
    }

    /**
     * Shows the adapter's first maxItems items, reusing the cells already here.
     */
    public void setAdapter(a<?> adapter) {
        // With 12 items and maxItems 9, count is 9. Surplus children are dropped from the end, so
        // indexes 0 to count-1 stay in place for reuse.
        int count = Math.min(adapter.getCount(), maxItems);
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        for (int i = 0; i < count; i++) {
            // Null once the grid has fewer children than items, which lets the adapter create a
            // fresh view.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View cell = adapter.a(old, this);
            adapter.a(cell, i);
            // If the adapter gave back a different view, it takes the old one's index, so child i
            // always shows adapter position i.
            if (cell != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(cell, i);
            }
        }
        requestLayout();
    }

    private int cellWidth(int width) {
        // For a width of 320 with padding 10 and 10, spacing 5 and 3 columns: (320 - 20 - 10) / 3
        // = 96, and the 2 pixels left by integer division stay unused at the right.
        return (width - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (numColumns - 1)) / numColumns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When padding and spacings exceed the width, the cells get zero width instead of a
        // negative size.
        int cellWidth = Math.max(0, cellWidth(width));
        // Rounds up: 7 children in 3 columns gives (7 + 2) / 3 = 3 rows.
        int rows = (getChildCount() + numColumns - 1) / numColumns;
        rowHeights = new int[rows];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // In wrap mode a cell picks its own height with no bound; otherwise it is forced
            // square.
            int heightSpec = isHeightWrap ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), heightSpec);
            int row = i / numColumns;
            rowHeights[row] = Math.max(rowHeights[row], child.getMeasuredHeight());
        }
        // Spacing falls only between rows (3 rows give 2 gaps); the max keeps an empty grid from
        // getting a negative gap.
        int height = getPaddingTop() + getPaddingBottom() + verticalSpacing * Math.max(0, rows - 1);
        for (int rowHeight : rowHeights) {
            height += rowHeight;
        }
        // The width is taken as offered whatever the mode, while the wanted height is fitted to
        // the parent's height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth(r - l);
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / numColumns;
            int column = i % numColumns;
            // Each new row starts below the previous row's stored height plus the spacing.
            if (column == 0 && row > 0) {
                top += rowHeights[row - 1] + verticalSpacing;
            }
            int left = getPaddingLeft() + column * (cellWidth + horizontalSpacing);
            View child = getChildAt(i);
            // Each cell keeps its own measured height, so in wrap mode a shorter cell sits at the
            // top of its row.
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
        }
    }
}
