/*
 * Asks the user to confirm or cancel for one position. A confirmation reaches the caller's Handler
 * as a Message with what 453 and the position in obj; cancel only closes. The window is sized from
 * the Activity's display: on a 1080 x 1920 display it is 864 wide and 960 tall.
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

public class RefundDialog extends Dialog {
    private Context context;
    private Handler handler;
    private int position;

    /**
     * The dialog is dismissed before the message is queued. sendMessage only enqueues, so the
     * handler runs later on its own looper and must unbox obj as an Integer.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.conner_sure:
                    dismiss();
                    Message message = new Message();
                    message.what = 453;
                    message.obj = position;
                    handler.sendMessage(message);
                    break;
                case R.id.conner_cancel:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * The context must be an Activity for the display lookup cast, and h must be non-null or
     * confirming throws. pos is returned unchanged in the message.
     */
    public RefundDialog(Context context, Handler h, int pos) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_refund);

        this.context = context;
        this.handler = h;
        this.position = pos;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated a second time. This copy replaces the window content, so the
        // listeners must go on its views, not on those created by setContentView.
        View v = inflater.inflate(R.layout.dialog_refund, null);

        TextView conner_sure = (TextView) v.findViewById(R.id.conner_sure);
        TextView conner_cancel = (TextView) v.findViewById(R.id.conner_cancel);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Fractions of the full display in pixels, truncated by the int cast: a height of 1920
        // gives 960.
        lp.height = (int) (height*0.5);
        lp.width = (int) (width*0.8);

        this.getWindow().setAttributes(lp);
        this.getWindow().setContentView(v);
        // The window is not resized or panned when the soft keyboard appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        conner_sure.setOnClickListener(clickListener);
        conner_cancel.setOnClickListener(clickListener);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
