/*
 * Shows a list of ProtocolHome.Good entries in NineGridView cells, each cell being either a "more"
 * image or a good with its image, name, price and out-of-stock marker. a(View, ViewGroup) inflates
 * or reuses a cell and puts its views in the shared holder field. a(View, int) then fills that
 * same holder, so it must follow the first call for the same cell. Both clickable views share one
 * debounced listener, which reads the position stored as the view's tag.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.bean.ProtocolHome;
import com.cylalia.tools.IntentExtras;
import com.cylalia.utils.ImageUtils;
import com.cylalia.view.activity.NewRecommendActivity;
import com.cylalia.view.activity.PreShopDetailActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.ixtatro.ninegrid.NineGridView;

import java.util.List;

public class ShopItemAdapter extends NineGridView.a<ProtocolHome.Good> {
	private Context context;
	List<ProtocolHome.Good> items;
	/**
	 * Holds the views of the cell last created or reused by a(View, ViewGroup); a(View, int) fills
	 * this field instead of reading the view's tag.
	 */
	ViewHolder holder = null;
	private String activeId;
	private String activeName;

	public ShopItemAdapter(Context context, List<ProtocolHome.Good> itemDatas,String activeId,String activeName) {
		super(context, itemDatas);
		this.context = context;
		this.items = itemDatas;
		this.activeId=activeId;
		this.activeName=activeName;
	}

	@Override
	protected View a(View convertView, ViewGroup parent) {
		// A null convertView means a new cell, so its views are found once and stored as its tag;
		// a reused cell gets them back from getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_shop_item, null);

			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.shop_item_layout);
			holder.moreView = (ImageView) convertView.findViewById(R.id.find_more);

			holder.logoView = (ImageView) convertView.findViewById(R.id.shop_logo1);
			holder.stockLayout = (LinearLayout) convertView.findViewById(R.id.shop_stock);

			holder.nameView = (TextView) convertView.findViewById(R.id.shop_name1);
			holder.priceView = (TextView) convertView.findViewById(R.id.shop_price);

			//按比例缩放控件
			ImageUtils.resizeImageArea(context,holder.logoView);
			ImageUtils.resizeImageArea(context,holder.stockLayout);
			ImageUtils.resizeItemLayout(context,holder.itemLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	protected void a(View convertView, int position) {
		try {
			// Only the exact string "1" selects the more tile. A null field here, or any other
			// exception in this block, ends binding silently and leaves the views as set so far.
			if(items.get(position).getIs_more().equals("1")){
				holder.moreView.setVisibility(View.VISIBLE);
				holder.itemLayout.setVisibility(View.GONE);
				holder.moreView.setTag(position);
				holder.moreView.setOnClickListener(clickListener);
			}else{
				holder.moreView.setVisibility(View.GONE);
				holder.itemLayout.setVisibility(View.VISIBLE);
				// The loaded URL is kept as a tag under R.id.shop_logo, so rebinding a cell to the
				// same URL skips a new Glide request; a different URL, or no stored tag, starts
				// one.
				if(!items.get(position).getImage_url().equals(holder.logoView.getTag(R.id.shop_logo))) {
					Glide.with(context)
							.load(items.get(position).getImage_url())
							.dontAnimate()
							.placeholder(R.mipmap.shop_default_try)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(holder.logoView);
					holder.logoView.setTag(R.id.shop_logo, items.get(position).getImage_url());
				}
				holder.nameView.setText(items.get(position).getGoods_name());
				holder.priceView.setText(context.getResources().getString(R.string.doller)+items.get(position).getBase_price());

				holder.itemLayout.setTag(position);
				holder.itemLayout.setOnClickListener(clickListener);

				// A stock_number of "0" shows the stock layout and any other integer hides it,
				// e.g. "5" hides it; a non-numeric value throws and is swallowed by the catch.
				if(Integer.parseInt(items.get(position).getStock_number())!=0){
					holder.stockLayout.setVisibility(View.GONE);
				}else{
					holder.stockLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}
	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			// Unboxes the Integer position set during binding, so the switch only needs the view
			// id to pick the action.
			int position = (int) v.getTag();
			switch (v.getId()) {
				case R.id.shop_item_layout: {
					openShopDetail(position);
					break;
				}
				case R.id.find_more: {
					//查看更多
					Bundle bundle = new Bundle();
					bundle.putString(IntentExtras.bannerIdKey,activeId);
					bundle.putString(IntentExtras.bannerNameKey,activeName);
					BaseAppcompatActivity.launchActivity(context, NewRecommendActivity.class, bundle);
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Passes goods_id under the key "shop_id". An is_book of exactly "0" opens ShopDetailActivity
	 * and any other value opens PreShopDetailActivity; a null value or bad position is caught and
	 * printed.
	 */
	public void openShopDetail(int position) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("shop_id", items.get(position).getGoods_id());
			if(items.get(position).getIs_book().equals("0")){
				BaseAppcompatActivity.launchActivity(context, ShopDetailActivity.class, bundle);
			}else{
				BaseAppcompatActivity.launchActivity(context, PreShopDetailActivity.class, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class ViewHolder {
		private LinearLayout itemLayout;
		private ImageView moreView;

		private ImageView logoView;
		private LinearLayout stockLayout;

		private TextView nameView;
		private TextView priceView;
	}
}
