/*
 * Shows a single-button notice dialog sized from the screen, with the given hint as its message.
 * Its one button runs an optional completion callback and then dismisses. The callback field
 * starts null, and the click checks for null before calling it.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.listener.CompleteCallback;
import com.cylalia.widget.DebounceClickListener;

public class SureDialog extends Dialog {
    private Context context;
    private String hint;
    private CompleteCallback callback;

    public SureDialog(Context context, String hint) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_sure);
        this.context = context;
        this.hint = hint;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int widthPixels = dm.widthPixels;
        final int heightPixels = dm.heightPixels;
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        // The button and message view come from this second inflation, which replaces the layout
        // set above as window content.
        View layout = inflaterDl.inflate(R.layout.dialog_sure, null);
        TextView conner_sure = (TextView) layout.findViewById(R.id.conner_sure);
        TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
        // The hint is shown as given; a null hint shows empty text.
        dialog_msg.setText(hint);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Height is the screen height divided by 3.8 and width is three quarters of the screen
        // width, both truncated: 1920 / 3.8 = 505.26 gives 505, and 1080 * 0.75 gives 810.
        params.height = (int) (heightPixels / 3.8);
        params.width = (int) (widthPixels * 0.75);
        getWindow().setAttributes(params);
        getWindow().setContentView(layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        conner_sure.setOnClickListener(clickListener);
    }

    DebounceClickListener clickListener=new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.conner_sure:
                    // The callback runs before dismiss, so if it throws, the dialog stays open.
                    if (callback != null) {
                        callback.onComplete();
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
