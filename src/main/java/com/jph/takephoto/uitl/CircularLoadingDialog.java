/*
 * Shows a modal dialog whose circular progress view starts animating as soon as the dialog is
 * built. circludismiss stops that animation before dismissing, while plain dismiss prints and
 * swallows any exception the base class throws.
 */
package com.jph.takephoto.uitl;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jph.takephoto.R;
import com.cylalia.widget.circularprogressview.CircularProgressView;

/**
 * For closing  use   loadingDialog.dismiss();
 */
public class CircularLoadingDialog extends Dialog {

    private Context context;



    private TextView mPercentage;

    private CircularProgressView mAir;

    public CircularLoadingDialog(Context context, String content) {
        super(context, R.style.circular_dialog);
        this.context = context;
        setContentView(R.layout.circulerloading_dialog);
        // Touches outside the window do not close the dialog.
        this.setCanceledOnTouchOutside(false);
        mAir = (CircularProgressView) findViewById(R.id.progress_view);
        mPercentage = (TextView) findViewById(R.id.loading_dialog_percentage);
        if (!TextUtils.isEmpty(content)) {

        }
        mAir.startAnimation();
    }

    public void circludismiss() {
        if (mAir != null) {
            mAir.stopAnimation();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // An exception from the base dismiss is printed instead of reaching the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
