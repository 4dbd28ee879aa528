package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.listener.CompleteCallback;
import com.cylalia.widget.DebounceClickListener;

/**
 * Information dialog showing a title and message with a single confirm button, which runs the
 * optional completion callback and then closes.
 */
public class RuleDialog extends Dialog {

	private Context context;
	private String hint;
	private CompleteCallback confirmListener;


	DebounceClickListener clickListener=new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.conner_sure:
					// The callback runs before dismiss and is skipped while confirmListener is
					// null.
					if(confirmListener!=null)
						confirmListener.onComplete();
					dismiss();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Context must be an Activity, because it is cast to read the screen size.
	 */
	public RuleDialog(final Context context, String title, String hint) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_rule);
		this.context=context;
		this.hint=hint;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		// Title, message and button are set on this separately inflated layout, which replaces the
		// content view once it is attached to the window.
		View  layout= LayoutInflater.from(context).inflate(R.layout.dialog_rule, null);
		TextView title_tv = layout.findViewById(R.id.title);
		TextView conner_sure = layout.findViewById(R.id.conner_sure);
		TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
		title_tv.setText(title);
		dialog_msg.setText(hint);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is 75% of screen width and height/3.5 tall, so 1080x1920 gives 810x548 px.
		params.height = (int) (height/3.5);
		params.width=(int) (width*0.75);
		getWindow().setAttributes(params);
		getWindow().setContentView(layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		conner_sure.setOnClickListener(clickListener);
	}
	

	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
