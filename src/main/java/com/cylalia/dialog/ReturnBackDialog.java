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

/**
 * Confirmation dialog that, when confirmed, dismisses itself and sends the item position it was
 * built with to the caller's Handler; cancelling only dismisses.
 */
public class ReturnBackDialog extends Dialog {

	private Context context;
	private Handler handler;
	private int position;
	DebounceClickListener clickListener=new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.conner_cancel:
					dismiss();
					break;
				case R.id.conner_sure:
					dismiss();
					// Message what is 894 and obj is the position boxed as an Integer, so the
					// handler must match on 894 and cast obj back.
					Message msg=new Message();
					msg.what= 894;
					msg.obj=position;
					handler.sendMessage(msg);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Context must be an Activity, because it is cast to read the display size.
	 */
	public ReturnBackDialog(final Context context, Handler handler, int position) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_return_back);
		this.context=context;
		this.handler=handler;
		this.position=position;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		// Views are looked up in this separately inflated layout, which then replaces the content
		// set above through the window.
		View  layout= LayoutInflater.from(context).inflate(R.layout.dialog_return_back, null);
		TextView conner_sure=layout.findViewById(R.id.conner_sure);
		TextView conner_cancel=layout.findViewById(R.id.conner_cancel);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Half the screen height and 80% of its width: 1080x1920 gives an 864x960 px window.
		params.height = (int) (height*0.5);
		params.width=(int) (width*0.8);
		getWindow().setAttributes(params);
		getWindow().setContentView(layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		conner_sure.setOnClickListener(clickListener);
		conner_cancel.setOnClickListener(clickListener);
	}
	

	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
