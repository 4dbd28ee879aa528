/*
 * Estimates how far a ListView or GridView has scrolled and derives a scroll threshold from child
 * heights. The compute*ScrollY methods extrapolate from the second child's height and the first
 * visible position. The on*Scrolled methods instead record the height and top of each
 * first-visible item in a SparseArray and sum the recorded heights. Both approaches and the
 * thresholds keep their last results in shared fields, so a view with no children returns the
 * previous value.
 */
package com.cylalia.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

public class ListScrollHelper {
    /**
     * 存储自己需要记录的子项Item属性，如：ListView的高度、顶部距离
     */
    private SparseArray itemRecords;
    /**
     * 第一个可见子项Item位置
     */
    private int lastFirstVisibleItem;
    /**
     * list item第一个item的偏移值(即刚开始ListView的第一个Item顶部距离)
     */
    private int firstItemOffset;

    /**
     * Extrapolated distance past the first item, recomputed by the compute*ScrollY methods and
     * added to firstItemOffset.
     */
    private int estimatedScrollOffset;
    /**
     * 滚动距离临界点值
     */
    private int offsetThreshold;

    private int pendingOffset;

    /**
     * Used only to convert the dip margins that the threshold methods subtract.
     */
    private Context context;

    /**
     * 记录子项item 的高度和顶部距离
     */
    class ItemRecord {
        /**
         * Pixel height of the item when it was last the first visible child.
         */
        int height = 0;
        /**
         * The child's top within the list at that moment; negative once the item has scrolled
         * partly above the top edge.
         */
        int top = 0;
    }

