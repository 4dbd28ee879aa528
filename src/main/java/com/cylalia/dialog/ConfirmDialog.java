/*
 * Modal confirmation dialog showing a message with confirm and cancel buttons; confirming
 * dismisses it and posts the message text to the caller's Handler.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.widget.DebounceClickListener;

public class ConfirmDialog extends Dialog {
	private String hint;
	private Context context;
	private TextView sureButton;
	private TextView cancelButton;
	private Handler handler;

	/**
	 * Confirm dismisses and sends a message with what 13432 and the hint as obj, so the receiving
	 * handler must switch on that value; cancel only dismisses.
	 */
	DebounceClickListener clickListener=new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.conner_sure:
					dismiss();
					handler.obtainMessage(13432,hint).sendToTarget();
					break;
				case R.id.conner_cancel:
					dismiss();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Context must be an Activity, because it is cast to read the display size.
	 */
	public ConfirmDialog(final Context context,Handler handler,String hint,String sure_text) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_normal);
		this.context=context;
		this.handler=handler;
		this.hint=hint;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
		sureButton=(TextView) layout.findViewById(R.id.conner_sure);
		TextView dialog_msg=(TextView) layout.findViewById(R.id.dialog_msg);
		cancelButton=(TextView) layout.findViewById(R.id.conner_cancel);
		dialog_msg.setText(hint);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Size is relative to the screen: on 1080x1920 the window is 810 px wide and 426 px tall.
		params.height = (int) (height/4.5);
		params.width = (int) (width*0.75);
		// Neither the back key nor outside taps close the dialog, so only the two buttons do.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setAttributes(params);
		getWindow().setContentView(layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		sureButton.setText(sure_text);
		sureButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
	

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
