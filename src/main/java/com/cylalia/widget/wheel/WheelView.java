/*
 * Draws from ArrayWheelAdapter and tracks the current item plus scrollOffset, the drag distance
 * not yet turned into a change of item. onTouchEvent moves that offset and steps currentItem
 * through setCurrentItem, which calls every listener once per step. onDraw then places each item
 * from both values. Row height is the view height split by visibleItems, so onMeasure's height
 * also sets the row size.
 */
package com.cylalia.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the current item sits between two lines in the middle, its neighbours
 * above and below. Dragging moves it item by item, a tap picks the item tapped, and each change of
 * the current item goes to the changing listeners.
 */
public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Pixels the items are shifted from rest, kept within half a row either way.
     */
    private float scrollOffset;
    /**
     * downY detects taps over the whole gesture, and lastY gives each move's delta.
     */
    private float downY;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        // Setting the current index again is also ignored, so listeners hear only real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private float textSize() {
        return adapter != null ? adapter.getTextSize() : 16 * getResources().getDisplayMetrics().scaledDensity;
    }

    private float itemHeight() {
        // Before layout there is no height, so the measured row height, twice the text size, is
        // used instead.
        return getHeight() > 0 ? (float) getHeight() / visibleItems : textSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for two text heights per visible item: 16sp at a scale of 2 is 32px, so 5 items
        // want 320px plus padding.
        int height = (int) (textSize() * 2 * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
        if (adapter == null) {
            return;
        }
        textPaint.setTextSize(adapter.getTextSize());
        // Shifts the baseline so the middle of the text sits on y.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        // One extra item on each side keeps items that are sliding into view drawn during a drag:
        // 5 visible gives 3 per side, so 7 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            float y = center + (i - currentItem) * itemHeight + scrollOffset;
            // Alpha falls with distance from the centre, from 255 at the centre to about 30% of
            // that at the edges. Only the current item at rest gets the dark colour.
            float distance = Math.min(1f, Math.abs(y - center) / (center + 1));
            textPaint.setColor(i == currentItem && scrollOffset == 0 ? 0xFF333333 : 0xFF999999);
            textPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            CharSequence text = TextUtils.ellipsize(adapter.getItemText(i), textPaint, getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each half row of travel steps one item and gives back a whole row: with 64px
                // rows, a 40px drag down passes 32, moves to the previous item and leaves -24.
                while (scrollOffset > itemHeight / 2 && currentItem > 0) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At the first or last item the loops stop, so the offset is capped at half a row.
                scrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap picks the row under the finger: with a 320px height and 64px rows, a
                    // tap at y 250 gives round(90/64) = 1, the next item, clamped to the list.
                    int tapped = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, tapped)));
                }
                break;
        }
        // Once there are items, every event is consumed, so the view keeps the whole gesture.
        return true;
    }
}
