/*
 * Asks the user to confirm deleting an address at a list position the caller gives. The
 * constructor sizes the window from the screen metrics, inflates a fresh copy of the layout, wires
 * its confirm and cancel buttons and sets it as the window content. Confirm dismisses and posts
 * what=564 with the position to the caller's Handler; cancel only dismisses.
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

/***
 * 确认删除地址
 * 
 */
public class DeleteAddressDialog extends Dialog{

	private Context context;
	private Handler handler;
	private int position;
	public DeleteAddressDialog(Context context, Handler handler,int position){  
		super(context, R.style.dialog);   
	    this.setContentView(R.layout.dialog_delete_address);
 	    this.context = context;
		this.handler = handler;
		this.position = position;
		/**获取屏幕的宽高 */
		DisplayMetrics dm = new DisplayMetrics();   
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int width = dm.widthPixels; /*手机屏幕宽度*/ 
		int height = dm.heightPixels; /*手机屏幕高度*/ 
		/**绑定view */
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_delete_address, null);
		TextView conner_sure = (TextView)layout.findViewById(R.id.conner_sure);
		TextView conner_cancel = (TextView)layout.findViewById(R.id.conner_cancel);
		
		/**调整dialog背景大小*/
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Half the screen height by 80% of its width: a 1080x1920 screen gives 864x960 pixels.
		params.height = (int)(height*0.5);   
		params.width      = (int)(width* 0.8);
		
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
				/**通过触发父页面的handler来更改状态*/
				Message msg = new Message();
				msg.what = 564;
				// The int position is boxed to Integer, so the receiving Handler must cast obj
				// back.
				msg.obj = position;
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
