package com.cylalia.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog base whose subclasses hand their context on to Dialog.
 */
public class BaseDialog extends Dialog {

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected BaseDialog(Context context) {
        super(context);
    }

}
