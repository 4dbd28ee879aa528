package com.cylalia.cube;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * The PtrFrameLayout of the screens: its one child is the content, and ultra-ptr's classic header
 * (arrow, state text, last update time) shows above it while pulling.
 */
public class PtrRefreshLayout extends PtrFrameLayout {

    public PtrRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        // Without registering it as a UI handler too, the header would never show pull or refresh
        // states.
        addPtrUIHandler(header);
    }
}
