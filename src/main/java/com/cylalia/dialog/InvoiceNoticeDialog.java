/*
 * Shows a single-button notice dialog whose window is sized from the hosting Activity's screen
 * metrics, and the confirm view only closes it. The constructor builds the whole window, so the
 * dialog is ready to show as soon as it is constructed. The context passed in must be an Activity,
 * because it is cast to one to read the display metrics.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.widget.DebounceClickListener;

public class InvoiceNoticeDialog  extends Dialog {
	private Context context;
	private int index;
	private Handler handler;
	/**
	 * Reacts only to the confirm view's id; any other id falls through to default and is ignored.
	 */
	DebounceClickListener confirmListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View view) {
			switch (view.getId()) {
				case R.id.conner_sure:
					dismiss();
					break;
				default:
					break;
			}
		}
	};
	public InvoiceNoticeDialog(Context context) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.dialog_invoice_notice);
		this.context = context;
		this.handler = handler;
		this.index = index;
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// A second copy of the same layout is inflated here, and window.setContentView below
		// replaces the content set at the top of the constructor, so the listener has to be
		// attached to this copy's view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_invoice_notice, null);
		TextView conner_sure = (TextView) view.findViewById(R.id.conner_sure);
		
		// 得到dialog的窗体
		Window window = getWindow();
		// 设置窗口高度 and 宽度
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// Example: on a 1080x1920 screen the window is 960 px high and 918 px wide, and the int
		// cast truncates any fraction.
		params.height = (int) (height * 0.5);
		params.width = (int) (width * 0.85);
		window.setAttributes(params);
		// 将view添加到dialog中
		window.setContentView(view);
		// SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing when a keyboard appears, and
		// clearing FLAG_ALT_FOCUSABLE_IM lets views in the dialog work with the input method.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		conner_sure.setOnClickListener(confirmListener);
	}
	
	public void dismiss() {
		super.dismiss();
	}
}
