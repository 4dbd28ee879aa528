/*
 * Shows short toasts through one static Toast. While the context is the same object as last time,
 * it is reused with new text and duration; a different context gets a new Toast. showToast ignores
 * empty text, and showToastById looks up a string resource first. Both print and swallow any
 * exception.
 */
package com.cylalia.tools;

import android.content.Context;
import android.widget.Toast;

import com.cylalia.utils.StringUtils;

public class ToastUtil {

    /**
     * Compared by identity with the next caller's context, and held statically until a different
     * context replaces it.
     */
    private static Context lastContext = null;
    private static Toast sharedToast = null;

    private static Toast getToast(Context context, String showText) {
        try {
            if (lastContext == context) {
                // 同一个Context时复用已有的toast
                sharedToast.setText(showText);
                sharedToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                lastContext = context;
                sharedToast = Toast.makeText(context, showText, Toast.LENGTH_SHORT);
            }
            return sharedToast;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void showToast(Context context, String showText) {
        try {
            if (!StringUtils.isEmpty(showText)) { // 如果为空 或者为空字符串 , 不做处理
                Toast toast = getToast(context, showText);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastById(Context context, int showId) {
        try {
            String showText = context.getResources().getString(showId);
            showToast(context, showText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
