/*
 * Shows message rows in a ListView, putting each ProtocolMsgList.Data content in the title view
 * and its created_at time in the time view. Row views are recycled through a MessageHolder kept as
 * each view's tag.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolMsgList;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private List<ProtocolMsgList.Data> messages;

	public MessageListAdapter(Context context, List<ProtocolMsgList.Data> list) {
		this.context = context;
		messages = list;
	}

	@Override
	public int getCount() {
		// The list is used as given and must not be null; pass an empty list when there are no
		// messages.
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new MessageHolder();
			// Inflating against the parent with attachToRoot false keeps the row XML's layout
			// parameters, and the ListView attaches the view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.messagelist_item, parent, false);
			holder.titleText = convertView.findViewById(R.id.message_title);
			holder.timeText = convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}

		holder.titleText.setText(messages.get(position).getContent());
		holder.timeText.setText(messages.get(position).getCreated_at());
		
		return convertView;
	}

    private MessageHolder holder;
    private final class MessageHolder {
    	private TextView titleText;
    	private TextView timeText;
    }

}
