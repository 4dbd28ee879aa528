/*
 * Shows a two-button confirmation; on confirm it closes and sends the Handler given at
 * construction a message with what set to 634, while cancel only closes it. The message has no
 * payload, so the receiver learns only that confirm was tapped. The constructor does all of the
 * setup, including sizing the window from the Activity's display metrics.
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

public class MemberDialog extends Dialog {
	private Context context;
	private Handler handler;
	
	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View view) {
			switch (view.getId()) {
				case R.id.conner_sure:
					dismiss();
					// The handler is used without a null check, so a Handler must be supplied for
					// confirm to work.
					Message msg = new Message();
                    msg.what = 634;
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
	
	public MemberDialog(Context context, Handler handler) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.dialog_member);
		this.context = context;
		this.handler = handler;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// This inflated view replaces the content set from the same layout earlier, which is why
		// the button lookups use it rather than the dialog.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_member, null);
		TextView conner_sure = (TextView) view.findViewById(R.id.conner_sure);
		TextView conner_cancel = (TextView) view.findViewById(R.id.conner_cancel);

		Window window = getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// The window is half the screen height and 80% of its width; for a 1080x1920 screen that
		// is 960 by 864 px.
		params.height = (int) (height * 0.5);
		params.width = (int) (width * 0.8); 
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
