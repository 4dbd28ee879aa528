/*
 * Builds a confirm/cancel dialog sized from the host activity's screen and showing a hint message.
 * Each button only posts a message code to the caller's handler, CONFIRM for the sure button and
 * CANCEL for the cancel button, so the caller must react and dismiss the dialog.
 */
package com.just.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class NormalDialog extends Dialog {

	private Context context;
	private Handler handler;
	public static final int CONFIRM = 1;
	public static final int CANCEL = 143;

	public NormalDialog(Context context, String hint, Handler handler) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.dialog_sure_cancel);
		this.context = context;
		this.handler = handler;

		// The context must be an Activity, because its window manager supplies the screen size;
		// any other context fails the cast.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		/**
		 * 加载弹出式窗体
		 */
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		View layout1 = inflaterDl.inflate(R.layout.dialog_sure_cancel, null);
		TextView conner_sure = (TextView) layout1
				.findViewById(R.id.conner_sure);
		TextView dialog_msg = (TextView) layout1.findViewById(R.id.dialog_msg);
		TextView conner_cancel = (TextView) layout1
				.findViewById(R.id.conner_cancel);
		dialog_msg.setText(hint);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// On a 1080 by 1920 screen the window becomes 810 wide and 505 tall, since 1920 / 3.8 is
		// truncated.
		params.height = (int) (height / 3.8);
		params.width = (int) (width * 0.75);
		this.getWindow().setAttributes(params);
		// The newly inflated layout replaces the content set above, so the listeners below are
		// attached to the views actually shown.
		getWindow().setContentView(layout1);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


		conner_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(CONFIRM);

			}
		});
		conner_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(CANCEL);

			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
