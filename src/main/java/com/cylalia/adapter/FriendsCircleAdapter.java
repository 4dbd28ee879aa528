/*
 * List adapter for the friends list, showing each friend's username, a membership badge and a
 * membership status text. Only the last row shows its divider, and every field is rewritten on
 * each bind so recycled rows carry nothing over.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolFriendsCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈
 */
public class FriendsCircleAdapter extends BaseAdapter {

	// 声明变量
	private List<ProtocolFriendsCircle.Data> items = new ArrayList<>();
	private Context context;
	private FriendsCircleHolder holder;

	// 构造函数，传递数据
	public FriendsCircleAdapter(Context context, List<ProtocolFriendsCircle.Data> mynewslist) {
		this.context = context;
		// Stored as given, so a null list makes getCount throw a NullPointerException.
		items = mynewslist;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the item layout's root layout_ attributes are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_circle_item, null);
			holder = new FriendsCircleHolder();
			holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
			holder.vipView = (ImageView) convertView.findViewById(R.id.vip_img);
			holder.daysView = (TextView) convertView.findViewById(R.id.days_num);
			holder.dividerView = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (FriendsCircleHolder) convertView.getTag();
		}

		// Example: with five friends only position 4 shows the divider; both branches set it
		// because rows are recycled.
		if (position == items.size() - 1) {
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}

		ProtocolFriendsCircle.Data data = (ProtocolFriendsCircle.Data) getItem(position);

		holder.nicknameView.setText(data.getUsername());

		//会员 0:开通,1:未开通
		if ("0".equals(data.getIs_member())) {
            holder.vipView.setVisibility(View.VISIBLE);
            holder.daysView.setText("已开通");
            holder.daysView.setTextColor(context.getResources().getColor(R.color._D0B168));
		} else {
            holder.vipView.setVisibility(View.GONE);
            holder.daysView.setText("未开通");
            holder.daysView.setTextColor(context.getResources().getColor(R.color._999999));
        }

		return convertView;
	}

	// 内部类
	private final class FriendsCircleHolder {
		private TextView nicknameView;
		private TextView daysView;
		private ImageView vipView;
		private View dividerView;
	}
}
