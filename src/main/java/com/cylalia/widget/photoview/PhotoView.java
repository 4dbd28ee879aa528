package com.cylalia.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's zoomable image (pinch, double tap, fling), chrisbanes' PhotoView as it is.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    /**
     * Only the constructor used when inflating from a layout.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
