/*
 * Wires a PhotoViewAttacher to a GifImageView when the view is built. The three listener setters
 * only hand their listeners to the attacher. Each of the three image setters lets the superclass
 * set the image and then calls attacher.update(), so the zoom state follows the new drawable.
 */
package com.cylalia.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A GIF view that zooms like PhotoView: a PhotoViewAttacher handles its touches, so taps and long
 * presses are set through it.
 */
public class PhotoGifView extends GifImageView {

    private final PhotoViewAttacher attacher;

    public PhotoGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // The listener goes to the attacher instead of View's own long-click handling, so the
        // attacher is what gets the long press.
        attacher.setOnLongClickListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // attacher is final but still null while the superclass constructor runs, so an image set
        // during that call skips update().
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
