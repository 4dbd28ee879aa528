/*
 * Binds order product lines to rows of the nested product list that PreShellOrderAdapter and
 * SubmitOrderAdapter create per store, each row with image, name, content, quantity and price.
 * Rows are reused through a ViewHolder tag. Quantity is formatted with the count_symbol_format
 * string resource and price with TextFormatUtil.formatCentsLong behind the currency symbol string.
 * Exceptions while binding are printed and the row is returned partly filled.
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

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor; a null list would make getCount throw.
     */
    private List<ProtocolSubmitOrderDetail.Data.Shop_Data> productList;
    private ViewHolder viewHolder;
    private ProtocolSubmitOrderDetail.Data.Shop_Data currentItem;

    public ProductAdapter(Context c, List<ProtocolSubmitOrderDetail.Data.Shop_Data> logoList) {
        this.context = c;
        this.productList = logoList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.order_product_layout, arg2,
                    false);
            viewHolder.shopImage = (ImageView) convertView.findViewById(R.id.shop_image);
            viewHolder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            viewHolder.material = (TextView) convertView.findViewById(R.id.material);
            viewHolder.buyNum = (TextView) convertView.findViewById(R.id.buy_num);
            viewHolder.retailPrice = (TextView) convertView.findViewById(R.id.retail_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            currentItem = productList.get(position);
            // Shows the default placeholder until the product image loads, with no fade-in.
            Glide.with(context)
                    .load(currentItem.getImage()).dontAnimate()
                    .placeholder(R.mipmap.default_recommend)
                    .into(viewHolder.shopImage);
            viewHolder.shopName.setText(currentItem.getName());
            viewHolder.material.setText(currentItem.getContent());
            // The number is the only argument to the resource's format; a specifier that does not
            // fit its type throws, and that is caught below.
            viewHolder.buyNum.setText(String.format(
                    context.getResources().getString(R.string.count_symbol_format),
                    currentItem.getNumber()));
            // Price is the currency symbol string followed by price formatted by formatCentsLong.
            viewHolder.retailPrice.setText(context.getResources().getString(R.string.doller)
                    + TextFormatUtil.formatCentsLong(currentItem.getPrice()));
        } catch (Exception e) {
            // Binding errors are printed and the row is returned partly filled.
            e.printStackTrace();
        }
        return convertView;
    }

    private final class ViewHolder {
        private ImageView shopImage;
        private TextView shopName;
        private TextView material;
        private TextView buyNum;
        private TextView retailPrice;
    }

}
