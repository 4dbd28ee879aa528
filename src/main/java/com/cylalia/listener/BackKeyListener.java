/*
 * Consumes back and search key events, so those keys do not reach the dialog's default handling.
 * All other keys pass on.
 */
package com.cylalia.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;// 返回一个true表示将该事件拦截在内部，否则事件将会继续向上传递
        }
        return false;
    }
}
