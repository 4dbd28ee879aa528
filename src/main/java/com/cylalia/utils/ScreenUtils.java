package com.cylalia.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap when the screen turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Read from the platform's own dimension resource; 0 when it is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // Scale at which an image whose size is in its url (see ImageUtils) fills the screen width; 1 if no size
    public static float getFitScale(Context context, String url) {
        String size = ImageUtils.getImageSize(url);
        if (StringUtils.isEmpty(size)) {
            return 1f;
        }
        // Float division: a 750-wide image on a 1080 screen gives 1.44. A width of 0 gives
        // infinity.
        return (float) getScreenWidth(context) / Integer.parseInt(size.split("@")[0]);
    }
}
