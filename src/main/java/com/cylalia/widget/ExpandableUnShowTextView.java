package com.cylalia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;

/**
 * A post's text, cut to six lines. Longer text gets a "全文" link below it; the text does not
 * expand here, the link reports the row position to the listener, which opens the full post.
 */
public class ExpandableUnShowTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 6;

    private final TextView contentText;
    private final TextView moreText;
    /**
     * Set by setContent so the next measure recounts the lines; measures in between keep the
     * current cut.
     */
    private boolean relayout;
    /**
     * The row this text belongs to, reported back when the link is tapped.
     */
    private int position;
    private OnExpandStateChangeListener listener;

    public ExpandableUnShowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(getResources().getColor(R.color._333333));
        // The ellipsis marks the cut at the end of the sixth line.
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        moreText = new TextView(context);
        moreText.setText("全文");
        moreText.setTextColor(getResources().getColor(R.color._D0B168));
        moreText.setOnClickListener(this);
        addView(contentText);
        addView(moreText);
    }

    public void setContent(String text, int position) {
        this.position = position;
        relayout = true;
        contentText.setText(text);
        requestLayout();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A hidden view skips the count but keeps relayout set, so the count runs once it shows.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        // Measure the whole text first, then cut it when it needs more lines than allowed.
        moreText.setVisibility(GONE);
        // Lines must be unlimited here, or getLineCount would give the old cut, not the full
        // length.
        contentText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Six lines or fewer: the text shows whole and the link stays hidden.
        if (contentText.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        contentText.setMaxLines(MAX_COLLAPSED_LINES);
        moreText.setVisibility(VISIBLE);
        // Measured again, since the cut text and the shown link change the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onExpandStateChanged(position);
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(int position);
    }
}
