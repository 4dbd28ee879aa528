package com.cylalia.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.Gravity;

/**
 * Shows an ImageSaveDialog for an image with a short 50 ms vibration, pinned to the bottom at full
 * width.
 */
public class ImageDialogUtils {
    public static void show(String url, Context context, Bitmap bitmap) {
        final ImageSaveDialog cusDialog = new ImageSaveDialog(url, context, bitmap);
        if (cusDialog.isShowing()) {
            cusDialog.dismiss();
        } else {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(50);
            cusDialog.show();
            // Applied after show(); -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            cusDialog.getWindow().setLayout(-1, -2);
            cusDialog.getWindow().setGravity(Gravity.BOTTOM);
        }

    }

}
