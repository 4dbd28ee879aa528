/*
 * Shows a two-button pay-password prompt sized from the screen and reports the confirm choice,
 * with a position, to a caller-supplied Handler. The constructor inflates its own copy of the
 * layout, installs it as window content and wires both buttons to one shared listener. Cancel only
 * dismisses. Confirm dismisses and posts a message. That message is kept in a field and replaced
 * by a new one on each confirm.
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

public class PayPasswordDialog extends Dialog {
    private Context context;
    private int position;
    private Handler handler;
    private Message message;

    public PayPasswordDialog(Context context, Handler handler, int position) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_setting_pay_password);
        this.context = context;
        this.handler = handler;
        this.position = position;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int widthPixels = dm.widthPixels;
        final int heightPixels = dm.heightPixels;
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        // The views looked up below come from this second inflation, which becomes the window
        // content and is therefore what the user sees.
        View layout = inflaterDl.inflate(R.layout.dialog_setting_pay_password, null);
        TextView conner_sure = (TextView) layout.findViewById(R.id.conner_sure);
        TextView conner_cancel = (TextView) layout.findViewById(R.id.conner_cancel);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // E.g. a 1080x1920 screen gives an 864x960 window, fractions truncated.
        params.height = (int) (heightPixels * 0.5);
        params.width = (int) (widthPixels * 0.8);
        getWindow().setAttributes(params);
        getWindow().setContentView(layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        conner_sure.setOnClickListener(clickListener);
        conner_cancel.setOnClickListener(clickListener);
    }

    /**
     * The field initializer runs before the constructor body, so the listener exists when the
     * buttons are wired.
     */
    DebounceClickListener clickListener=new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.conner_cancel:
                    dismiss();
                    break;
                case R.id.conner_sure:
                    dismiss();
                    message = new Message();
                    // Dismiss comes first, then what 0x1b3 with the boxed position in obj. A null
                    // Handler would throw here after the dialog has closed.
                    message.what = 0x1b3;
                    message.obj = position;
                    handler.sendMessage(message);
                    break;
            }
        }
    };
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
