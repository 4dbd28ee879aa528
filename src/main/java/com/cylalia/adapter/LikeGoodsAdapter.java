/*
 * Binds the user's liked goods into a RecyclerView list through BaseRecycleAdapter, one
 * ProtocolMineLike.Data per item. For each item, convert sizes the image area from the first
 * image's dimensions and loads that image with Glide. It then fills in the name, price and like
 * count and toggles the sold-out and presale markers. Clicks on the whole item and on the like
 * icon go, with the position, to the listeners set through setOnItemClickListener and
 * setOnLikeClickListener. Without a listener, the click is ignored.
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
import com.cylalia.bean.ProtocolMineLike;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.recycler.BaseRecycleAdapter;
import com.cylalia.widget.recycler.ItemViewHelper;

import java.util.HashMap;

/**
 * 
 * FileName: LikeGoodsAdapter
 * Description: 我喜欢的页面
 * 
 */
public class LikeGoodsAdapter extends BaseRecycleAdapter<ProtocolMineLike.Data, ItemViewHelper> {

    private static Display display;
    public OnItemClickListener itemClickListener;
    public OnLikeClickListener likeClickListener;
    HashMap<Integer, Integer> likeStates = new HashMap<Integer, Integer>();
    private int itemWidth;
    private Context context;
    private BaseAppcompatActivity activity;

    public LikeGoodsAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        // The context must be a BaseAppcompatActivity, or this cast throws ClassCastException
        // during construction.
        activity = (BaseAppcompatActivity) context;

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // Half of the display width after subtracting the pixel value DensityUtils gives for 34.
        // For example, on a 1080-pixel display where that value is 102, itemWidth is (1080 - 102)
        // / 2 = 489.
        itemWidth = (display.getWidth() - DensityUtils.dipFloatToPixels(this.context, 34)) / 2;
    }

    @Override
    protected void convert(final ItemViewHelper helper, ProtocolMineLike.Data data, final int position) {
        try {
            // getImageSize gives width and height joined by "@", so "300@400" splits into 300 and
            // 400 for resizeToRatio. The first image is used, so getImages must have at least one
            // entry, or the exception is caught below and the item is left unbound.
            String[] _Array = ImageUtils.getImageSize(data.getImages()[0]).split("@");
            ImageUtils.resizeToRatio(context, (RelativeLayout) helper.getView(R.id.bannerlayout), Integer.parseInt(_Array[0]), Integer.parseInt(_Array[1]));
            ImageUtils.fitColumnWidth(context, helper.getView(R.id.category_ll));

            // 头部
            if (position == 0 || position == 1) {
                // Only the first two positions show the header. Every other position hides it
                // again, which matters when a holder is reused.
                helper.getView(R.id.headerView).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.headerView).setVisibility(View.GONE);
            }

            ImageView goodsImg = (ImageView) helper.getView(R.id.goods_img);
            Glide.with(context).load(ImageUtils.getImageUrl(data.getImages()[0])).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.default_shop_community_bg).into(goodsImg);

            helper.setText(R.id.goods_description, data.getName());
            helper.setText(R.id.shop_price, data.getBase_price());
            helper.setText(R.id.like_count, data.getLike_num() + "人喜欢");
            // The icon is set to liked for every item, with no check on the item's data.
            helper.setImageResource(R.id.is_like, R.mipmap.liked);

            // 库存为0时显示售罄标识
            if (!StringUtils.isEmpty(data.getStock_number()) && "0".equals(data.getStock_number())) {
                // The sold-out marker needs stock_number to be exactly "0". An empty value or any
                // other text hides it.
                helper.getView(R.id.already_steal).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.already_steal).setVisibility(View.GONE);
            }

            // 判断是否为预售
            if (!StringUtils.isEmpty(data.getIs_book()) && "1".equals(data.getIs_book())) {
                // The presale icon shows only when is_book is exactly "1".
                helper.getView(R.id.shop_preshell_icon).setVisibility(View.VISIBLE);

            } else {// 非预售商品
                helper.getView(R.id.shop_preshell_icon).setVisibility(View.GONE);
            }

            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(helper.getConvertView(), position);
                    }
                }
            });

            // The position is stored on the icon's tag and read back on click, so the listener
            // receives the position from the most recent bind.
            helper.getView(R.id.is_like).setTag(position);
            helper.getView(R.id.is_like).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (likeClickListener != null) {
                        likeClickListener.onLikeClick(helper.getView(R.id.is_like), (int) v.getTag());
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while binding, such as a malformed size string, is printed and skips the
            // remaining steps for this item. The reused views keep whatever they showed before.
            e.printStackTrace();
        }
    }

    /**
     * the call back interface when the items was clicked!
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * the call back interface when the self liked button was clicked!
     */
    public interface OnLikeClickListener {
        void onLikeClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitsener) {
        this.itemClickListener = mOnItemClickLitsener;
    }

    public void setOnLikeClickListener(OnLikeClickListener mOnClickListener) {
        this.likeClickListener = mOnClickListener;
    }

}
