package com.cylalia.dialog;

import android.app.Dialog;

/**
 * Passes a null context to Dialog, so creating an instance fails inside the framework constructor.
 */
public class BaseDialog extends Dialog {

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected BaseDialog() {
        super(null);
    }

}
