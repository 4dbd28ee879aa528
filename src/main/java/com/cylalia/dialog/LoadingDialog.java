/*
 * Shows a spinner dialog with optional text that outside touches cannot dismiss. The circular
 * animation starts at construction and stops when the dialog is dismissed.
 */
package com.cylalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.circularprogressview.CircularProgressView;

public class LoadingDialog extends Dialog {
	
	private CircularProgressView progressView;
	private TextView percentageText;
	@SuppressWarnings("unused")
	private Context context;

	public LoadingDialog(Context context,String content) {
		super(context, R.style.circular_dialog);
		this.context=context;
		setContentView(R.layout.circular_loading_dialog);
		setCanceledOnTouchOutside(false);
		progressView = (CircularProgressView) findViewById(R.id.progress_view);
		percentageText = (TextView) findViewById(R.id.loading_dialog_percentage);
		// Non-empty content replaces the layout's default label; otherwise the label is left
		// untouched.
		if(!StringUtils.isEmpty(content)){
			percentageText.setText(content);
		}
		progressView.startAnimation();
	}


	@Override
	public void dismiss() {
		// Any exception from stopping the animation or from dismissing is printed and swallowed,
		// so dismiss never throws to the caller.
		try {
			if (progressView != null) {
				progressView.stopAnimation();
			}
			super.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
