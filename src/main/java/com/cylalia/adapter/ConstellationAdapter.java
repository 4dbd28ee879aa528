/*
 * List adapter that shows each ConstellationBean as one title TextView, styled as chosen or not
 * chosen by the bean's select flag. Rows are recycled through a holder stored in the view tag, and
 * the holder field is reassigned on every getView call.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ConstellationBean;

import java.util.List;

/**
 * 星座
 *
 *
 */
public class ConstellationAdapter extends BaseAdapter {

	// 声明变量
	private List<ConstellationBean> items;
	private Context context;
	private ConstellationBean currentItem;
	/**
	 * Shared across calls and overwritten by each getView, so it only refers to the row being
	 * bound during that call.
	 */
	private ConstellationHolder holder;

	// 构造函数，传递数据
	public ConstellationAdapter(Context context, List<ConstellationBean> logoList) {
		this.context = context;
		items = logoList;
	}

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated with its holder stored as the tag; a recycled row reads that same
		// holder back.
		if (convertView == null) {
			holder = new ConstellationHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.complete_constellation_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_txt);
			convertView.setTag(holder);
		} else {
			holder = (ConstellationHolder) convertView.getTag();
		}

		// An exception during binding is printed and the row is still returned, possibly still
		// showing the previous item's title and style.
		try {
			currentItem = items.get(position);

			holder.titleView.setText(currentItem.getTitle());

			// Both branches set text colour and background, so a recycled row never keeps another
			// item's chosen styling.
			if (currentItem.getSelect()) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
				holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.login_red_button));
			} else {
				holder.titleView.setTextColor(context.getResources().getColor(R.color._D0B168));
				holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.login_circle_button));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	// 内部类
	private final class ConstellationHolder {
		private TextView titleView;
	}

}
