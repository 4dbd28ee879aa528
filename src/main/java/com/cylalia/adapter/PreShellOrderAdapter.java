/*
 * Lists the stores in a presale order, one row per store, with logo, name, an arrow, a nested
 * product list, and the deposit and balance amounts with their times. getView reuses rows through
 * a ViewHolder tag, then builds a new ProductAdapter from the store's product data for the nested
 * MyListView on every bind. The deposit amount goes through TextFormatUtil.formatCentsLong and the
 * balance through formatCentsString, each behind the currency symbol string. An exception while
 * binding is printed, and the row is returned with whatever fields were already set.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolSubmitOrderDetail;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.MyListView;

import java.util.List;

/**
 * 
 * @功能 提交预售订单
 * 
 */
public class PreShellOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor; a null list would make getCount throw.
     */
    private List<ProtocolSubmitOrderDetail.Data> shopList;
    private ViewHolder viewHolder;
    /**
     * Item of the latest bind; overwritten for each row.
     */
    private ProtocolSubmitOrderDetail.Data currentItem;

    public PreShellOrderAdapter(Context c, List<ProtocolSubmitOrderDetail.Data> logoList) {
        this.context = c;
        this.shopList = logoList;
    }

    @Override
    public int getCount() {
        return shopList.size();
    }

    @Override
    public Object getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent without attaching, so the layout's root params are kept.
            convertView = LayoutInflater.from(context).inflate(R.layout.submit_preshell_order_item,
                    arg2, false);
            viewHolder.storeImage = (CircleImageView) convertView
                    .findViewById(R.id.store_image);
            viewHolder.storeName = (TextView) convertView.findViewById(R.id.store_name);
            viewHolder.storeArrow = (ImageView) convertView.findViewById(R.id.store_arrow);
            viewHolder.shopListView = (MyListView) convertView
                    .findViewById(R.id.shop_listview);            
            viewHolder.deposit = (TextView) convertView.findViewById(R.id.deposit);
            viewHolder.depositDeadline = (TextView) convertView.findViewById(R.id.deposit_deadline);
            viewHolder.retainage = (TextView) convertView.findViewById(R.id.retainage);
            viewHolder.retainageTime = (TextView) convertView.findViewById(R.id.retainage_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            currentItem = shopList.get(position);
            // Shows the store icon placeholder until the logo loads, with no fade-in.
            Glide.with(context)
                    .load(currentItem.getShop_logo()).dontAnimate()
                    .placeholder(R.mipmap.store_icon)
                    .into(viewHolder.storeImage);
            viewHolder.storeName.setText(currentItem.getShop_name());

            // The arrow is hidden only when is_line is exactly "0"; any other value, null
            // included, shows it.
            if ("0".equals(currentItem.getIs_line())) {
                viewHolder.storeArrow.setVisibility(View.GONE);
            } else {
                viewHolder.storeArrow.setVisibility(View.VISIBLE);
            }
            // A fresh nested adapter per bind keeps the product list in step with the store now
            // bound to this reused row.
            ProductAdapter adapter = new ProductAdapter(context, currentItem.getBaby_data());
            viewHolder.shopListView.setAdapter(adapter);
            // Deposit is book_price through formatCentsLong; balance is surplus_price through
            // formatCentsString.
            viewHolder.deposit.setText(context.getResources().getString(R.string.doller)
                    + TextFormatUtil.formatCentsLong(currentItem.getBook_price()));
            viewHolder.depositDeadline.setText(currentItem.getBook_time());
            viewHolder.retainage.setText(context.getResources().getString(R.string.doller)
                    + TextFormatUtil.formatCentsString(currentItem.getSurplus_price()));
            viewHolder.retainageTime.setText(currentItem.getTail_time());
        } catch (Exception e) {
            // Binding errors are printed and the row is returned partly filled.
            e.printStackTrace();
        }

        return convertView;
    }

    private final class ViewHolder {       
        private CircleImageView storeImage;
        private TextView storeName;
        private ImageView storeArrow;
        private MyListView shopListView;
        private TextView deposit;
        private TextView depositDeadline;
        private TextView retainage;
        private TextView retainageTime;
    }

}
