package com.cylalia.cube;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * What a PtrFrameLayout asks of its screen: whether the content may be pulled down now, and the
 * refresh itself.
 */
public interface PtrHandler {

    /**
     * Return false to stop the pull; checkContentCanBePulledDown gives the usual answer.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);

    /**
     * True when the content (a list, a recycler or any scrolling view) is at its top.
     */
    static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // Passes this frame as the library's own type, which it extends.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
