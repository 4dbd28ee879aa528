/*
 * Adapts ultra-ptr's frame to the app's own PtrHandler type. setPtrHandler wraps the given handler
 * in the library's interface and forwards both callbacks, passing this subclass in place of the
 * library's frame argument.
 */
package com.cylalia.cube;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ultra-ptr's pull-to-refresh frame, with its handler called back with this frame.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null handler is accepted here but throws NullPointerException at the first callback.
     */
    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }
}
