/*
 * Shows a full-width dialog pinned to the bottom of the screen with male, female and cancel
 * choices, and reports a choice to a caller-supplied Handler as an empty message. The constructor
 * inflates its own layout, sizes the window to the screen width and attaches plain click
 * listeners. Each choice dismisses and then sends its own what code. The cancel text and a tap on
 * the root layout only dismiss. Back presses and outside touches also cancel.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.R;

public class SexDialog extends Dialog {
    private Context context;
    private Handler handler;
    private TextView maleText,femaleText,cancelText;
    private RelativeLayout rootLayout;

    public SexDialog(final Context context, final Handler handler) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.sex_popup);
        this.context = context;
        this.handler = handler;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        // The views come from this second inflation, which replaces the layout set above as window
        // content.
        View layout = inflaterDl.inflate(R.layout.sex_popup, null);
        maleText = (TextView) layout.findViewById(R.id.sex_male);
        femaleText = (TextView) layout.findViewById(R.id.sex_female);
        cancelText = (TextView) layout.findViewById(R.id.sex_popup_cancel);
        rootLayout = (RelativeLayout) layout.findViewById(R.id.root_layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = widthPixels;
        getWindow().setAttributes(params);
        // Gravity BOTTOM with a WRAP_CONTENT height keeps the sheet on the bottom edge at its
        // natural height.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setContentView(layout);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        maleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then an empty message with what 0x457. The Handler must be
                // non-null.
                SexDialog.this.dismiss();
                handler.sendEmptyMessage(0x457);
            }
        });
        femaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexDialog.this.dismiss();
                // Same order as the male choice, with what 11112.
                handler.sendEmptyMessage(11112);
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that reaches the root layout dismisses without sending anything. Taps on
                // the child texts go to their own listeners.
                SexDialog.this.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexDialog.this.dismiss();
            }
        });
    }
}
