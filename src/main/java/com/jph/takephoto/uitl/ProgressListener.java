package com.jph.takephoto.uitl;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes the search and back keys so they do not reach the dialog
public class ProgressListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning true marks the key as handled, so back and search cannot close the dialog.
        boolean consume = false;
        if ((keyCode == KeyEvent.KEYCODE_SEARCH)
                || (keyCode == KeyEvent.KEYCODE_BACK)) {
            consume = true;
        }
        return consume;
    }
}
