/*
 * Backs a two-level expandable cart list in which each group is a shop (Cartlist) and each child
 * is one of that shop's products from getBaby_data(), all read from the list given to the
 * constructor, which the adapter keeps by reference. Group rows show the shop logo, its name and a
 * select-all checkbox, or, when the shop state is "1", a product count in place of the shop title.
 * Child rows show product image, name, price and quantity buttons, styled by product state, where
 * 0 is normal and anything else is unavailable. Checkbox clicks go to CartGroupClickListener and
 * CartChildClickListener with this adapter and the positions. Quantity and clear clicks are posted
 * on the default EventBus, so some handler must change the data and refresh the list.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolSelectScCart;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.view.activity.StoreDetailActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.cart.CartChildClickListener;
import com.cylalia.view.cart.CartGroupClickListener;
import com.cylalia.view.cart.event.BuyNumberChangeEvent;
import com.cylalia.view.cart.event.PositionEvent;
import com.cylalia.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/********************************************
 * @explain：购物车适配器
 */

public class CartExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating, resource lookups and Glide loads in both view methods.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Same list object the caller passed in, so outside edits show only after the owner calls
     * notifyDataSetChanged.
     */
    private List<ProtocolSelectScCart.Cartlist> cartList;
    private boolean editMode = false;

    /**
     * Only the two-argument constructor sets context, inflater and cartList, so that one must be
     * used before the adapter is attached to a list.
     */
    public CartExpandableAdapter() {
    }

    public CartExpandableAdapter(Context context, List<ProtocolSelectScCart.Cartlist> list) {
        this.context = context;
        this.cartList = list;
        this.inflater = LayoutInflater.from(context);

    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect the rows at the
     * next refresh.
     */
    public List<ProtocolSelectScCart.Cartlist> getCartList() {
        return cartList;
    }


    @Override
    public int getGroupCount() {
        return cartList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The group index must be in range; the count is the size of that shop's product list.
        return cartList.get(i).getBaby_data().size();
    }

    @Override
    public Object getGroup(int i) {
        return cartList.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cartList.get(groupPosition).getBaby_data().get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are just positions; since hasStableIds is false, the list does not rely on them
        // across data changes.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids repeat across groups because only the child position is used.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Walks every product of every shop and returns false at the first product in state 0 that is
     * not selected. Products in any other state are counted in FAILURE and skipped. After the walk
     * it returns true only if some product is in state 0. Example: two selected state-0 products
     * plus one state-1 product give FAILURE 1 and ALL_PRODUCT 3, so the result is true. An empty
     * cart, or a cart where every product is unavailable, gives 0 == 0 or n == n and returns
     * false.
     */
    public boolean isAllSelected() {
        int FAILURE = 0;
        int ALL_PRODUCT = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            List<ProtocolSelectScCart.Cartlist.Productlist> productList = cartList.get(i).getBaby_data();
            ALL_PRODUCT += productList.size();
            for (int j = 0; j < productList.size(); j++) {
                ProtocolSelectScCart.Cartlist.Productlist pl = productList.get(j);
                if (pl.getState() == 0) {
                    if (!pl.isSelected()) //有未选择的商品时，表示商品未全选
                        return false;
                } else {
                    FAILURE++;
                }
            }
        }
        return FAILURE != ALL_PRODUCT;
    }

    //判断该商户是否存在可选商品
    public boolean hasAvailableProducts(ProtocolSelectScCart.Cartlist shopBean) {
        // Counts products whose state is not 0. The result is true when at least one is in state
        // 0; for example, two products both in state 1 give 2 == 2 and return false. A shop with
        // no products gives 0 == 0 and also returns false.
        int unavailableCount = 0;
        for (int i = 0; i < shopBean.getBaby_data().size(); i++) {
            ProtocolSelectScCart.Cartlist.Productlist pl = shopBean.getBaby_data().get(i);
            if (pl.getState() != 0) {
                unavailableCount++;
            }
        }
        return unavailableCount != shopBean.getBaby_data().size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Inflates the group layout once and keeps the found views in a holder stored as the row
        // tag, so recycled rows skip findViewById.
        CartViewHolder holder;
        if (view == null) {
            holder = new CartViewHolder();
            view = inflater.inflate(R.layout.cart_item, null);
            holder.groupCheckBox = (CheckBox) view.findViewById(R.id.check_select);
            holder.supplierName = (TextView) view.findViewById(R.id.supplier);
            holder.clearOutText = (TextView) view.findViewById(R.id.clear_out);
            holder.clearNumText = (TextView) view.findViewById(R.id.clear_num_text);

            holder.shopLogo = (CircleImageView) view.findViewById(R.id.me_picture);
            holder.storeLayout = (LinearLayout) view.findViewById(R.id.Store_layout);
            holder.shopTitleLayout = (LinearLayout) view.findViewById(R.id.shop_title_layout);
            holder.failureView = view.findViewById(R.id.failure_view);
            holder.storeArrow = (ImageView) view.findViewById(R.id.store_arrow);

            view.setTag(holder);
        } else {
            holder = (CartViewHolder) view.getTag();
        }
        // All binding runs in one try block; if a call throws, for example equals on a null
        // getState or getIs_line, the trace is printed and any fields not yet set keep what the
        // recycled row held.
        final ProtocolSelectScCart.Cartlist shopBean = cartList.get(groupPosition);
        try {
            // Shop state "1" hides the shop title and arrow and shows the clear text plus a count
            // built from R.string.out_goods with the product count, so three products put "3" into
            // that string.
            if (shopBean.getState().equals("1")) {
                holder.clearOutText.setVisibility(View.VISIBLE);
                holder.shopTitleLayout.setVisibility(View.INVISIBLE);
                holder.clearNumText.setVisibility(View.VISIBLE);
                holder.clearNumText.setText(String.format(context.getResources().getString(R.string.out_goods), "" + shopBean.getBaby_data().size()));
                holder.storeArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.clearOutText.setVisibility(View.GONE);
                holder.shopTitleLayout.setVisibility(View.VISIBLE);
                holder.clearNumText.setVisibility(View.GONE);
                // In the normal branch the store arrow shows unless is_line is "0", matching the
                // title being disabled further down.
                if (shopBean.getIs_line().equals("0")) {
                    holder.storeArrow.setVisibility(View.INVISIBLE);
                } else {
                    holder.storeArrow.setVisibility(View.VISIBLE);
                }
            }

            Glide.with(context)
                    .load(shopBean.getShop_logo())
                    .placeholder(R.mipmap.store_icon)
                    .dontAnimate()
                    .into(holder.shopLogo);
            holder.supplierName.setText(shopBean.getShop_name());

            //是否显示全选
            if (!hasAvailableProducts(shopBean)) {
                //所有商品失效，不显示全选按钮
                holder.groupCheckBox.setVisibility(View.INVISIBLE);
                // When no product is available the checkbox is hidden and the shop model is marked
                // selected during binding, so its isSelected reads true from then on.
                shopBean.setSelected(true);
                holder.groupCheckBox.setChecked(shopBean.isSelected());
            } else {
                holder.groupCheckBox.setVisibility(View.VISIBLE);
                holder.groupCheckBox.setChecked(shopBean.isSelected());
                // The listener is given the adapter and the group position so it can update the
                // data for this shop.
                holder.groupCheckBox.setOnClickListener(new CartGroupClickListener(this, groupPosition));
            }
            holder.clearOutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the index of the last group whatever row was tapped.
                    EventBus.getDefault().post(new PositionEvent(cartList.size() - 1));
                }
            });
            // A disabled title layout does not fire its click listener, so shops with is_line "0"
            // cannot open the store page even though the listener is set below.
            if("0".equals(cartList.get(groupPosition).getIs_line())) {
                holder.shopTitleLayout.setEnabled(false);
            } else {
                holder.shopTitleLayout.setEnabled(true);
            }
            holder.shopTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The store id and name are read from the list at click time, so they come
                    // from whatever shop sits at this position then.
                    bundle.putString("store_id",cartList.get(groupPosition).getShop_id());
                    bundle.putString("store_name",cartList.get(groupPosition).getShop_name());
                    BaseAppcompatActivity.launchActivity(context, StoreDetailActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
                             ViewGroup viewGroup) {

        // The product is looked up before the holder because its state decides how the row is
        // styled below.
        final ProtocolSelectScCart.Cartlist.Productlist goodsBean = cartList.get(groupPosition)
                .getBaby_data().get(childPosition);

        CartViewHolder holderChild;
        int status = goodsBean.getState(); // 状态，0正常，1失效

        if (view == null) {
            holderChild = new CartViewHolder();

            view = inflater.inflate(R.layout.cart_item_item, null);

            holderChild.cartLayout = (LinearLayout) view.findViewById(R.id.cart_layout);
            holderChild.editLayout = (LinearLayout) view.findViewById(R.id.edit_layot);
            holderChild.childCheckBox = (CheckBox) view.findViewById(R.id.check_select);
            holderChild.productImage = (ImageView) view.findViewById(R.id.store_image);
            holderChild.shopNameText = (TextView) view.findViewById(R.id.shop_name);
            holderChild.materialText = (TextView) view.findViewById(R.id.material);
            holderChild.retailPriceText = (TextView) view.findViewById(R.id.retail_price);
            holderChild.quantityMinusButton = (TextView) view.findViewById(R.id.btn_sku_quantity_minus);
            holderChild.quantityPlusButton = (TextView) view.findViewById(R.id.btn_sku_quantity_plus);
            holderChild.quantityInput = (EditText) view.findViewById(R.id.quantity_input);

            holderChild.stockoutText = (TextView) view.findViewById(R.id.stockout);
            holderChild.lineDivider = view.findViewById(R.id.line);
            view.setTag(holderChild);
        } else {
            holderChild = (CartViewHolder) view.getTag();
        }

        // State 0 shows the checkbox and quantity controls; any other state hides both, greys the
        // text and unchecks the box.
        if(status == 0) {
            //正常显示
            holderChild.stockoutText.setVisibility(View.GONE);
            holderChild.childCheckBox.setVisibility(View.VISIBLE);
            holderChild.retailPriceText.setTextColor(context.getResources().getColor(R.color._D0B168));

            holderChild.childCheckBox.setChecked(goodsBean.isSelected());

            view.setBackgroundColor(context.getResources().getColor(R.color.title_color));
            holderChild.editLayout.setVisibility(View.VISIBLE);
            holderChild.shopNameText.setTextColor(context.getResources().getColor(R.color._333333));
        } else {
            //失效
            holderChild.stockoutText.setVisibility(View.VISIBLE);
            holderChild.childCheckBox.setVisibility(View.GONE);
            holderChild.retailPriceText.setTextColor(context.getResources().getColor(R.color._999999));
            holderChild.editLayout.setVisibility(View.GONE);
            holderChild.childCheckBox.setChecked(false);
            view.setBackgroundColor(context.getResources().getColor(R.color.cart_status));
            holderChild.shopNameText.setTextColor(context.getResources().getColor(R.color._999999));

        }
        // The divider is hidden only under the shop's last product; with three products that is
        // child position 2.
        if (childPosition==cartList.get(groupPosition).getBaby_data().size()-1){
            holderChild.lineDivider.setVisibility(View.GONE);
        }else{
            holderChild.lineDivider.setVisibility(View.VISIBLE);
        }

        // Enables the minus and plus buttons from the current quantity and stock.
        updateQuantityButtons(holderChild, goodsBean.getNumber(),goodsBean.getStock_number());

        Glide.with(context).load(goodsBean.getImage())
                .centerCrop()
                .placeholder(R.drawable.default_try)
                .crossFade()
                .into(holderChild.productImage);

        holderChild.shopNameText.setText(goodsBean.getName());
        holderChild.materialText.setText(goodsBean.getContent());
        // The price is cast to int before formatCents, so any fractional part is dropped, and the
        // currency string from R.string.doller is placed before the result.
        holderChild.retailPriceText.setText(String.format(context.getString(R.string.doller)+TextFormatUtil.formatCents((int) goodsBean.getPrice())));
        holderChild.quantityInput.setText(""+goodsBean.getNumber());

        holderChild.childCheckBox.setOnClickListener(new CartChildClickListener(this, groupPosition, childPosition));
        // This sets the checked state again from the model after the state branch, so for
        // unavailable rows it overrides the earlier setChecked(false) while the box stays hidden.
        holderChild.childCheckBox.setChecked(goodsBean.isSelected());

        holderChild.quantityMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the quantity from the model at click time and posts it minus one, for
                // example 2 becomes 1. Nothing here bounds the value or changes the model; the
                // limits come only from the buttons disabled in updateQuantityButtons.
                int num = goodsBean.getNumber();
                num--;
                EventBus.getDefault().post(new BuyNumberChangeEvent(groupPosition,childPosition,num));
            }
        });
        holderChild.quantityPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the quantity plus one, for example 2 becomes 3, and relies on the plus
                // button being disabled at the stock limit.
                int num = goodsBean.getNumber();
                num++;
                EventBus.getDefault().post(new BuyNumberChangeEvent(groupPosition,childPosition,num));
            }
        });

        return view;
    }



    /**
     * 更新加减按钮的状态
     *
     * @param newQuantity 当前商品购买的数量
     */
    private void updateQuantityButtons(CartViewHolder viewHolder, int newQuantity, int  stock_number) {
        if (newQuantity <= 1) {
            if(stock_number<=1){
                viewHolder.quantityMinusButton.setEnabled(false);
                viewHolder.quantityPlusButton.setEnabled(false);

            }else {
                viewHolder.quantityMinusButton.setEnabled(false);
                viewHolder.quantityPlusButton.setEnabled(true);
            }
        } else if (newQuantity >= stock_number) {
            viewHolder.quantityMinusButton.setEnabled(true);
            viewHolder.quantityPlusButton.setEnabled(false);
        } else {
            viewHolder.quantityMinusButton.setEnabled(true);
            viewHolder.quantityPlusButton.setEnabled(true);
        }
        viewHolder.quantityInput.setEnabled(false);
    }

    /**
     * One holder type serves both row kinds; a group row fills only the group fields and a child
     * row only the child fields.
     */
    class CartViewHolder {
        // groupViewHolder
        private CheckBox groupCheckBox;
        private CircleImageView shopLogo;
        private TextView supplierName,clearOutText;
        private LinearLayout storeLayout;
        private LinearLayout shopTitleLayout;
        private View failureView;//失效
        private TextView clearNumText;//失效商品数量
        private ImageView storeArrow;

        // childViewHolder
        private LinearLayout cartLayout;
        private CheckBox childCheckBox;
        private ImageView productImage;
        private TextView shopNameText;
        private TextView materialText;
        private TextView retailPriceText;
        private TextView quantityMinusButton;
        private TextView quantityPlusButton;
        private EditText quantityInput;
        private TextView stockoutText;
        private LinearLayout editLayout;
        private View lineDivider;


    }

}
