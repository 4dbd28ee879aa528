/*
 * Shows a grid where the user can pick any number of personal tags. The tag list belongs to the
 * caller: a state string of "1" marks a tag as selected, and clicks flip that state in place.
 * After each change, updateSubmitState rebuilds the selected names in list order and enables
 * submit only when there is at least one. Close posts what=10987; submit posts what=10986 with the
 * list of selected names as obj.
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
import com.cylalia.adapter.IndividualLabelAdapter;
import com.cylalia.bean.ProtocolUsetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性标签dialog
 */
public class IndividualLabelDialog extends Dialog implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private Context context;
	private Handler handler;
	private ImageView closeView;
	private TextView submitView;
	private GridView gridView;
	private IndividualLabelAdapter adapter;

	/**
	 * Replaced by the caller's list, so state changes stay in the caller's tag objects.
	 */
	private List<ProtocolUsetInfo.Data.Tag> tags = new ArrayList<ProtocolUsetInfo.Data.Tag>();
	private String defaultText = "";
	/**
	 * Rebuilt from tags on every update and not edited anywhere else.
	 */
	private List<String> selectedNames = new ArrayList<>();
	
	public IndividualLabelDialog(Context context, Handler handler , List<ProtocolUsetInfo.Data.Tag> list,int itemWidth){
		super(context, R.style.dialog);  
	    this.setContentView(R.layout.dialog_complete_individual_label);
 	    this.context = context;
		this.handler = handler;
		this.tags = list;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
	    WindowManager.LayoutParams wl = this.getWindow().getAttributes();
	    wl.x = 0;
	    wl.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();  
	    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
	    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		initViews();
		// Needs submitView from initViews; the first state comes from tags already marked "1".
		updateSubmitState();

		adapter = new IndividualLabelAdapter(context,tags);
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
	private void updateSubmitState(){
		// Cleared first so repeated calls don't duplicate names; states "1","0","1" give the first
		// and third names.
		selectedNames.clear();
		for(int i=0;i<tags.size();i++){
			if("1".equals(tags.get(i).getState())){
				selectedNames.add(tags.get(i).getName());
			}
		}
		// Enabled only when at least one tag is selected.
		if(selectedNames.size()>0){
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
		for(int i=0;i<tags.size();i++){
			if(position == i){
				// Any state other than "1", null included, counts as unselected and becomes "1";
				// other tags are left alone, unlike the single-select constellation grid.
				if("1".equals(tags.get(i).getState())){
					tags.get(i).setState("0");
				}else{
					tags.get(i).setState("1");
				}
			}
		}
		updateSubmitState();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			handler.sendEmptyMessage(10987);
			break;
		case R.id.submit:
			dismiss();
			// Passes this dialog's own selectedNames list instance as obj.
			handler.obtainMessage(10986,selectedNames).sendToTarget();
			break;
		default:
			break;
		}
		
	}
}
