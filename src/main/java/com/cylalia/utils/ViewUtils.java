package com.cylalia.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewUtils {

    // The "add a card" button has a bank card's shape: screen width less 30dp, 690:450
    public static void applyAddCardIcon(Context context, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dipFloatToPixels(context, 30);
        // Integer maths, rounding down. At density 3 on a 1080 screen, 30dp is 90 pixels, giving
        // 990 wide and 990 * 450 / 690 = 645 high.
        params.height = params.width * 450 / 690;
        imageView.setLayoutParams(params);
    }
}
