/*
 * Feeds a store page list with one header item showing the store banner, name, address and
 * distance, followed by product items. getItemType picks the layout from item.itemType:
 * "topBanner" gets the header layout and every other value gets the product layout. convert binds
 * data only for "topBanner" and "iconList", so an item of any other type gets the product layout
 * with nothing bound. Product row clicks and like-icon clicks go out through the two public
 * listener fields with the row position, and tapping the header address starts navigation through
 * MapNavigation.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.bean.ProtocolShopInfo;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.MapNavigation;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.recycler.BaseRecyclerAdapter;
import com.cylalia.widget.recycler.ItemViewHelper;

public class HomeShopAdapter extends BaseRecyclerAdapter<ProtocolShopInfo.Data.ProductInfo, ItemViewHelper> {
	private Context context;
	/**
	 * Highest position bound so far; it is only raised here and never reset.
	 */
	private int maxPosition;
	private DDApplication app;
	public HomeShopAdapter(Context mcontext) {
		super();
		this.context=mcontext;
		// The application object must be a DDApplication or this cast throws; it is handed to
		// MapNavigation for navigation.
		app = (DDApplication) context.getApplicationContext();
		// Registers each layout under a type key, and getItemType must return exactly these keys.
		addItemType(0x6F5C, R.layout.store_detail_header);
		addItemType(0x6F5D, R.layout.store_detail_shop_item);
	}

	@Override
	protected int getItemType(ProtocolShopInfo.Data.ProductInfo item) {
		// Any itemType other than "topBanner", including null, maps to the product layout.
		return "topBanner".equals(item.itemType) ? 0x6F5C : 0x6F5D;
	}

	/*
	* 填即需要绑定的数据
	* */
	@Override
	protected void convert(ItemViewHelper holder, ProtocolShopInfo.Data.ProductInfo item, int position) {
		try {
			if (maxPosition < position) {
				maxPosition = position;
			}
			if ("topBanner".equals(item.itemType)){
				bindTopBanner(holder,item,position);
			}else if ("iconList".equals(item.itemType)){
				bindIconList(holder,item,position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @param position 当前是第几个子列表商品条目
	 */
	private void bindIconList(final ItemViewHelper holder, final ProtocolShopInfo.Data.ProductInfo data,final int position) {
		try {
			// The image size string is split at "@" and its first and second parts are parsed as
			// ints for the layout ratio, so "750@500" gives 750 and 500. A missing image, a
			// missing "@" or non-numeric parts throw, and the catch leaves the rest of the row
			// unbound.
			String[] xy_arr = ImageUtils.getImageSize(data.getImages()[0]).split("@");
			ImageUtils.resizeToRatio(context, (RelativeLayout) holder.getView(R.id.bannerlayout),Integer.parseInt(xy_arr[0]), Integer.parseInt(xy_arr[1]));
			ImageUtils.fitColumnWidth(context, holder.getView(R.id.category_ll));
			// The section header shows only at positions 1 and 2, the first two products when the
			// banner item sits at position 0.
			if ( position == 1 || position == 2){
				holder.getView(R.id.headerView).setVisibility(View.VISIBLE);
			}else{
				holder.getView(R.id.headerView).setVisibility(View.GONE);
			}
			ImageView goods_img = (ImageView) holder.getView(R.id.goods_img);
			Glide.with(context).load(ImageUtils.getImageUrl(data.getImages()[0]))
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.mipmap.default_shop_community_bg)
					.into(goods_img);
			holder.setText(R.id.goods_description,data.getName());
			holder.setText(R.id.shop_price,data.getBase_price());
			holder.setText(R.id.like_count,data.getLike_num() + "人喜欢");
			// Collection "1" shows the liked icon and any other non-empty value shows the unliked
			// one; an empty value leaves whatever icon the recycled row had.
			if (!StringUtils.isEmpty(data.getCollection())) {
				if ("1".equals(data.getCollection())) {
					holder.setImageResource(R.id.is_like, R.mipmap.liked);
				} else {
					holder.setImageResource(R.id.is_like, R.mipmap.un_like);
				}
			}
			// A stock number of exactly "0" shows the sold-out marker.
			if (!StringUtils.isEmpty(data.getStock_number()) &&"0".equals(data.getStock_number())){
				holder.getView(R.id.already_steal).setVisibility(View.VISIBLE);
			}else {
				holder.getView(R.id.already_steal).setVisibility(View.GONE);
			}
			// Only is_book "1" shows the pre-sale icon.
			if (!StringUtils.isEmpty(data.getIs_book()) &&"1".equals(data.getIs_book())){
				holder.getView(R.id.shop_preshell_icon).setVisibility(View.VISIBLE);
			}else {
				holder.getView(R.id.shop_preshell_icon).setVisibility(View.GONE);
			}

			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// Reports the position captured when the row was bound; a null listener
						// means the click is ignored.
						itemClickListener.onItemClick(holder.getConvertView(),position);
					}
				}
			});
			// The position is stored as the icon's tag and read back on click, so the click
			// reports the position from the latest bind.
			holder.getView(R.id.is_like).setTag(position);
			holder.getView(R.id.is_like).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemChildClickListener != null) {
						itemChildClickListener.onItemChildClick(holder.getView(R.id.is_like),(int) v.getTag());
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @param position 当前是第几个子列表店铺条目
	 */
	private void bindTopBanner(final ItemViewHelper holder, final ProtocolShopInfo.Data.ProductInfo data,int position) {
		try {
			RelativeLayout banner_lauut = (RelativeLayout) holder.getView(R.id.banner_lauut);
			ImageUtils.resizeBanner(context, banner_lauut);
			Glide.with(context).load(data.getShopbanner()).placeholder(R.mipmap.default_gallery).into((ImageView) holder.getView(R.id.iv_item));
			((TextView) holder.getView(R.id.store_name)).setText(data.getName());
			((TextView) holder.getView(R.id.store_address)).setText(data.getAddress());
			((TextView) holder.getView(R.id.store_distance)).setText(data.getDistance());
			// The shop section is hidden when the list holds only the header item.
			if (1 == getItemCount()){
				holder.getView(R.id.shop_show_layout).setVisibility(View.GONE);
			}else{
				holder.getView(R.id.shop_show_layout).setVisibility(View.VISIBLE);
			}
			holder.getView(R.id.shop_address_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 开始导航
					MapNavigation.navigateTo(context, app, data.getLat(), data.getLng(), data.getName());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnItemChildClickListener {
		public void onItemChildClick(View view, int position);
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void setOnItemChildClickListener(OnItemChildClickListener mOnClickListener) {
		itemChildClickListener = mOnClickListener;
	}
	public void setOnItemClickListener(OnItemClickListener mOnItemClickLitsener) {
		itemClickListener = mOnItemClickLitsener;
	}

	/**
	 * Public fields, also set through the setters; while they are null, clicks do nothing.
	 */
	public OnItemClickListener itemClickListener;
	public OnItemChildClickListener itemChildClickListener;
}
