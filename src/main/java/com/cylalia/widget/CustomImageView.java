package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.utils.ImageUtils;

/**
 * ImageView for a post's pictures: a single picture loads its large URL, a picture in a grid the
 * smaller one, without the "@width@height" size the server adds to its URLs.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrls(String url, String largeUrl, int count) {
        // A lone picture (count 1) loads largeUrl, any other count loads url; dontAnimate shows
        // the picture without a fade-in.
        Glide.with(getContext())
                .load(ImageUtils.getImageUrl(count == 1 ? largeUrl : url))
                .dontAnimate()
                .placeholder(R.mipmap.default_shop_community_bg)
                .into(this);
    }
}
