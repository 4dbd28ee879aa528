package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * A store's picture grid: a NineGridlayout fed from one comma-separated string of image URLs.
 */
public class Gridlayout extends NineGridlayout {

    public Gridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagesData(String images) {
        // null images is read as an empty string; the same list goes in as both URL lists.
        List<String> urls = Arrays.asList((images == null ? "" : images).split(","));
        setImages(urls, urls);
    }
}
