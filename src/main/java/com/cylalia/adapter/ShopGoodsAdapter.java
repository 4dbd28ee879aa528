/*
 * Shows goods in a grid through a BaseAdapter, with each cell built from a ProtocolHomeList.Data.
 * A cell holds the image, brand, name, price, and the sold-out and presale markers. Cells are
 * recycled through a GoodsHolder kept as the view's tag. Tapping a cell calls openDetail, which
 * starts ShopDetailActivity or PreShopDetailActivity depending on is_book and passes the goods id
 * under "shop_id".
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.bean.ProtocolHomeList;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.activity.PreShopDetailActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.base.BaseAppcompatActivity;

import java.util.List;

public class ShopGoodsAdapter extends BaseAdapter{
	private Context context;
	
	List<ProtocolHomeList.Data> adapterItems;
	
	public ShopGoodsAdapter(Context context, List<ProtocolHomeList.Data> adapterItems) {
		this.context = context;
		this.adapterItems = adapterItems;
	}

	
	@Override
	public int getCount() {
		return adapterItems.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new GoodsHolder();
			
			// Even positions inflate the left-column layout and odd ones the right-column layout.
			// For example, position 3 gives 3 % 2 = 1 and the right layout. The choice is made
			// only when a new view is inflated.
			switch(position%2) {		
	    		case 0:
	    			convertView = LayoutInflater.from(context).inflate(R.layout.home_goods_grid_left, parent, false);
	    			break;
	    		case 1:
	    			convertView = LayoutInflater.from(context).inflate(R.layout.home_goods_grid_right, parent, false);
	    			break;
    		}
			
			holder.bannerLayout = convertView.findViewById(R.id.bannerlayout);
			holder.itemLayout = convertView.findViewById(R.id.shop_item_layout);
			holder.goodsImage = convertView.findViewById(R.id.goods_img);
			holder.soldOutLayout = convertView.findViewById(R.id.already_steal);
			holder.preSellIcon = convertView.findViewById(R.id.shop_preshell_icon);
			holder.brandText = convertView.findViewById(R.id.goods_brand);
			holder.descriptionText = convertView.findViewById(R.id.goods_description);
			holder.priceText = convertView.findViewById(R.id.shop_price);
			
			// The banner area is set to a 1:1 ratio once, when the cell is first inflated.
			ImageUtils.resizeToRatio(context, holder.bannerLayout, 1, 1);
			convertView.setTag(holder);
		} else {
			holder = (GoodsHolder) convertView.getTag();
		}

		// The image tag holds the URL last requested for this ImageView, so rebinding with the
		// same URL skips a new Glide load.
		if (!adapterItems.get(position).getImage_url().equals(holder.goodsImage.getTag())) {
			holder.goodsImage.setTag(null);
			Glide.with(context).load(adapterItems.get(position).getImage_url())
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.priority(Priority.HIGH)
					.placeholder(R.mipmap.shop_default_try)
					.into(holder.goodsImage);
			holder.goodsImage.setTag(adapterItems.get(position).getImage_url());
		}
		
		holder.brandText.setText(adapterItems.get(position).getBrand());
		holder.descriptionText.setText(adapterItems.get(position).getGoods_name());
		holder.priceText.setText(adapterItems.get(position).getBase_price());
		
		// 库存为0时显示售罄标识
		if (!StringUtils.isEmpty(adapterItems.get(position).getStock_number())
				&& Integer.parseInt(adapterItems.get(position).getStock_number()) != 0) {
			// The sold-out marker is hidden only when stock_number is present and parses to a
			// nonzero number. An empty value or "0" shows it.
			holder.soldOutLayout.setVisibility(View.GONE);
		} else {
			holder.soldOutLayout.setVisibility(View.VISIBLE);
		}
		
		
		// 判断是否为预售
		if (!StringUtils.isEmpty(adapterItems.get(position).getIs_book()) && "1".equals(adapterItems.get(position).getIs_book())) {
			// The presale icon shows only for is_book exactly "1". openDetail instead checks for
			// "0", so any other value opens the presale page.
			holder.preSellIcon.setVisibility(View.VISIBLE);
		} else {// 非预售商品
			holder.preSellIcon.setVisibility(View.GONE);
		}
		
		
		// 点击打开商品详情
		holder.itemLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a tap opens the goods at the cell's
				// current position.
				openDetail(position);
			}
		});
		
		return convertView;
	}


	/**
	 * openDetail:(打开商品详情页).
	 * 
	 * @param position
	 */
	public void openDetail(int position) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("shop_id", adapterItems.get(position).getGoods_id());
			// Only is_book "0" opens the regular detail page, and any other value, such as "1",
			// opens the presale page. A null value throws, and the exception is caught, so nothing
			// opens.
			if(adapterItems.get(position).getIs_book().equals("0")) {
				BaseAppcompatActivity.launchActivity(context, ShopDetailActivity.class, bundle);
			} else {
				BaseAppcompatActivity.launchActivity(context, PreShopDetailActivity.class, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * A single holder field is shared across getView calls, and each call sets it before use.
     */
    private GoodsHolder holder;
    private final class GoodsHolder {
    	private RelativeLayout bannerLayout;
    	private LinearLayout itemLayout;
    	private ImageView goodsImage;	// 商品图像	
    	private LinearLayout soldOutLayout;
    	private ImageView preSellIcon;
    	private TextView brandText;
    	private TextView descriptionText;
    	private TextView priceText;
    }

}
