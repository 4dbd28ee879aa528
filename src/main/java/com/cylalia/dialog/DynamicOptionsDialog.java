/*
 * Shows a bottom options menu for a posted item, known by its dynamic_id and list position. The
 * constructor inflates the options layout, stretches the window to full width, applies the
 * attributes and picks which rows to show: report and share are always hidden, and delete is
 * hidden when type is "2". Each option dismisses the dialog and posts a Message to the caller's
 * Handler: delete sends what=1232 with position and id in a bundle, report sends 1233 and adds the
 * content, share sends 12333 with no data; cancel only dismisses.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
 * 选项框Dialog
 */
public class DynamicOptionsDialog extends Dialog {
	private Context context;
	private Handler handler;
	private TextView deleteView;
	private TextView reportView;
	private TextView shareView;
	private String dynamicId;
	private String content;
	private int position;
	public DynamicOptionsDialog(Context context, Handler handler ,String type,int position,String dynamic_id,String content) {
		super(context, R.style.transparentFrameWindowStyle);
		this.setContentView(R.layout.dialog_auth);
		this.context = context;
 	    this.handler = handler;
 	    this.dynamicId = dynamic_id;
 	    this.content = content;
 	    this.position = position;
		/**获取屏幕的宽高 */
		DisplayMetrics dm = new DisplayMetrics();   
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);   
		/**绑定view */
   		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_delete_report, null);
    	deleteView = (TextView)layout.findViewById(R.id.delete);
    	reportView = (TextView)layout.findViewById(R.id.report);
    	shareView = (TextView)layout.findViewById(R.id.share);
    	TextView conner_cancel = (TextView)layout.findViewById(R.id.conner_cancel);
    	WindowManager.LayoutParams wl = this.getWindow().getAttributes();
	    wl.x = 0;
	    // Offset equal to the display height, with full width and wrapped height.
	    wl.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();  
	    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
	    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    // Pushes the edited attributes to the window so the changes to wl take effect.
	    onWindowAttributesChanged(wl);  
	    setCanceledOnTouchOutside(true);
		this.getWindow().setContentView(layout);  
		this.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
		/**隐藏/显示举报删除*/
		reportView.setVisibility(View.GONE);
		// Only the exact string "2" hides delete; null or any other value shows it.
		if("2".equals(type)){
			deleteView.setVisibility(View.GONE);
		}else{
			deleteView.setVisibility(View.VISIBLE);
		}
		/**隐藏分享*/
		shareView.setVisibility(View.GONE);
		deleteView.setOnClickListener(clickListener);
		reportView.setOnClickListener(clickListener);
		shareView.setOnClickListener(clickListener);
		conner_cancel.setOnClickListener(clickListener);
	}  
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			// Made fresh for each click, so a sent Message is never reused; cancel builds one and
			// drops it.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.delete:
				dismiss();
				msg.what = 1232;
				// The receiver must read back these exact keys; report also adds
				// home_page_content.
				bundle.putInt("home_page_position", position);
				bundle.putString("home_page_dynamicid", dynamicId);
				msg.setData(bundle);
				handler.sendMessage(msg);
				break;
			case R.id.report:
				dismiss();
				msg.what = 1233;
				bundle.putInt("home_page_position", position);
				bundle.putString("home_page_dynamicid", dynamicId);
				bundle.putString("home_page_content", content);
				msg.setData(bundle);
				handler.sendMessage(msg);
				break;
			case R.id.share:
				dismiss();
				msg.what = 12333;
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
