/*
 * Shows a full-width, bottom-gravity share sheet and turns each tap on a share target into a
 * message for a caller-supplied Handler. The constructor inflates its own layout, finds six share
 * target icons, a cancel icon and the root layout, sizes the window to the screen width and routes
 * every click to one shared listener. A target tap dismisses the sheet and sends a message whose
 * what code identifies the target, with no other data attached. Cancel and taps on the root layout
 * only dismiss.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylalia.R;
import com.cylalia.widget.DebounceClickListener;

public class ShareDialog extends Dialog {
    private Context context;
    private LinearLayout copyLayout;
    private Handler handler;

    public ShareDialog(Context context, Handler handler) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.project_share_dialog);
        this.context = context;
        this.handler = handler;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        // All views used below come from this second inflation, which replaces the layout set
        // above once installed as window content.
        View layout = inflaterDl.inflate(R.layout.project_share_dialog, null);


        RelativeLayout root_layout = (RelativeLayout) layout.findViewById(R.id.root_layout);

        ImageView wechat = (ImageView) layout.findViewById(R.id.wechat);
        ImageView wechatMoments = (ImageView) layout.findViewById(R.id.wechatMoments);
        ImageView QQ_Share = (ImageView) layout.findViewById(R.id.QQ_Share);
        ImageView Qzone = (ImageView) layout.findViewById(R.id.Qzone);
        ImageView sinaweibo = (ImageView) layout.findViewById(R.id.sinaweibo);
        // copyLayout is kept as a field, while the copy click listener goes on the copy_icon view.
        copyLayout = (LinearLayout) layout.findViewById(R.id.copy_layout);
        ImageView copy_url = (ImageView) layout.findViewById(R.id.copy_icon);
        ImageView share_cancel = (ImageView) layout.findViewById(R.id.share_cancel);
        // Touches outside the window cancel the sheet, in addition to taps on the root layout.
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = widthPixels;
        getWindow().setAttributes(params);
        // Bottom gravity with a WRAP_CONTENT height places the sheet on the screen's bottom edge
        // at its natural height.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setContentView(layout);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        wechat.setOnClickListener(clickListener);
        wechatMoments.setOnClickListener(clickListener);
        QQ_Share.setOnClickListener(clickListener);
        share_cancel.setOnClickListener(clickListener);
        Qzone.setOnClickListener(clickListener);
        sinaweibo.setOnClickListener(clickListener);
        copy_url.setOnClickListener(clickListener);
        // The root layout gets the same listener, so a tap that reaches it rather than an icon
        // dismisses without a message.
        root_layout.setOnClickListener(clickListener);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // One Message is created per click before branching. The root layout and cancel
            // branches leave it unsent.
            Message msg = new Message();
            switch (v.getId()) {
                case R.id.root_layout:
                    ShareDialog.this.dismiss();
                    break;
                case R.id.wechat:
                    // Every target branch dismisses before sending, and a null Handler would throw
                    // after the sheet closes.
                    ShareDialog.this.dismiss();
                    // In branch order the what codes are 11132, 2223, 33335, 0xd05, 33334 and
                    // 33336. Each must stay distinct for the receiver to tell the targets apart.
                    msg.what = 11132;
                    handler.sendMessage(msg);
                    break;
                case R.id.wechatMoments:
                    ShareDialog.this.dismiss();
                    msg.what = 2223;
                    handler.sendMessage(msg);
                    break;
                case R.id.sinaweibo:
                    ShareDialog.this.dismiss();
                    msg.what = 33335;
                    handler.sendMessage(msg);
                    break;
                case R.id.QQ_Share:
                    ShareDialog.this.dismiss();
                    msg.what = 0xd05;
                    handler.sendMessage(msg);
                    break;
                case R.id.Qzone:
                    ShareDialog.this.dismiss();
                    msg.what = 33334;
                    handler.sendMessage(msg);
                    break;
                case R.id.copy_icon:
                    ShareDialog.this.dismiss();
                    msg.what = 33336;
                    handler.sendMessage(msg);
                    break;
                case R.id.share_cancel:
                    ShareDialog.this.dismiss();
                    break;
            }

        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
