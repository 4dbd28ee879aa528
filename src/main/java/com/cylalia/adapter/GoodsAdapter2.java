/*
 * Binds product search results to a recycler grid through BaseRecycleAdapter, which calls convert
 * once per item with a view helper and the position. convert sizes the banner area from the item's
 * width and height, fits the category area to the column, shows the header view on the first two
 * positions, loads the product image with Glide, and fills name, price and like count. String
 * flags on the item toggle the like icon, the sold-out marker and the presale icon. Item and
 * like-icon clicks are forwarded with the position to listeners set through the two setters; with
 * no listener set, clicks do nothing. The constructor reads the screen width once to compute
 * columnWidth.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.bean.ProtocolSearchResult;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.recycler.BaseRecycleAdapter;
import com.cylalia.widget.recycler.ItemViewHelper;

import java.util.HashMap;

/**
 * 
 * @功能 商品列表
 * 
 */
public class GoodsAdapter2 extends BaseRecycleAdapter<ProtocolSearchResult.Data.Goods, ItemViewHelper> {
    /**
     * Static, so it is shared by every instance and replaced by each constructor call.
     */
    private static Display display;
    private Context context;
    public ItemClickListener itemClickListener;// 事件点击
    public LikeClickListener likeClickListener;// 事件点击
    HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
    /**
     * Width of one of two columns in pixels, fixed at construction.
     */
    private int columnWidth;

    public interface ItemClickListener {
        void onItemClick3(View view, int position);
    }

    public interface LikeClickListener {
        void onLikeClick(View view, int position);
    }

    public GoodsAdapter2(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        WindowManager wm = (WindowManager) this.context
                .getSystemService(this.context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // Screen width minus the pixel value DensityUtils gives for 34, halved with integer
        // division; if that value were 102 on a 1080-pixel screen, the result is (1080 - 102) / 2
        // = 489.
        columnWidth = (display.getWidth() - DensityUtils.dipFloatToPixels(this.context, 34)) / 2;
    }

    @Override
    protected void convert(final ItemViewHelper helper, ProtocolSearchResult.Data.Goods data, final int position) {
        // width and height must be decimal integer strings; parseInt throws otherwise, and nothing
        // in convert catches it.
        ImageUtils.resizeToRatio(context, (RelativeLayout) helper.getView(R.id.bannerlayout), Integer.parseInt(data.getWidth()), Integer.parseInt(data.getHeight()));
        ImageUtils.fitColumnWidth(context, helper.getView(R.id.category_ll));
        // Only positions 0 and 1 get the header; every other position must hide it explicitly,
        // because holders are reused.
        if (position == 0 || position == 1) {
            helper.getView(R.id.headerView).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.headerView).setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) helper.getView(R.id.goods_img);
        // Caches both the source and the resized image on disk, skips the fade-in, and shows the
        // placeholder until loading ends.
        Glide.with(context)
                .load(
                        data.getImage())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_shop_community_bg)
                .into(imageView);
        helper.setText(R.id.goods_description, data.getName());
        helper.setText(R.id.shop_price, data.getPrice());
        helper.setText(R.id.like_count, data.getLike_num() + "人喜欢");

        // When the collection flag is empty the icon is left as it was, which on a reused view is
        // whatever the previous item set; "1" shows liked, any other non-empty value shows not
        // liked.
        if (!StringUtils.isEmpty(data.getCollection())) {
            if ("1".equals(data.getCollection())) {
                helper.setImageResource(R.id.is_like, R.mipmap.liked);
            } else {
                helper.setImageResource(R.id.is_like, R.mipmap.un_like);
            }
        }

        // The sold-out marker shows only when the stock string is exactly "0"; empty, null or "00"
        // hide it.
        if (!StringUtils.isEmpty(data.getStock_number()) && "0".equals(data.getStock_number())) {
            helper.getView(R.id.already_steal).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.already_steal).setVisibility(View.GONE);
        }

        // The presale icon shows only when is_book is exactly "1".
        if (!StringUtils.isEmpty(data.getIs_book()) && "1".equals(data.getIs_book())) {
            helper.getView(R.id.shop_preshell_icon).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.shop_preshell_icon).setVisibility(View.GONE);
        }

        // The position is captured at bind time, and the listener is set again on every bind so a
        // reused view reports its current item.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick3(helper.getConvertView(), position);
                }
            }
        });

        // The like icon view itself is passed on, so the listener can change its image.
        helper.getView(R.id.is_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != likeClickListener) {
                    likeClickListener.onLikeClick(helper.getView(R.id.is_like), position);
                }
            }
        });
    }

    /**
     * itemClickListener is also a public field, so it can be set directly as well.
     */
    public void setOnItemClickListener(ItemClickListener mOnItemClickLitsener) {
        this.itemClickListener = mOnItemClickLitsener;
    }

    public void setOnLikeClickListener(LikeClickListener mOnClickListener) {
        this.likeClickListener = mOnClickListener;
    }
}
