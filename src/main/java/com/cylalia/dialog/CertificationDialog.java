/*
 * Confirm-or-cancel prompt built on the shared dialog_sure_cancel layout, whose message and
 * confirm text the constructor replaces. The caller's Handler receives the result.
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

/**
 * 实名认证提示: confirm sends 784 to go to the verification screen; cancel only dismisses.
 */
public class CertificationDialog extends Dialog {

	private Handler handler;

	/**
	 * context must be an Activity, since its window manager is read through a cast; any other
	 * Context throws ClassCastException.
	 */
	public CertificationDialog(Context context, Handler handler) {
		super(context, R.style.dialog);
		this.handler = handler;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_sure_cancel, null);
		TextView conner_sure = (TextView) layout.findViewById(R.id.conner_sure);
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		TextView conner_cancel = (TextView) layout.findViewById(R.id.conner_cancel);
		dialog_msg.setText("绑定银行卡前需先完成实名认证");
		conner_sure.setText("去认证");
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Three quarters of the screen width, e.g. 810 pixels on a 1080-pixel-wide display.
		params.width = (int) (dm.widthPixels * 0.75);
		getWindow().setAttributes(params);
		getWindow().setContentView(layout);
		conner_sure.setOnClickListener(clickListener);
		conner_cancel.setOnClickListener(clickListener);
	}

	/**
	 * Shared by both buttons, which it tells apart by view id.
	 */
	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
			case R.id.conner_sure:
				// Dismiss comes first, so the dialog is closed whatever the handler then does.
				dismiss();
				handler.sendEmptyMessage(784);
				break;
			case R.id.conner_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
}
