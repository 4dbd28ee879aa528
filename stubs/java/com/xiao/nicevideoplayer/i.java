// Stand-in for NiceVideoPlayer's controller (obfuscated names kept), which no registry serves: a cover image and title over the player.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class i extends RelativeLayout {
    private final ImageView image;
    private final TextView title;
    private String visibleImage;

    public i(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(-1, -1));
        title = new TextView(context);
        addView(title, new LayoutParams(-1, -2));
    }

    /** Which media icon the controller shows (the screen's "audio_video_type"). */
    public void setVisibleImage(String type) {
        visibleImage = type;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The cover image. */
    public ImageView i() {
        return image;
    }
}