    public ListScrollHelper(Context context) {
        firstItemOffset = 0;

        estimatedScrollOffset = 0;

        offsetThreshold = 0;

        pendingOffset = 0;
        // Starts with capacity 0 and grows as positions are recorded; keys are adapter positions
        // and values are ItemRecord objects.
        itemRecords = new SparseArray(0);
        lastFirstVisibleItem = 0;
        this.context = context;

    }
    /**
     * 相当于ScrollView getScrollY方法,计算ListView的scrollY值
     * @param mFirstVisibleItemPosition
     * @return ListView的scrollY值
     */
    public int computeListScrollY(int mFirstVisibleItemPosition, ListView mHdListView){
        try {
            // With no first child there is nothing to measure, so the last computed sum is
            // returned unchanged.
            if (mHdListView==null||mHdListView.getChildAt(0)==null) {
                return firstItemOffset + estimatedScrollOffset;
            }
            if (mFirstVisibleItemPosition >= 1 && mHdListView.getChildAt(1) != null) {
                // Assumes every row has the second child's height: position 3, rows 120 px tall
                // and that child at top 40 give 120*3 - 40 = 320.
                estimatedScrollOffset = mHdListView.getChildAt(1).getHeight()*mFirstVisibleItemPosition - mHdListView.getChildAt(1).getTop();
            } else {
                estimatedScrollOffset = 0;
                // At the top the first child's top is negated, so a top of -25 gives 25; this
                // value persists and is added to later extrapolations.
                firstItemOffset = -mHdListView.getChildAt(0).getTop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstItemOffset + estimatedScrollOffset;
    }

    /**
     * 相当于ScrollView getScrollY方法,计算GridView的scrollY值
     * @param mFirstVisibleItemPosition
     * @return GridView的scrollY值
     */
    public int computeGridScrollY(int mFirstVisibleItemPosition,GridView mHdListView){
        try {
            if (mHdListView==null||mHdListView.getChildAt(0)==null) {
                return firstItemOffset + estimatedScrollOffset;
            }
            if (mFirstVisibleItemPosition >= 1 && mHdListView.getChildAt(1) != null) {
                // The position is divided by the column count to get a row index, with Math.max
                // keeping the divisor at least 1; position 7 in a 3-column grid gives row 2.
                estimatedScrollOffset = mHdListView.getChildAt(1).getHeight()*(mFirstVisibleItemPosition / Math.max(1, mHdListView.getNumColumns())) - mHdListView.getChildAt(1).getTop();
            } else {
                estimatedScrollOffset = 0;
                firstItemOffset = -mHdListView.getChildAt(0).getTop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstItemOffset + estimatedScrollOffset;
    }

    /**
     * 计算滚动值临界值
     * @param mFirstVisibleItemPosition
     * @return 滚动距离临界点值
     */
    public int calculateGridOffsetThreshold(int mFirstVisibleItemPosition,GridView mHdListView) {
        if (mHdListView==null||mHdListView.getChildAt(1)==null) {
            return offsetThreshold;
        }
        // Keeps the previous value if the grid has fewer than two children.
        offsetThreshold = mHdListView.getChildAt(1).getHeight() - DensityUtils.dipFloatToPixels(context, 74);
        return offsetThreshold;
    }

    /**
     * 计算滚动值临界值
     * @param mFirstVisibleItemPosition
     * @return 滚动距离临界点值
     */
    public int calculateListOffsetThreshold(int mFirstVisibleItemPosition,ListView mHdListView) {
        if (mHdListView==null||mHdListView.getChildAt(0)==null) {
            return offsetThreshold;
        }
        // Unlike the grid version, this measures the first child and subtracts 80 dip: a 400 px
        // child at density 3 gives 400 - 240 = 160.
        offsetThreshold = mHdListView.getChildAt(0).getHeight() - DensityUtils.dipFloatToPixels(context, 80);
        return offsetThreshold;
    }

    /**
     * 列表滚动时回调
     *
     * @param firstVisibleItem
     * @return 实时滚动距离
     */
    public int onListScrolled(int firstVisibleItem, ListView mHdListView) {
        if (mHdListView==null||mHdListView.getChildAt(0)==null) {
            // With no children nothing new is recorded, so the estimate comes only from stored
            // records.
            return computeScrollY();
        }
        // Set before recording so computeScrollY sums the heights of all positions before this
        // one.
        lastFirstVisibleItem = firstVisibleItem;
        View firstVisibleView = mHdListView.getChildAt(0);
        if (firstVisibleView != null) {
            try {
                ItemRecord itemRecod = (ItemRecord) itemRecords.get(firstVisibleItem);
                if (itemRecod == null) {
                    itemRecod = new ItemRecord();
                }

                itemRecod.height = firstVisibleView.getHeight();
                itemRecod.top = firstVisibleView.getTop();
                // append stores the record under this position, replacing any earlier one, so each
                // position keeps the size seen most recently.
                itemRecords.append(firstVisibleItem, itemRecod);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return computeScrollY();
    }

    /**
     * 列表滚动时回调
     *
     * @param firstVisibleItem
     * @return 实时滚动距离
     */
    public int onGridScrolled(int firstVisibleItem, GridView mHdListView) {
        if (mHdListView==null||mHdListView.getChildAt(0)==null) {
            return computeScrollY();
        }
        // Same recording as onListScrolled, keyed by the grid's first visible position.
        lastFirstVisibleItem = firstVisibleItem;
        View firstVisibleView = mHdListView.getChildAt(0);
        if (firstVisibleView != null) {
            try {
                ItemRecord itemRecod = (ItemRecord) itemRecords.get(firstVisibleItem);
                if (itemRecod == null) {
                    itemRecod = new ItemRecord();
                }

                itemRecod.height = firstVisibleView.getHeight();
                itemRecod.top = firstVisibleView.getTop();
                itemRecords.append(firstVisibleItem, itemRecod);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return computeScrollY();
    }

    /**
     * 获取到滚动值
     *
     * @return 滚动距离
     */
    private int computeScrollY() {
        int height = 0;
        ItemRecord itemRecod = null;
        try {
            // Positions never seen as first visible add nothing; records of 100 and 120 for
            // positions 0 and 1 give 220 when the current position is 2.
            for (int i = 0; i < lastFirstVisibleItem; i++) {
                itemRecod = (ItemRecord) itemRecords.get(i);
                if (itemRecod != null) {
                    height += itemRecod.height;
                }
            }
            itemRecod = (ItemRecord) itemRecords.get(lastFirstVisibleItem);
            // A current position with no record counts as top 0.
            if (itemRecod == null) {
                itemRecod = new ItemRecord();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The current item's top is negative once it scrolls up, so subtracting it adds the hidden
        // part: 220 with top -30 gives 250.
        return height - itemRecod.top;
    }

}
