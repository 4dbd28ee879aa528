/*
 * Shows rule entries, each with a main text and an optional secondary text, separated by divider
 * lines. The secondary text is hidden when it is empty, and the divider is hidden under the last
 * row.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolReturnBack;
import com.cylalia.utils.StringUtils;

import java.util.List;

public class RulesAdapter extends BaseAdapter{
	private List<ProtocolReturnBack.Rules> rules;
	private Context context;
	
	public RulesAdapter(Context context, List<ProtocolReturnBack.Rules> minfoList) {
		super();
		this.context = context;
		// The caller's list is kept, not copied; getCount reads its size on every call.
		rules=minfoList;
	}

	public int getCount() {
		return rules.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RulesHolder viewHolder;
		if(convertView==null){
			viewHolder=new RulesHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.rules_text_item, null);
			viewHolder.valueText =(TextView)convertView.findViewById(R.id.text_value);
			viewHolder.ruleText =(TextView)convertView.findViewById(R.id.text_rules);
			viewHolder.lineView =(View)convertView.findViewById(R.id.line_view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(RulesHolder)convertView.getTag();
		}

		ProtocolReturnBack.Rules info = rules.get(position);
		viewHolder.valueText.setText(info.getBlack_text());
		// StringUtils.isEmpty decides whether the secondary text shows, and visibility is set both
		// ways so recycled rows do not keep a stale state.
		if(!StringUtils.isEmpty(info.getGlay_text())) {
			viewHolder.ruleText.setVisibility(View.VISIBLE);
			viewHolder.ruleText.setText(info.getGlay_text());
		}else{
			viewHolder.ruleText.setVisibility(View.GONE);
		}
		// With 3 rules, only position 2 hides its divider; the others show it.
		if(position == rules.size()-1){
			viewHolder.lineView.setVisibility(View.GONE);
		}else{
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private final class RulesHolder{
		TextView valueText,ruleText;
		private View lineView;
	}
}
