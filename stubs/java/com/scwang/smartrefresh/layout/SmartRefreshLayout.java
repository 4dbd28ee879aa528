// Stand-in for SmartRefreshLayout 1.x, which no registry serves: a layout holding its child, without pull-to-refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartRefreshLayout extends FrameLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An obfuscated refresh setting; this layout has no refresh for it to change. */
    public SmartRefreshLayout a(boolean enabled) {
        return this;
    }
}
