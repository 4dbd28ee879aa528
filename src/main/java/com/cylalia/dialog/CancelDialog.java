/*
 * Shows a two-button confirmation dialog sized from the screen and reports the confirm choice to a
 * caller-supplied Handler. The constructor inflates its own copy of the layout, installs it as the
 * window content and wires both buttons to one shared click listener. Cancel only dismisses.
 * Confirm dismisses and then posts a message carrying the position given at construction, so the
 * Handler's owner can match the reply to the item the dialog was opened for.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.widget.DebounceClickListener;

public class CancelDialog extends Dialog {
    private Context context;
    private int position;
    private Handler handler;

    public CancelDialog(Context context, Handler handler, int position) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_cancel);
        this.context = context;
        this.handler = handler;
        this.position = position;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int widthPixels = dm.widthPixels;
        final int heightPixels = dm.heightPixels;
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        // This second inflation becomes the window content and replaces the layout set above, so
        // the buttons are looked up here to reach the views actually shown.
        View layout = inflaterDl.inflate(R.layout.dialog_cancel, null);
        TextView conner_sure = (TextView) layout.findViewById(R.id.conner_sure);
        TextView conner_cancel = (TextView) layout.findViewById(R.id.conner_cancel);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sizes come from screen pixels with fractions truncated, e.g. a 1080x1920 screen gives an
        // 864x960 window.
        params.height =(int)(heightPixels * 0.5);
        params.width = (int) (widthPixels * 0.8);
        getWindow().setAttributes(params);
        getWindow().setContentView(layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        conner_sure.setOnClickListener(clickListener);
        conner_cancel.setOnClickListener(clickListener);
    }

    /**
     * The field is declared after the constructor but initialized before its body runs, so the
     * listener is already non-null when the buttons are wired.
     */
    DebounceClickListener clickListener=new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.conner_cancel:
                    dismiss();
                    break;
                case R.id.conner_sure:
                    // The dialog is dismissed first. The Handler then receives what 1434 with the
                    // position boxed into obj, and a null Handler would throw here after the
                    // dialog has closed.
                    dismiss();
                    Message msg = new Message();
                    msg.what = 1434;
                    msg.obj = position;
                    handler.sendMessage(msg);
                    break;
            }
        }
    };
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
