/*
 * Shows income-detail rows in a ListView from a list of ProtocolMemberinfoList.Data that the
 * caller supplies, recycling row views through a DetailHolder kept as each view's tag. The state
 * of each row decides how it looks. A state "0" row shows a cancel control and folds the amount
 * into the title, while any other state shows the amount in its own text view. Taps on the cancel
 * control are passed, with the row position, to the listener set by setOnCancelListener.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolMemberinfoList;
import com.cylalia.tools.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * FileName: CurrencyDetailAdapter4
 * Description:收益明细
 * 
 */
public class CurrencyDetailAdapter4 extends BaseAdapter{
	private Context context;
	private List<ProtocolMemberinfoList.Data> dataList = new ArrayList<ProtocolMemberinfoList.Data>();
	public OnCancelClickListener cancelListener;
	
	public CurrencyDetailAdapter4(Context context, List<ProtocolMemberinfoList.Data> mynewslist) {
		this.context = context;
		// The list is held by reference, so changes the caller makes to it show after
		// notifyDataSetChanged.
		dataList = mynewslist;
	}
	
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public int getCount() {
		return dataList.size();
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.currency_detail_item, null);
			holder = new DetailHolder();
			holder.titleText = convertView.findViewById(R.id.currency_detail_title);
			holder.moneyText = convertView.findViewById(R.id.currency_detail_money);
			holder.dateText = convertView.findViewById(R.id.currency_detail_date);
			holder.cancelButton = convertView.findViewById(R.id.currency_detail_cancel);
			convertView.setTag(holder);
		} else {
			holder = (DetailHolder) convertView.getTag();
		}
		final ProtocolMemberinfoList.Data data = (ProtocolMemberinfoList.Data) getItem(position);
		
		
		// Both branches set the visibility of cancelButton and moneyText, because a recycled row
		// may still carry the other state's settings.
		if ("0".equals(data.getState())) {
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.moneyText.setVisibility(View.GONE);
			// A zero amount leaves the title plain. Otherwise, for example money "5", the
			// memberList_hint format string is filled with "5" and styled together with the title.
			if (Double.parseDouble(data.getMoney()) == 0) {
				holder.titleText.setText(data.getTitle());
			} else {
				holder.titleText.setText(TextFormatUtil.styleTitleHint(context, data.getTitle(), String.format(
						context.getResources().getString(R.string.memberList_hint), data.getMoney())));
			}

		} else {
			holder.cancelButton.setVisibility(View.GONE);
			holder.moneyText.setVisibility(View.VISIBLE);
			holder.moneyText.setTextColor(context.getResources().getColor(R.color._333333));
			holder.moneyText.setText(data.getMoney());
			holder.titleText.setText(data.getTitle());
		}
		
		holder.dateText.setText(data.getCreate_time());
		
		// A new listener is attached on every bind so that the captured position matches the row
		// now shown. With no listener set, taps do nothing.
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancel(position);
				}
			}
		});
		
		return convertView;
	}
	
	public void setOnCancelListener(OnCancelClickListener cancleListener) {
		this.cancelListener = cancleListener;
	}
	
    private DetailHolder holder;
    private final class DetailHolder {
    	private TextView titleText;
    	private TextView moneyText;
    	private TextView dateText;
    	private TextView cancelButton;
    }
	
	public interface OnCancelClickListener {
		public void onCancel(int position);
	}

}
