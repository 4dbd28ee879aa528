/*
 * Lists the stores in a regular order submission, one row per store, with logo, name, a nested
 * product list, the freight amount, a help icon and the amount to pay. Binding follows the same
 * ViewHolder reuse as the other list adapters here and builds a new ProductAdapter for each bound
 * row. is_line decides whether the arrow or the service-fee block is shown, and a freight value of
 * zero shows the free marker and server hint. The rule title and text set through setRuleName and
 * setRuleContent are read only when a help icon is clicked, so they may be set after the adapter
 * is attached, and every row shows the same rule.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolSubmitOrderDetail;
import com.cylalia.dialog.RuleDialog;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.MyListView;

import java.util.List;

/**
 * 
 * @功能 提交订单
 * 
 */
public class SubmitOrderAdapter extends BaseAdapter {
    private Context context;
    private List<ProtocolSubmitOrderDetail.Data> shopList;
    private ViewHolder viewHolder;
    private ProtocolSubmitOrderDetail.Data currentItem;
    /**
     * Rule title and text shared by every row; null until their setters are called.
     */
    private String ruleName;
    private String ruleContent;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleContent() {
        return ruleContent;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }

    /**
     * Holds the list by reference; a null list would make getCount throw.
     */
    public SubmitOrderAdapter(Context c, List<ProtocolSubmitOrderDetail.Data> logoList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_item,
                    arg2, false);
            viewHolder.storeNameLayout = (LinearLayout) convertView
                    .findViewById(R.id.store_name_ll);
            viewHolder.storeImage = (CircleImageView) convertView
                    .findViewById(R.id.store_image);
            viewHolder.storeName = (TextView) convertView.findViewById(R.id.store_name);
            viewHolder.storeArrow = (ImageView) convertView.findViewById(R.id.store_arrow);
            viewHolder.shopListView = (MyListView) convertView
                    .findViewById(R.id.shop_listview);
            viewHolder.walletCheck = (CheckBox) convertView.findViewById(R.id.wallet_check);
            viewHolder.walletSum = (TextView) convertView.findViewById(R.id.wallet_sum);
            viewHolder.freeImage = (ImageView) convertView.findViewById(R.id.free_img);
            viewHolder.serviceChargeFee = (TextView) convertView.findViewById(R.id.service_charge_fee);
            viewHolder.orderHint = (ImageView) convertView.findViewById(R.id.order_wenhao);
            viewHolder.actualPrice = (TextView) convertView.findViewById(R.id.actual_price);
            viewHolder.walletLayout = (RelativeLayout) convertView.findViewById(R.id.wallet_rl);
            viewHolder.serviceFeeLayout = (RelativeLayout) convertView.findViewById(R.id.service_fee_layout);
            viewHolder.serverHint = (TextView) convertView.findViewById(R.id.server_hint);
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

            // "0" hides the arrow and shows the service-fee block; any other value, null included,
            // does the reverse, so "1" shows the arrow and hides the fee.
            if ("0".equals(currentItem.getIs_line())) {
                viewHolder.storeArrow.setVisibility(View.GONE);
                viewHolder.serviceFeeLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.storeArrow.setVisibility(View.VISIBLE);
                viewHolder.serviceFeeLayout.setVisibility(View.GONE);
            }
            // A fresh nested adapter per bind keeps the product list in step with the store now
            // bound to this reused row.
            ProductAdapter adapter = new ProductAdapter(context, currentItem.getBaby_data());
            viewHolder.shopListView.setAdapter(adapter);

            // Freight of exactly 0 shows the free marker and hint; 500, for example, hides both,
            // while the amount is still printed below either way.
            if (currentItem.getFreight_money() == 0) {
                viewHolder.freeImage.setVisibility(View.VISIBLE);
                viewHolder.serverHint.setVisibility(View.VISIBLE);
            } else {
                viewHolder.freeImage.setVisibility(View.GONE);
                viewHolder.serverHint.setVisibility(View.GONE);
            }
            // The service charge text shows the freight amount.
            viewHolder.serviceChargeFee.setText(context.getResources().getString(R.string.doller)
                    + TextFormatUtil.formatCentsLong(currentItem.getFreight_money()));

            // Set again on every bind; the rule is read through the getters at click time, so
            // later changes to it are shown.
            viewHolder.orderHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failure building or showing the dialog is printed and no dialog appears.
                    try {
                        RuleDialog ruleDialog = new RuleDialog(context, getRuleName(), getRuleContent());
                        ruleDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // The amount to pay comes from real_money through formatCentsLong.
            viewHolder.actualPrice.setText(context.getResources().getString(R.string.doller)
                    + TextFormatUtil.formatCentsLong(currentItem.getReal_money()));

        } catch (Exception e) {
            // Binding errors are printed and the row is returned partly filled.
            e.printStackTrace();
        }

        return convertView;
    }

    private final class ViewHolder {
        private LinearLayout storeNameLayout;
        private CircleImageView storeImage;
        private TextView storeName;
        private ImageView storeArrow;
        private MyListView shopListView;
        private RelativeLayout walletLayout;
        private CheckBox walletCheck;
        private TextView walletSum;
        private ImageView freeImage;
        private TextView serviceChargeFee;
        private ImageView orderHint;
        private TextView actualPrice;
        private RelativeLayout serviceFeeLayout;
        private TextView serverHint;
    }

}
