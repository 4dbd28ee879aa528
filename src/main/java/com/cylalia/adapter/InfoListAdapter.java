/*
 * Shows a list of key/value text rows, one per ProtocolOrderDetail.Info, and reuses recycled row
 * views through a tag-stored holder. Values that contain "&" are passed through
 * TextFormatUtil.highlightAmpersand before display; all other values are shown as plain text.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolOrderDetail;
import com.cylalia.tools.TextFormatUtil;

import java.util.List;

public class InfoListAdapter extends BaseAdapter  {

	private Context context;
	/**
	 * Kept by reference, so the list must be non-null before the adapter is first asked for its
	 * count.
	 */
	private List<ProtocolOrderDetail.Info> infoList;

	public InfoListAdapter(Context context, List<ProtocolOrderDetail.Info> minfoList) {
		this.context = context;
		this.infoList = minfoList;
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new InfoViewHolder();
			// Inflated without a parent, so the list view does the row layout.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_text_item, null);
			viewHolder.keyText = (TextView) convertView.findViewById(R.id.text_key);
			viewHolder.valueText = (TextView) convertView.findViewById(R.id.text_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InfoViewHolder) convertView.getTag();
		}
		// Each bind sets both fields again, because a recycled row still holds the previous item's
		// text.
		ProtocolOrderDetail.Info info = infoList.get(position);
		viewHolder.keyText.setText(info.getKey());
		// getValue() must be non-null, because contains is called on it directly; for example,
		// "A&B" takes the highlighted path and "AB" is set as plain text.
		if (info.getValue().contains("&")) {
			viewHolder.valueText.setText(TextFormatUtil.highlightAmpersand(context, info.getValue()));
		}else{
			viewHolder.valueText.setText(info.getValue());
		}

		return convertView;
	}

	/**
	 * Holds the two text views found once at inflation, so later binds skip findViewById.
	 */
	private final class InfoViewHolder {
		TextView keyText;
		TextView valueText;

	}

}
