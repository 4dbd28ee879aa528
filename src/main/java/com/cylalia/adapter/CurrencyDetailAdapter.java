/*
 * Binds money records to rows showing a date and an amount, reusing recycled rows through a tag
 * holder. Only the row at position 0 shows the title layout, so the list reads as one table under
 * a single heading.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolCurrencyDetail;

import java.util.ArrayList;
import java.util.List;

public class CurrencyDetailAdapter extends BaseAdapter{
	
	private List<ProtocolCurrencyDetail.Data> items = new ArrayList<>();
	private Context context;
	private CurrencyDetailHolder holder;

	public CurrencyDetailAdapter(Context context, List<ProtocolCurrencyDetail.Data> mynewslist) {
		super();
		this.context = context;
		// The caller's list is kept rather than copied; changes appear after notifyDataSetChanged.
		items=mynewslist;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return items.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.red_packet_detail_item, null);
			holder=new CurrencyDetailHolder();
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			holder.dateText=(TextView)convertView.findViewById(R.id.currency_detail_date);
			holder.moneyText=(TextView)convertView.findViewById(R.id.currency_detail_money);
			convertView.setTag(holder);
		}else{
			holder=(CurrencyDetailHolder)convertView.getTag();
		}

		// Visibility is set in both branches because a recycled row may come from position 0 with
		// the title still visible.
		if(position==0){
			holder.titleLayout.setVisibility(View.VISIBLE);
		}else{
			holder.titleLayout.setVisibility(View.GONE);
		}

		// getItem returns the list entry itself, so this cast matches the element type.
		ProtocolCurrencyDetail.Data data = (ProtocolCurrencyDetail.Data) getItem(position);

		holder.dateText.setText(data.getCreated_at());
		holder.moneyText.setText(data.getMoney());

		return convertView;
	}

	private final class CurrencyDetailHolder{
		private LinearLayout titleLayout;
		private TextView dateText;
		private TextView moneyText;
	}
}
