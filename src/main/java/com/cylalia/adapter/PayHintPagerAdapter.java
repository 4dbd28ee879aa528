/*
 * Pages through views the caller has already built. The view for a position is added to the
 * container when the pager asks for it and removed when the pager drops it. The views stay in
 * payHintList, so a removed page is the same view added again later.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class PayHintPagerAdapter extends PagerAdapter{

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPayHintView(container, position);
	}

	private Context context;
	private List<View> payHintList;
	
	public PayHintPagerAdapter(Context context, List<View> payHintList) {
		this.context = context;
		this.payHintList = payHintList;
	}

	@Override
	public int getCount() {
		return payHintList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Each element of payHintList must be a LinearLayout, or this cast throws ClassCastException.
	 */
	public LinearLayout createPayHintView(ViewGroup container, int position) {
		LinearLayout payHintLayout = (LinearLayout) payHintList.get(position);
		container.addView(payHintLayout);
		return payHintLayout;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		LinearLayout payHintLayout = (LinearLayout) object;
		container.removeView(payHintLayout);
	}
}
