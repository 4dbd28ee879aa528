/*
 * Shows a confirm/cancel dialog with a message from the caller. The window is sized from the
 * screen metrics and its content is a freshly inflated layout. Confirm dismisses and posts an
 * empty what=1 to the caller's Handler; cancel only dismisses.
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

public class SureCancelDialog extends Dialog{

	private Context context;
	private Handler handler;
	public SureCancelDialog(Context context, String hint, Handler handler){  
		super(context, R.style.dialog);  
	    this.setContentView(R.layout.dialog_sure_cancel);
 	    this.context = context;
		this.handler = handler;
		/**获取屏幕的宽高 */
		DisplayMetrics dm = new DisplayMetrics();   
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int width = dm.widthPixels; /*手机屏幕宽度*/ 
		int height = dm.heightPixels; /*手机屏幕高度*/ 
		/**绑定view */
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_sure_cancel, null);
 		TextView conner_sure = (TextView)layout.findViewById(R.id.conner_sure);
		TextView dialog_msg = (TextView)layout.findViewById(R.id.dialog_msg);
		TextView conner_cancel = (TextView)layout.findViewById(R.id.conner_cancel);
 		dialog_msg.setText(hint);
		/**调整dialog背景大小*/
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Height is the screen height divided by 3.8 and width is 75%: 1920/3.8 = 505.26 truncates
		// to 505, and a 1080 width gives 810.
		params.height = (int)(height/3.8);   
		params.width      = (int)(width* 0.75);
		getWindow().setAttributes(params);
		this.getWindow().setContentView(layout);  
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		conner_sure.setOnClickListener(clickListener);
		conner_cancel.setOnClickListener(clickListener);
	}  
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
			case R.id.conner_sure:
				dismiss();
				// Confirm carries no payload; the receiver sees only what=1.
				handler.sendEmptyMessage(1);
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
