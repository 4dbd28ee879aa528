/*
 * Fills cells of recommended products from ProtocolActive.Data entries, each showing an image,
 * name, price, a sold-out overlay and a presale icon. A new cell is inflated from a left or a
 * right layout by position parity. Its child views are kept in a ShopItemHolder stored as the
 * view's tag. Each getView call sets every part from the item at that position. Any exception
 * while doing so is printed and leaves the cell as far as it got.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.bean.ProtocolActive;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：推荐商品
 **/
public class RecommendShopAdapter extends BaseAdapter {

    private List<ProtocolActive.Data> data = new ArrayList<>();
    private Context context;
    /**
     * Holds the holder of the cell handled last, not one per cell.
     */
    private ShopItemHolder holder;
    private BaseAppcompatActivity activity;

    public RecommendShopAdapter(Context context, List<ProtocolActive.Data> list) {
        this.context = context;
        this.data = list;
        // The context must be a BaseAppcompatActivity, or this cast throws when the adapter is
        // created.
        activity = (BaseAppcompatActivity) context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ShopItemHolder();
            // Chooses the layout only when a view is inflated: even positions get the left layout
            // and odd ones the right, so position 4 is left and 5 is right.
            switch (position % 2) {
                case 0:
                    // 靠左条目
                    convertView = LayoutInflater.from(context).inflate(R.layout.recommend_shop_item_left, null);
                    break;

                case 1:
                    // 靠右条目
                    convertView = LayoutInflater.from(context).inflate(R.layout.recommend_shop_item_right, null);
                    break;
            }
            // Both layouts must contain every id looked up here, or the later setters throw and
            // the catch leaves the cell unfilled.
            holder.headerView = convertView.findViewById(R.id.headerView);
            holder.bannerLayout = (RelativeLayout) convertView.findViewById(R.id.bannerlayout);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_img);
            holder.goodsDescription = (TextView) convertView.findViewById(R.id.goods_description);
            holder.shopPrice = (TextView) convertView.findViewById(R.id.shop_price);
            holder.alreadySteal = (LinearLayout) convertView.findViewById(R.id.already_steal);
            holder.preshellIcon = (ImageView)convertView.findViewById(R.id.shop_preshell_icon);
            convertView.setTag(holder);

        } else {
            holder = (ShopItemHolder) convertView.getTag();
        }

        try {
            ImageUtils.resizeBanner(context, holder.bannerLayout);
            final ProtocolActive.Data item = data.get(position);

            // 前两项显示头部
            if (position == 0 || position == 1) {
                // Visibility is set both ways because a reused view may have shown the header for
                // position 0 or 1.
                holder.headerView.setVisibility(View.VISIBLE);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }

            Glide.with(context)
                    .load(item.getImage_url())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.shop_default_try)
                    .into(holder.goodsImage);

            holder.goodsDescription.setText(item.getGoods_name());
            holder.shopPrice.setText(item.getBase_price());

            // 是否卖光
            if (!StringUtils.isEmpty(item.getStock_number())
                    && "0".equals(item.getStock_number())) {
                // The overlay appears only when the stock number is exactly "0"; an empty or
                // missing value keeps it hidden.
                holder.alreadySteal.setVisibility(View.VISIBLE);
            } else {
                holder.alreadySteal.setVisibility(View.GONE);
            }

            // 是否是预售商品
            if (!StringUtils.isEmpty(item.getIs_book())
                    && "1".equals(item.getIs_book())) {
                // Shown only when is_book is "1"; any other value hides it, so a reused view drops
                // an earlier icon.
                holder.preshellIcon.setVisibility(View.VISIBLE);
            } else {
                holder.preshellIcon.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class ShopItemHolder {
        private ImageView goodsImage;
        private RelativeLayout bannerLayout;
        private View headerView;
        private TextView goodsDescription;
        private TextView shopPrice;
        private LinearLayout alreadySteal;
        private ImageView preshellIcon;
    }

}
