/*
 * Draws a vertical logistics timeline from a list of Protocollogist.Data entries, with one row per
 * entry. Each row's icon, connecting lines, colours and top padding depend on whether it is the
 * first row, the last row or a middle row. The screen size is read once in the constructor, and
 * the status text padding is scaled from that height. Recycled rows keep their TraceViewHolder as
 * the view tag, and each branch resets every visibility and colour it uses.
 */
package com.cylalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.Protocollogist;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LogisticsTraceAdapter extends BaseAdapter {

	private List<Protocollogist.Data> trackList = new ArrayList<Protocollogist.Data>();
	private Context context;
	private LayoutInflater inflater;
    int screenWidth;
    int  screenHeight;
	
	/**
	 * The context is cast to Activity to read display metrics, so passing any other Context throws
	 * ClassCastException.
	 */
	public LogisticsTraceAdapter(Context context, List<Protocollogist.Data> tradeLists) {
		this.trackList = tradeLists;
		this.context = context;
		inflater = LayoutInflater.from(context);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	}

	@Override
	public int getCount() {

		// A null list gives zero rows instead of failing.
		return trackList == null ? 0 : trackList.size();
	}

	@Override
	public Object getItem(int position) {
		return trackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TraceViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pre_pay_success_item, null);
			holder = new TraceViewHolder();
			holder.upLine = convertView.findViewById(R.id.v_up_line);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.traceInfo = (TextView) convertView.findViewById(R.id.tv_trace_info);
			holder.downLine = convertView.findViewById(R.id.v_down_line);
			holder.traceStatus = (TextView) convertView.findViewById(R.id.tv_trace_status);

			convertView.setTag(position);
			// This replaces the position tag set just above, so getTag on a recycled row returns
			// the holder that the cast below expects.
			convertView.setTag(holder);
		} else {
			holder = (TraceViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed and swallowed, so the row is still returned,
		// possibly half-bound.
		try {
			// The first row is the newest entry: its up line is hidden, it uses the arrive icon
			// and the _D0B168 colour, and its info text is made visible again in case this view
			// was recycled from the last row.
			if (position == 0) {
				holder.upLine.setVisibility(View.INVISIBLE);
				holder.traceStatus.setTextColor(context.getResources().getColor(R.color._D0B168));
				holder.traceInfo.setVisibility(View.VISIBLE);
				holder.traceInfo.setTextColor(context.getResources().getColor(R.color._D0B168));
				holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.logistics_track_arrive));
				// For example, a screen height of 1334 gives 0.011244378 × 1334 ≈ 15.0, which
				// truncates to 14 pixels of top padding.
				holder.traceStatus.setPadding(0, (int) (0.011244378F *screenHeight), 0, 0);
				holder.downLine.setVisibility(View.VISIBLE);
			} else {
				// With a single entry, position 0 is also the last position, but the first-row
				// branch above wins, so that row keeps its down line.
				if (position == trackList.size() - 1) {
					holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.logistics_track_point));
					holder.upLine.setVisibility(View.VISIBLE);
					holder.downLine.setVisibility(View.GONE);
					// The last row hides its content text and down line and shows only the status
					// in _999999.
					holder.traceInfo.setVisibility(View.GONE);
					holder.traceStatus.setTextColor(context.getResources().getColor(R.color._999999));
					holder.traceStatus.setPadding(0, DensityUtils.scaleHeight(4,screenHeight), 0, 0);
				} else {
					holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.logistics_track_point));
					holder.downLine.setVisibility(View.VISIBLE);
					holder.upLine.setVisibility(View.VISIBLE);
					holder.traceInfo.setVisibility(View.VISIBLE);
					holder.traceInfo.setTextColor(context.getResources().getColor(R.color._999999));
					holder.traceStatus.setTextColor(context.getResources().getColor(R.color._999999));
					holder.traceStatus.setPadding(0, DensityUtils.scaleHeight(3,screenHeight), 0, 0);
				}
			}
			// An empty freight state hides the status view entirely rather than leaving a blank
			// line; the content text is always set.
			if (!StringUtils.isEmpty(trackList.get(position).getFreight_state())) {
				holder.traceStatus.setText(trackList.get(position).getFreight_state());
				holder.traceStatus.setVisibility(View.VISIBLE);
			} else {
				holder.traceStatus.setVisibility(View.GONE);
			}
			holder.traceInfo.setText(trackList.get(position).getContent());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the five row views found at inflation; they are read back from the tag on recycle.
	 */
	class TraceViewHolder {
		private View upLine;
		private ImageView stateIcon;
		private TextView traceStatus;
		private TextView traceInfo;
		private View downLine;
	}

}
