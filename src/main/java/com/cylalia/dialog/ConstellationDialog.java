/*
 * Shows a dialog where the user picks at most one constellation from a grid, then reports the
 * choice to the caller's Handler. The constructor sets up the window, binds the views, sets the
 * submit button from the caller's current constellation string, and attaches an adapter over the
 * caller's list. Each item click rewrites the select flags so that at most one bean stays
 * selected, stores that bean's title and re-checks the submit button. Close posts what=10983 and
 * submit posts what=10985 with the stored title as obj; both dismiss first.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.ConstellationAdapter;
import com.cylalia.bean.ConstellationBean;
import com.cylalia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择星座dialog
 */
public class ConstellationDialog extends Dialog implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private Context context;
	private Handler handler;
	private ImageView closeView;
	private TextView submitView;
	private GridView gridView;
	private ConstellationAdapter adapter;

	/**
	 * The constructor replaces this with the caller's list itself, so select flags changed here
	 * show up for the caller and for the adapter.
	 */
	private List<ConstellationBean> constellations = new ArrayList<>();
	private String constellationStr = "";
	/**
	 * Only item clicks set this, so it starts empty even when constellationStr is not empty.
	 */
	private String selectedTitle = "";
	
	public ConstellationDialog(Context context, Handler handler , List<ConstellationBean> list,String constellation_str,int itemWidth){
		super(context, R.style.dialog);  
	    this.setContentView(R.layout.dialog_complete_constellation);
 	    this.context = context;
		this.handler = handler;
		this.constellations = list;
		this.constellationStr = constellation_str;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
	    WindowManager.LayoutParams wl = this.getWindow().getAttributes();
	    wl.x = 0;
	    // Sets the vertical offset to the full display height; this edits the window's attribute
	    // object in place.
	    wl.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();  
	    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
	    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		initViews();
		// Must come after initViews, because it uses submitView.
		updateSubmitState(constellation_str);

		adapter = new ConstellationAdapter(context,this.constellations);
		// Gap between grid columns, in pixels, as the caller passes it.
		gridView.setHorizontalSpacing(itemWidth);//设置列间距
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);


	}
	
	private void initViews(){
		closeView = (ImageView)this.findViewById(R.id.close);
		submitView = (TextView)this.findViewById(R.id.submit);
		gridView = (GridView)this.findViewById(R.id.gridView);
		closeView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}
	/**
	 * 更新提交按钮状态
	 */
	private void updateSubmitState(String constellation_str){
		// A non-empty string enables submit with the red drawable; an empty one disables it on a
		// flat grey colour.
		if(!StringUtils.isEmpty(constellation_str)){
			submitView.setEnabled(true);
			submitView.setBackground(context.getResources().getDrawable(R.drawable.login_red_button));
		}else{
			submitView.setEnabled(false);
			submitView.setBackgroundColor(context.getResources().getColor(R.color._E7E7E7));
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Single-select toggle: if bean 2 is selected, clicking 2 clears it and empties the title;
		// clicking 0 instead selects 0, clears 2 and stores bean 0's title.
		for(int i=0;i<constellations.size();i++){
			if(position == i){
				if(constellations.get(i).getSelect()){
					constellations.get(i).setSelect(false);
					selectedTitle = "";
				}else{
					constellations.get(i).setSelect(true);
					selectedTitle = constellations.get(i).getTitle();
				}
			}else{
				constellations.get(i).setSelect(false);
			}
		}
		updateSubmitState(selectedTitle);
		// Redraws the grid so the changed flags are shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			// Dismisses first, then tells the caller the dialog was closed without a choice.
			handler.sendEmptyMessage(10983);
			break;
		case R.id.submit:
			dismiss();
			handler.obtainMessage(10985,selectedTitle).sendToTarget();
			break;
		default:
			break;
		}
		
	}
}
