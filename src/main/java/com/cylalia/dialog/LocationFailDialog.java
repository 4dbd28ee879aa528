/*
 * Tells the user that locating failed, showing the caller's hint text, and offers a route to a
 * system screen chosen by an error code. With code 12, confirm opens the app's permission settings
 * through VersionUtils. With code 13, confirm opens the system location source settings and the
 * button is relabelled. With any other code, confirm behaves like cancel. The context must be an
 * Activity, since it is cast to one to read display metrics and is then used to start the settings
 * screen.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.VersionUtils;
import com.cylalia.widget.DebounceClickListener;

public class LocationFailDialog extends Dialog {
	private Context context;
	private int errorCode;
	
	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View view) {
			switch (view.getId()) {
				case R.id.conner_cancel:
					dismiss();
					break;
				case R.id.conner_sure:
					dismiss();
					// The dialog is dismissed before navigating, so it is no longer on screen when
					// the user comes back from settings.
					if (errorCode == 12) {
						VersionUtils.openPermissionSettings(context);
					} else if (errorCode == 13) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						context.startActivity(intent);
					}
					
					break;
				default:
					break;
			}
		}
	};
	
	public LocationFailDialog(Context context, String hint, int errorCode) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.dialog_location_faild);
		this.context = context;
		this.errorCode = errorCode;
		
		DisplayMetrics dm = new DisplayMetrics();
		( (Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_location_faild, null);
		TextView conner_sure = (TextView)view.findViewById(R.id.conner_sure);
		TextView conner_cancel = (TextView)view.findViewById(R.id.conner_cancel);
		TextView dialog_msg = (TextView)view.findViewById(R.id.dialog_msg);

		// Only code 13 changes the confirm label; for every other code the layout's default text
		// stays.
		if (errorCode == 13){
			conner_sure.setText("去开启");
		}
		
		dialog_msg.setText(hint);
		Window window = getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// Example: a 1080x1920 screen gives a height of 505 px (1920 / 3.8 = 505.26, truncated)
		// and a width of 810 px.
		params.height = (int) (height / 3.8);
		params.width = (int) (width * 0.75); 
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
