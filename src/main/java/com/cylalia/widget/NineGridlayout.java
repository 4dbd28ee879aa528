/*
 * Lays out one to nine image views in a grid from two parallel URL lists. setImages derives rows
 * and columns from the count, adds or removes CustomImageView children to match, stores both lists
 * and lays the children out. onMeasure sizes each cell, using the default size for a single image
 * and a third of the content width minus gaps otherwise, and derives the height from the row
 * count. layoutChildren places each child by row and column, hands it its URLs, and wires its
 * click to the listener with its index.
 */
package com.cylalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NineGridlayout extends ViewGroup {

    /**
     * Spacing in px between cells. The Context-only constructor keeps this raw 5, while the
     * AttributeSet constructor converts 5 dp to px.
     */
    private int gap = 5;
    private final int defaultGapDp = 5;
    private final int defaultSizeDp = 140;

    private int columns;
    private int rows;
    /**
     * Cell size used only when there is exactly one image; it stays 0 after the Context-only
     * constructor unless set.
     */
    private int defaultWidth;
    private int defaultHeight;
    private int contentWidth;
    private List imageUrls;//存放图片的url集合
    /**
     * Read by index alongside imageUrls, so it needs at least as many entries.
     */
    private List largeImageUrls;
    private ItemClickListener itemClickListener;

    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gap = dpToPx(context, defaultGapDp);
        defaultWidth = defaultHeight = dpToPx(context, defaultSizeDp);
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    /**
     * Set in onMeasure and read by layoutChildren, which therefore uses the size from the most
     * recent measure.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1080 with padding 30 on each side gives 1020.
        contentWidth = sizeWidth - getPaddingLeft() - getPaddingRight();
        // imageUrls is set through setImages; before that it is null and only the default measure
        // applies.
        if (imageUrls != null && imageUrls.size() > 0) {
            if (imageUrls.size() == 1) {
                itemWidth = defaultWidth;
                itemHeight = defaultHeight;
            } else {
                // Three cells and two gaps per row, even for 2 to 4 images. Example: (1020 - 2*15)
                // / 3 = 330, used as a square cell.
                itemWidth = (contentWidth - gap * 2) / 3;
                itemHeight = itemWidth;
            }
            measureChildren(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), //1073741824
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            // 根据图片的数量，图片的宽度和每张图片见的距离 计算 height。
            int measureWidth = itemWidth * columns + gap * (columns - 1);
            // Example: 3 rows of 330 with gap 15 give 1020; the width stays the spec size.
            int measureHeight = itemHeight * rows + gap * (rows - 1);
            setMeasuredDimension(sizeWidth, measureHeight);
        }
    }

    private void layoutChildren() {
        // Runs from onLayout and also directly from setImages; before the first measure, itemWidth
        // and itemHeight are still 0.
        final int childrenCount = imageUrls.size();
        // 根据实际row和column算出实际的height
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = itemHeight * rows + gap * (rows - 1);
        // Sets the container's height to match the rows; setLayoutParams asks for a new layout
        // pass.
        setLayoutParams(params);
        for (int i = 0; i < childrenCount; i++) {
            final int itemPosition = i;
            CustomImageView childrenView = (CustomImageView) getChildAt(i);
            // Gives each child its thumbnail URL, its large URL and the total count.
            childrenView.setImageUrls((String)imageUrls.get(i), (String)largeImageUrls.get(i), childrenCount);
            final int[] position = getChildPosition(i);
            //确定图片在哪一行哪一列，图片索引 * 图片高度 + 距离顶部距离 * 行数
            int left = (itemWidth + gap) * position[1] + getPaddingLeft();
            int top = (itemHeight + gap) * position[0] + getPaddingTop();
            int right = left + itemWidth;
            int bottom = top + itemHeight;
            // Attached on every layout pass; itemPosition is a final copy of i, so each click
            // reports its own index.
            childrenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, itemPosition);
                    }
                }
            });
            childrenView.layout(left, top, right, bottom);
        }
    }

    // 获取内部ImageViews位置,在哪行哪列,索引0开始
    private int[] getChildPosition(int childNum) {
        // Scans rows, then columns. Example: child 3 in a 2x2 grid is row 1, column 1; a number
        // past rows*columns leaves both at 0.
        int[] position = new int[2];
        for (int i = 0; i < rows; i++) {
            boolean break_2 = false;
            for (int j = 0; j < columns; j++) {
                if (columns * i + j == childNum) {
                    position[0] = i;
                    position[1] = j;
                    break_2 = true;
                    break;
                }
            }
            if (break_2)
                break;
        }
        return position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to place until setImages has stored a list.
        if (imageUrls != null)
            layoutChildren();
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * 设置所有图片
     *
     * @param imgUrls
     */
    public void setImages(List<String> imgUrls, List<String> largeImgUrls) {
        // A null or empty list returns early and leaves the current children and URLs unchanged.
        if (imgUrls == null || imgUrls.isEmpty())
            return;
        // 根据图片数量计算行数和列数
        computeGrid(imgUrls.size());

        if (this.imageUrls == null) { // 一次性全部addView进来
            for (int i = 0; i < imgUrls.size(); i++) {
                CustomImageView iv = createImageView();
                addView(iv, generateDefaultLayoutParams());
            }
        } else { // notify的时候根据情况添加或减少View
            // Existing views are reused, and only the difference between the old and new counts is
            // added or removed.
            int oldViewCount = this.imageUrls.size();
            int newViewCount = imgUrls.size();
            if (oldViewCount > newViewCount) {
                removeViews(newViewCount - 1, oldViewCount - newViewCount);
            } else if (oldViewCount < newViewCount) {
                for (int i = 0; i < newViewCount - oldViewCount; i++) {
                    CustomImageView iv = createImageView();
                    addView(iv, generateDefaultLayoutParams());
                }
            }
        }

        this.imageUrls = imgUrls;
        this.largeImageUrls = largeImgUrls;
        // Positions the children at once rather than waiting for the next layout pass.
        layoutChildren();
    }

    private void computeGrid(int length) {
        // 1 to 3 images give one row of that many columns, 4 gives 2x2, 5 or 6 give 2x3, and 7 or
        // more give 3x3.
        if (length <= 3) {
            rows = 1;
            columns = length;

        } else if (length <= 6) {
            rows = 2;
            columns = 3;

            if (length == 4) {
                columns = 2;
            }
        } else {
            rows = 3;
            columns = 3;
        }
    }

    private CustomImageView createImageView() {
        CustomImageView iv = new CustomImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
    }

    public static int dpToPx(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: 5 dp at density 3.0 gives 15 + 0.5 = 15.5, which
        // casts to 15.
        return (int) (dpValue * scale + 0.5F);
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListerner(ItemClickListener onItemClickListerner) {
        this.itemClickListener = onItemClickListerner;
    }
}
