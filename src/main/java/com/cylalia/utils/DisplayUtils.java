/*
 * Returns the default display's size in pixels as a Point, choosing the call to use from the
 * platform level it runs on.
 */
package com.cylalia.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize;

        // Below API 13 the Display.getSize call is not available, so the deprecated width and
        // height getters fill the Point instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            // noinspection deprecation
            screenSize = new Point(display.getWidth(), display.getHeight());
        } else {
            screenSize = new Point();
            display.getSize(screenSize);
        }
        return screenSize;
    }
}
