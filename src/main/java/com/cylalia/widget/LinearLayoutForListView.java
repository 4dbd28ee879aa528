package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that stands in for a list; ListDataAdapter reports data changes through
 * OnChangedListener.
 */
public class LinearLayoutForListView extends LinearLayout {

    /**
     * Only the XML constructor exists, so this view is created from a layout.
     */
    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChangedListener {
        void onChanged();
    }
}
