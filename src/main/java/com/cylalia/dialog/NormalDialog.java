/*
 * Shows a modal confirm dialog with a message and confirm-button text from the caller. The window
 * is sized from the screen, and back or outside touches can't close it, so the two buttons are the
 * only way out. Confirm dismisses and posts an empty what=13432 to the caller's Handler; cancel
 * only dismisses.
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

/***
 * 通用dialog
 * 确认按钮文字由调用方传入
 */
public class NormalDialog extends Dialog{

	private Context context;
	private Handler handler;
	private TextView sureView;
	private TextView cancelView;
	public NormalDialog(Context context, Handler handler, String hint, String sure_text){
		super(context, R.style.dialog);
		this.setContentView(R.layout.dialog_normal);
 	    this.context = context;
		this.handler = handler;
		/**获取屏幕的宽高 */
		DisplayMetrics dm = new DisplayMetrics();   
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int width = dm.widthPixels; /*手机屏幕宽度*/ 
		int height = dm.heightPixels; /*手机屏幕高度*/ 
		/**绑定view */
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
 		sureView = (TextView)layout.findViewById(R.id.conner_sure);
		TextView dialog_msg = (TextView)layout.findViewById(R.id.dialog_msg);
		cancelView = (TextView)layout.findViewById(R.id.conner_cancel);
 		dialog_msg.setText(hint);
		/**调整dialog背景大小*/
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Height is the screen height divided by 4.5 and width is 75%: a 1080x1920 screen gives
		// 810x426 after truncation.
		params.height = (int)(height/4.5);
		params.width      = (int)(width* 0.75);
		// Both are off, so neither the back key nor an outside touch closes the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setAttributes(params);
		this.getWindow().setContentView(layout);  
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The confirm label comes from the caller; the cancel label stays as the layout sets it.
		sureView.setText(sure_text);
		sureView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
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
				handler.sendEmptyMessage(13432);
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
