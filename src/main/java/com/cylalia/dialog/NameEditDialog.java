/*
 * Shows a bottom dialog for editing a name, filled in with the caller's value. A
 * RequiredFieldsWatcher on the edit field decides whether submit is enabled. Both submit and close
 * hide the soft keyboard before dismissing; submit then posts what=10984 with the current text
 * under "content". Touch handling also hides the keyboard when a touch lands outside the window,
 * before the base Dialog handles it.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.ClearEditTextEmoji;

public class NameEditDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private Handler handler;
	private ImageView closeView;
	private ClearEditTextEmoji nameEdit;
	private TextView submitView;
	public NameEditDialog(Context context, Handler handler,String name){
		super(context,R.style.custom_dialog);   
	    this.setContentView(R.layout.dialog_complete_name);
 	    this.context = context;
		this.handler = handler;
	    Window win=getWindow();
		// The other dialogs use ADJUST_NOTHING; this one resizes for the keyboard.
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	    WindowManager.LayoutParams wl = win.getAttributes();
	    wl.x = 0;
	    wl.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();  
	    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
	    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    // Applies the edited attributes (full width, offset by the display height) to the window.
	    onWindowAttributesChanged(wl);  
	    setCanceledOnTouchOutside(true);
	    getWindow().setWindowAnimations(R.style.main_menu_animstyle);
	    /**初始化界面控件**/
	    closeView = (ImageView)findViewById(R.id.close);
	    nameEdit = (ClearEditTextEmoji)findViewById(R.id.me_name_text);
	    nameEdit.setText(name);
	    // Puts the cursor after the filled-in text; skipped when isEmpty reports the name as
	    // empty.
	    if(!StringUtils.isEmpty(name)){
		    nameEdit.setSelection(name.length());
	    }
	    submitView = (TextView)findViewById(R.id.submit);
	    closeView.setOnClickListener(this);
	    submitView.setOnClickListener(this);
	    watchNameText();
	}
	private void watchNameText(){
		RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(nameEdit);
		textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
			@Override
			public void onValidityChanged(boolean isComplete) {
				// A complete field gives an enabled red submit; otherwise submit is disabled with
				// the login_untrangray_button drawable.
				if(isComplete == true){
					submitView.setEnabled(true);
					submitView.setBackground(context.getResources().getDrawable(R.drawable.login_red_button));
				}else{
					submitView.setEnabled(false);
					submitView.setBackground(context.getResources().getDrawable(R.drawable.login_untrangray_button));
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// Hides the keyboard while the field's window is still showing, then dismisses.
			hideKeyboard();
			dismiss();
			break;
		case R.id.submit:
			hideKeyboard();
			dismiss();
			Message msg = new Message();
			msg.what = 10984;
			Bundle bundle = new Bundle();
			// Reads the text at click time, right after dismiss.
			bundle.putString("content", nameEdit.getText().toString());
			msg.setData(bundle);
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs before super, so the keyboard closes even when the base handler then cancels the
		// dialog for an outside touch.
		if (isShowing() && isTouchOutside(getContext(), event)) {
			hideKeyboard();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * True only for an ACTION_DOWN outside the window, and only once the decor view exists.
	 */
	public boolean isTouchOutside(Context context ,MotionEvent event) {
	    return event.getAction() == MotionEvent.ACTION_DOWN
	            && isOutsideWindow(context, event)
	            && (getWindow().peekDecorView() != null);
	}

	private boolean isOutsideWindow(Context context, MotionEvent event){
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();
	    final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
	    final View decorView = getWindow().getDecorView();

	    // Coordinates are relative to the window, and slop widens its bounds: with slop 16 and
	    // width 1080, x=1090 counts as inside and x=1097 as outside.
	    return (x < -slop) || (y < -slop)
	            || (x > (decorView.getWidth()+slop))
	            || (y > (decorView.getHeight()+slop));
	}

	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the hide request when the input method reports no active view.
        boolean isActive = imm.isActive();
        if(isActive){
		    imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
	}

}
