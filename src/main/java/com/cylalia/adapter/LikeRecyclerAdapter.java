/*
 * Lists liked products in a RecyclerView, with an optional header view and footer view set from
 * outside. Each row shows the product image, name and price, a sold-out overlay when the stock
 * number is "0", and a presale icon when is_book is "1". getItemCount and getItemViewType give the
 * layout: header at position 0 (type 0), footer last (type 1) and rows in between (type 2).
 * onCreateViewHolder wraps or inflates views by that type, and onBindViewHolder maps a row
 * position back to a like by removing the header offset.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.bean.ProtocolDetail;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户喜欢
 **/
public class LikeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list and read without a null check in getItemCount, so a null
     * list throws there.
     */
    private List<ProtocolDetail.Product.Like> likes = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnLikeItemClickListener listener;
    public interface OnLikeItemClickListener {

        void onItemClick(View view, int position);
    }

    private View headerView;
    private View footerView;

    public LikeRecyclerAdapter(Context context, List<ProtocolDetail.Product.Like> datas) {

        this.inflater = LayoutInflater.from(context);
        this.likes = datas;
        this.context = context;
    }

    @Override
    public int getItemViewType (int position) {

        // Row is the default; header or footer types are given only when that view is set and
        // likes exist.
        int type = 2;
        try {
            if (likes.size() > 0 && (headerView != null || footerView != null)) {
                if (headerView != null && position == 0) {
                    type = 0;
                } else if (footerView != null && position == (getItemCount() - 1)) {
                    type = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    /**
     * Rows capture the listener while being bound, so one set afterwards reaches only rows bound
     * later.
     */
    public void setOnItemClickListener(OnLikeItemClickListener listener) {
        this.listener = listener;
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        // The count may change by other than one (none without likes, at most 7 with a footer),
        // so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        this.footerView = footerView;
        // As with the header, the count may change by other than one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // An empty list gives 0 items, so a header or footer set on it stays hidden until likes
        // arrive and a notify call is made.
        if (likes.size() > 0) {
            if (headerView == null && footerView == null) {
                return likes.size();
            } else if (headerView == null && footerView != null) {
                return likes.size() + 1;
            } else if (headerView != null && footerView == null) {
                return likes.size() + 1;
            } else if (likes.size() > 0) {
                // With both views set, six or more likes are cut to the first five: 6 likes give 7
                // positions (header, five likes, footer), and 4 likes give 6.
                return likes.size() > 5 ? 7 : (likes.size() + 2);
            }
        }

        return likes.size();
    }

    /**
     * Overwritten on every row bind, so it is not tied to any holder.
     */
    ProtocolDetail.Product.Like currentItem;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // The header and footer Views are used as item views directly, with no inflation.
        if (headerView != null && viewType == 0) {
            holder = new LikeViewHolder(this.headerView);
            return holder;
        }

        if (footerView != null && viewType == 1) {
            holder = new LikeViewHolder(footerView);
            return holder;
        }
        if (holder == null) {
            // The row layout is inflated against the RecyclerView without attaching, so it gets
            // matching layout params.
            holder = new LikeViewHolder(viewType == 2 ? inflater.inflate(R.layout.recyclerview_like_item, viewGroup, false) :
                    null);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only rows are filled; header and footer keep what the supplied views show.
        if (getItemViewType(position) == 2) {

            // An exception while filling is printed and leaves the row as far as it got.
            try {
                ImageUtils.resizeBanner(context, ((LikeViewHolder) holder).bannerLayout);
                // When a header is present it takes position 0, so position 1 binds likes[0].
                currentItem = likes.get(position - (headerView != null ? 1 : 0));

                Glide.with(context)
                        .load(currentItem.getGoods_image())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.shop_default_try)
                        .into(((LikeViewHolder) holder).goodsImage);

                ((LikeViewHolder) holder).goodsDescription.setText(currentItem.getGoods_name());
                ((LikeViewHolder) holder).shopPrice.setText(currentItem.getBase_price());

                // 是否卖光
                if (!StringUtils.isEmpty(currentItem.getStock_number())
                        && "0".equals(currentItem.getStock_number())) {
                    ((LikeViewHolder) holder).alreadySteal.setVisibility(View.VISIBLE);
                } else {
                    ((LikeViewHolder) holder).alreadySteal.setVisibility(View.GONE);
                }

                // 是否是预售商品
                if (!StringUtils.isEmpty(currentItem.getIs_book())
                        && "1".equals(currentItem.getIs_book())) {
                    ((LikeViewHolder) holder).preshellIcon.setVisibility(View.VISIBLE);
                } else {
                    ((LikeViewHolder) holder).preshellIcon.setVisibility(View.GONE);
                }

                // Without a listener at bind time, the row gets no click handler.
                if (listener != null) {
                    ((LikeViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Reports the index into likes: with a header, position 1 reports 0.
                            listener.onItemClick(((LikeViewHolder) holder).itemView,
                                    position - (headerView != null ? 1 : 0));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getItemViewType(position) == 0) {

        }

    }

    /**
     * Inner class, so it can tell header, footer and row views apart by identity with the
     * adapter's fields; only rows look up the product views.
     */
    class LikeViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private TextView goodsDescription;
        private TextView shopPrice;
        private RelativeLayout bannerLayout;
        private LinearLayout headerLayout;
        private LinearLayout footerLayout;
        private LinearLayout alreadySteal;
        private ImageView preshellIcon;

        public LikeViewHolder(View itemView) {

            super(itemView);
            if (itemView == headerView) {

                headerLayout = (LinearLayout) itemView.findViewById(R.id.header_layout);
            } else if (itemView == footerView) {

                footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);
            } else {

                bannerLayout = (RelativeLayout) itemView.findViewById(R.id.bannerlayout);
                goodsImage = (ImageView) itemView.findViewById(R.id.goods_img);
                goodsDescription = (TextView) itemView.findViewById(R.id.goods_description);
                shopPrice = (TextView) itemView.findViewById(R.id.shop_price);
                alreadySteal = (LinearLayout) itemView.findViewById(R.id.already_steal);
                preshellIcon = (ImageView)itemView.findViewById(R.id.shop_preshell_icon);
            }


        }
    }
}
