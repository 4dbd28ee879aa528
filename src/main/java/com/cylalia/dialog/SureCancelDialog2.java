/*
 * Shows a message supplied by the caller with confirm and cancel buttons and reports a
 * confirmation to a Handler, tagged with the index given at construction. Cancel only closes the
 * dialog. Confirm closes it and sends a message with what 1 and the index as its object. All
 * setup, including sizing the window to the Activity's screen, happens in the constructor.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.widget.DebounceClickListener;

public class SureCancelDialog2 extends Dialog {

	private Context context;
	private int index;
	private Handler handler;

	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View view) {
			switch (view.getId()) {
				case R.id.conner_cancel:
					dismiss();
					break;
				case R.id.conner_sure:
					dismiss();
					// The receiver must check for what 1 and unbox obj as an Integer to recover
					// the index; the handler is used without a null check, so it must be non-null.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = index;
					handler.sendMessage(msg);
					break;
				default:
					break;
			}
		}
	};

	public SureCancelDialog2(Context context, String hint, Handler handler, int index) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.dialog_sure_cancel);
		this.context = context;
		this.handler = handler;

		this.index = index;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// The view inflated here replaces the earlier content, so the message and buttons set up
		// below are the ones actually shown.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure_cancel, null);
		TextView conner_sure =  view.findViewById(R.id.conner_sure);
		TextView dialog_msg =  view.findViewById(R.id.dialog_msg);
		TextView conner_cancel =  view.findViewById(R.id.conner_cancel);

		dialog_msg.setText(hint);
		Window window = getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// Example: a 1080x1920 screen gives a window 426 px high (1920 / 4.5 = 426.67, truncated)
		// and 756 px wide.
		params.height = (int) (height / 4.5);
		params.width = (int) (width * 0.7);
		window.setAttributes(params);
		window.setContentView(view);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		conner_sure.setOnClickListener(clickListener);
		conner_cancel.setOnClickListener(clickListener);


	}

	public void dismiss() {
		super.dismiss();
	}

}
