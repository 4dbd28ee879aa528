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
 * Confirmation dialog that dismisses itself and notifies the caller's Handler with message code
 * 891 when confirmed; cancelling only dismisses.
 */
public class RevocationDialog extends Dialog {

	private Context context;
	private Handler handler;
	private int position;
	/**
	 * Both buttons share one debounced listener that dispatches on view id.
	 */
	DebounceClickListener clickListener=new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.conner_cancel:
					dismiss();
					break;
				case R.id.conner_sure:
					dismiss();
					// obj carries the position field, boxed as an Integer; the handler must match
					// on what 891.
					Message msg=new Message();
					msg.what= 891;
					msg.obj=position;
					handler.sendMessage(msg);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Context must be an Activity, since it is cast to read the display metrics.
	 */
	public RevocationDialog(final Context context, Handler handler) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_revocation);
		this.context=context;
		this.handler=handler;
		this.position=position;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		// Button lookups use this separately inflated layout, which then becomes the window
		// content.
		View  layout= LayoutInflater.from(context).inflate(R.layout.dialog_revocation, null);
		TextView conner_sure=layout.findViewById(R.id.conner_sure);
		TextView conner_cancel=layout.findViewById(R.id.conner_cancel);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 80% of screen width and half its height, e.g. 864x960 px on a 1080x1920 display.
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
