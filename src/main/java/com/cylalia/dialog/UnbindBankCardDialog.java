/*
 * Confirm-or-cancel prompt on the shared dialog_sure_cancel layout that carries the position of
 * the card to unbind. The constructor stores the index and the Handler, and only the confirm
 * button uses them.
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
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.DebounceClickListener;

/**
 * 解绑银行卡确认: confirm sends 594 with the card's index in obj; cancel only dismisses.
 */
public class UnbindBankCardDialog extends Dialog {

	private Handler handler;
	/**
	 * Passed back unchanged; the dialog never checks it against any list.
	 */
	private int index;

	/**
	 * context must be an Activity, because its window manager is reached through a cast.
	 */
	public UnbindBankCardDialog(Context context, String hint, Handler handler, int index) {
		super(context, R.style.dialog);
		this.handler = handler;
		this.index = index;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_sure_cancel, null);
		TextView conner_sure = (TextView) layout.findViewById(R.id.conner_sure);
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		TextView conner_cancel = (TextView) layout.findViewById(R.id.conner_cancel);
		// An empty hint shows the default question.
		dialog_msg.setText(StringUtils.isEmpty(hint) ? "确定要解除绑定该银行卡吗？" : hint);
		conner_sure.setText("解绑");
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Three quarters of the screen width, e.g. 540 pixels on a 720-pixel-wide display.
		params.width = (int) (dm.widthPixels * 0.75);
		getWindow().setAttributes(params);
		getWindow().setContentView(layout);
		conner_sure.setOnClickListener(clickListener);
		conner_cancel.setOnClickListener(clickListener);
	}

	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
			case R.id.conner_sure:
				// Closed before the message goes out, whatever the handler does with it.
				dismiss();
				Message msg = new Message();
				msg.what = 594;
				// The int is boxed into an Integer, so the receiver casts obj to Integer to read
				// it back.
				msg.obj = index;
				handler.sendMessage(msg);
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
