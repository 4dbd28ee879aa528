/*
 * Binds a two-level list of orders: each group row is one shop's order with its logo, name and
 * status title, and each child row is one product of that order. The last child of a group also
 * carries the order total and the action buttons. updateButtons picks which buttons show and which
 * get listeners from the order's state codes, and every button stores its group position as its
 * tag so the shared itemClickListener can find the order. Clicks either open another activity or
 * show a dialog that is given the handler; the handler shows a loading dialog and posts a signed
 * request, whose callback hides the dialog and then reloads through a listener, edits the list in
 * place, or posts an event when the list becomes empty. The holder field is rewritten by every
 * getGroupView and getChildView call, so bindProduct and updateButtons must run right after it is
 * set.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.stat.StatService;
import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.bean.ProtocolOrder;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.dialog.CancelDialog;
import com.cylalia.dialog.DeleteDialog;
import com.cylalia.dialog.GoodsSureDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.OrderListEvent;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.activity.LogisticsShowActivity;
import com.cylalia.view.activity.OrderDetailActivity;
import com.cylalia.view.activity.PayOrderActivity;
import com.cylalia.view.activity.PublishEvaluationActivity;
import com.cylalia.view.activity.StoreDetailActivity;
import com.cylalia.view.activity.WebActivity;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Keeps the caller's list reference as given, so the removals and state changes made in the
 * request callbacks act on that same list.
 */
public class OrderListAdapter extends BaseExpandableListAdapter {
    /**
     * Points at the views of whichever row was bound last; getChildView assigns it before
     * bindProduct and updateButtons read it, so those helpers are only valid during a bind.
     */
    private ViewHolder holder;
    private Context context;
    private List<ProtocolOrder.Data> orderList;
    /**
     * Product of the child being bound; overwritten on every getChildView call.
     */
    private ProtocolOrder.Data.Product product;
    private BaseFragmentActivity activity;
    private DDApplication app;
    private int screenWidth;
    private int screenHeight;
    /**
     * Result slot for getStatusText, assigned only when a code matches one of its cases.
     */
    String statusText = "";
    /**
     * The request callbacks compare this with 2 (cancel) and 4 (confirm receipt) to choose between
     * calling a registered listener and updating the list in place.
     */
    private int fragmentType;//区分处于哪个fragment

    /**
     * The context must be a BaseFragmentActivity whose application is a DDApplication, because
     * both are cast here and any other type throws ClassCastException while the adapter is being
     * built.
     */
    public OrderListAdapter(Context context, List<ProtocolOrder.Data> winOrderList, int fragmentType) {
        this.context = context;
        this.orderList = winOrderList;
        this.fragmentType = fragmentType;
        activity = (BaseFragmentActivity) context;
        app = (DDApplication) activity.getApplication();
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
    }

    @Override
    public int getGroupCount() {
        return orderList.size();
    }

    /**
     * Children come from the order's product list, so a group with no products has no child rows
     * and therefore no footer or action buttons.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //一个分组下有多少个商品信息。
        return orderList.get(groupPosition).getBaby_data().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orderList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderList.get(groupPosition).getBaby_data().get(childPosition);
    }

    /**
     * Ids are plain positions, so a child id is unique only within its group: child 0 of every
     * group has id 0.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A fresh row is inflated once and its holder is stored as the tag, so a recycled
        // convertView skips all the findViewById lookups and reuses the same holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.the_group_order_item, null);
            holder.shopLogo = (CircleImageView) convertView
                    .findViewById(R.id.me_picture);
            holder.storeArrow = (ImageView) convertView
                    .findViewById(R.id.store_arrow);
            holder.shopName = (TextView) convertView
                    .findViewById(R.id.shop_name);
            holder.groupLayout = (RelativeLayout) convertView
                    .findViewById(R.id.group_layout);
            holder.statusTitle = convertView
                    .findViewById(R.id.item_listview_the_title_status);
            convertView.setTag(holder);
        } else {
            holder = (OrderListAdapter.ViewHolder) convertView.getTag();
        }
        // Final so the header click listener below captures this group's order, not whatever the
        // shared holder points at when the click happens.
        final ProtocolOrder.Data shopBean = orderList.get(groupPosition);

        //判断是否进入店铺
        if (shopBean.getIs_line().equals("0")) {
            // An is_line of "0" hides the arrow and disables the header so it cannot open the
            // store page; any other value allows it. getIs_line() must not be null, since equals
            // is called on it.
            holder.storeArrow.setVisibility(View.GONE);
            holder.groupLayout.setEnabled(false);
        } else {
            holder.storeArrow.setVisibility(View.VISIBLE);
            holder.groupLayout.setEnabled(true);
        }
        // The store icon placeholder shows while the logo loads or if it fails, and dontAnimate
        // avoids a crossfade into the circular image view.
        Glide.with(context).load(shopBean.getShop_logo()).placeholder(R.mipmap.store_icon).dontAnimate().into(holder.shopLogo);
        holder.shopName.setText(shopBean.getShop_name());
        // The title text comes from the three status codes; see getStatusText for how state and
        // the after-sale codes are read.
        holder.statusTitle.setText(getStatusText(shopBean.getState(), shopBean.getnState(), shopBean.getnType()));
        // The listener is set again on every bind, so a recycled header always opens the store of
        // the order it now shows, passing store_id and store_name.
        holder.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("store_id", shopBean.getShop_id());
                bundle.putString("store_name", shopBean.getShop_name());
                activity.launchActivity(context, StoreDetailActivity.class, bundle);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use their own layout and holder; the footer views (total block, button row,
        // dividers) are part of every child and only shown on the last one.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.the_order_item, null);
            holder.allLayout = (LinearLayout) convertView
                    .findViewById(R.id.all_layout);
            holder.logistButton = (TextView) convertView
                    .findViewById(R.id.the_logist);
            holder.goodsButton = (TextView) convertView
                    .findViewById(R.id.the_goods);
            holder.cancelButton = (TextView) convertView
                    .findViewById(R.id.cancel_order);
            holder.deleteButton = (TextView) convertView
                    .findViewById(R.id.the_delete);
            holder.paymentButton = (TextView) convertView
                    .findViewById(R.id.the_payment);
            holder.returnButton = (TextView) convertView
                    .findViewById(R.id.return_result);
            holder.afterButton = (TextView) convertView
                    .findViewById(R.id.after_result);
            holder.evaluationButton = (TextView) convertView
                    .findViewById(R.id.the_evaluation);

            //预付款
            holder.prePaymentButton = convertView
                    .findViewById(R.id.pre_the_payment);

            // Shown for state 16 orders to pay the remaining balance; its style and listener are
            // switched in updateButtons according to tail_pay_state.
            holder.tailPaymentButton = convertView
                    .findViewById(R.id.the_payendment);


            holder.allPrice = (TextView) convertView
                    .findViewById(R.id.all_price);
            holder.preStatusIcon = (ImageView) convertView
                    .findViewById(R.id.pre_status_icon);
            holder.shopName = (TextView) convertView
                    .findViewById(R.id.shop_name);
            holder.retailPrice = (TextView) convertView
                    .findViewById(R.id.retail_price);
            holder.material = (TextView) convertView
                    .findViewById(R.id.material);
            holder.buyNum = (TextView) convertView
                    .findViewById(R.id.buy_num);
            holder.allBuyNum = (TextView) convertView
                    .findViewById(R.id.all_buy_num);
            holder.shopImage = (ImageView) convertView
                    .findViewById(R.id.shop_image);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.button_layout);
            holder.childLineView = convertView.findViewById(R.id.child_lineview);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (OrderListAdapter.ViewHolder) convertView.getTag();
        }
        // Any exception while binding is printed and swallowed, so the list keeps drawing and the
        // row keeps whatever it showed before the failure.
        try {
            product = orderList.get(groupPosition).getBaby_data().get(childPosition);
            //处理footView
            if (isLastChild) {
                // Only the last child of a group acts as the order footer: it shows the button
                // row, hides the product divider, and shows the total block only when the order
                // has a total. For a group of three products, children 0 and 1 show just their
                // divider and child 2 shows the footer.
                if (StringUtils.isEmpty(orderList.get(groupPosition).getTotal_money())) {
                    holder.allLayout.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.allLayout.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                holder.childLineView.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
            } else {
                // Non-last rows hide the footer views explicitly because a recycled view may have
                // been a last child before.
                holder.allLayout.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.childLineView.setVisibility(View.VISIBLE);
            }
            // Each button carries the group position rather than the child position, so
            // itemClickListener acts on the whole order; the tags are reset on every bind because
            // the view may be recycled from another group.
            holder.deleteButton.setTag(groupPosition);
            holder.cancelButton.setTag(groupPosition);
            holder.logistButton.setTag(groupPosition);
            holder.goodsButton.setTag(groupPosition);
            holder.paymentButton.setTag(groupPosition);
            holder.returnButton.setTag(groupPosition);
            holder.afterButton.setTag(groupPosition);
            holder.prePaymentButton.setTag(groupPosition);
            holder.tailPaymentButton.setTag(groupPosition);
            holder.evaluationButton.setTag(groupPosition);
            bindProduct(product, orderList.get(groupPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Fills product fields and the order-level footer text into the current holder, then sets the
     * buttons from the order's codes. An is_book of "1" marks a pre-payment product with the
     * status icon; getIs_book() must not be null.
     */
    private void bindProduct(ProtocolOrder.Data.Product product, ProtocolOrder.Data orderdata) {

        if (product.getIs_book().equals("1")) {
            holder.preStatusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.preStatusIcon.setVisibility(View.GONE);
        }
        //update button status
        updateButtons(orderdata.getState(), orderdata.getnType(), orderdata.getIs_line(), orderdata.getTail_pay_state(),
                orderdata.getEvaluate_state());
        Glide.with(context).load(product.getImage()).dontAnimate().placeholder(R.mipmap.default_try).into(holder.shopImage);
        holder.shopName.setText(product.getName());
        holder.material.setText(product.getContent());
        // The price colour is reset on every bind so a recycled row always uses the standard text
        // colour.
        holder.retailPrice.setTextColor(context.getResources().getColor(R.color._333333));
        holder.retailPrice.setText(context.getResources().getString(R.string.doller) + "" + product.getPrice());
        // The quantity goes through a string resource format, which supplies the count symbol
        // around the number.
        holder.buyNum.setText(String.format(context.getResources().getString(R.string.count_symbol_format), product.getNumber()));
        holder.allBuyNum.setText(orderdata.getCount_product());
        // Count and total are order values, so every child of a group writes the same text; only
        // the last child makes the block visible.
        holder.allPrice.setText("总计: " + context.getResources().getString(R.string.doller) + orderdata.getTotal_money());
    }


    /**
     * A non-empty state wins: codes 1 to 4 are the normal order stages and 15 to 17 the
     * pre-payment stages, each mapped to a string resource. With an empty state the order is an
     * after-sale record: nType "1" reads nState 1 to 6 as refund progress, and any other nType
     * reads nState 0 or 1 as a return in progress or finished. For example, empty state, nType "1"
     * and nState "5" give the merchant-rejected text.
     */
    public String getStatusText(String state, String nState, String nType) {
        if (!StringUtils.isEmpty(state)) {
            switch (state) {
                case "1":
                    statusText = context.getString(R.string.wait_payment);
                    break;
                case "2":
                    statusText = context.getString(R.string.wait_send);
                    break;
                case "3":
                    statusText = context.getString(R.string.wait_goods);
                    break;
                case "4":
                    statusText = context.getString(R.string.already_finish);
                    break;

                //-----预付款订单
                case "15":
                    statusText = context.getString(R.string.wait_pre);
                    break;
                case "16":
                    statusText = context.getString(R.string.already_pre);
                    break;
                case "17":
                    statusText = context.getString(R.string.already_out);
                    break;
            }
        } else {
            // nType and nState must be non-null in this branch, because equals and a switch on a
            // null String both throw.
            if (nType.equals("1")) {
                switch (nState) {
                    case "1":
                        statusText = "待审核";
                        break;
                    case "2":
                        statusText = "商家已同意";
                        break;
                    case "3":
                        statusText = "已寄回";
                        break;
                    case "4":
                        statusText = "已退款";
                        break;
                    case "5":
                        statusText = "商家驳回";
                        break;
                    case "6":
                        statusText = "订单已取消(因您撤销或超时)";
                        break;
                }
            } else {
                switch (nState) {
                    case "0":
                        statusText = "归还中";
                        break;
                    case "1":
                        statusText = "归还完成";
                        break;
                }
            }
        }
        return statusText;
    }

    /**
     * Sets every action button for one order row. With a state, the return and after-sale buttons
     * are hidden and the switch picks the stage's actions; without a state, all order actions are
     * hidden and nType chooses the after-sale button (1) or the return button (2). A button gets
     * itemClickListener only where it is made visible, and the listener dispatches on the view id.
     */
    private void updateButtons(String state, String nType, String is_line, String tailstatus,
                               String evaluate_state) {
        if (!StringUtils.isEmpty(state)) {
            holder.returnButton.setVisibility(View.GONE);
            holder.afterButton.setVisibility(View.GONE);
            switch (state) {
                // An unpaid order offers pay and cancel only.
                case "1":
                    //未付款
                    holder.paymentButton.setVisibility(View.VISIBLE);
                    holder.logistButton.setVisibility(View.GONE);
                    holder.goodsButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.paymentButton.setOnClickListener(itemClickListener);
                    holder.cancelButton.setOnClickListener(itemClickListener);
                    holder.prePaymentButton.setVisibility(View.GONE);
                    holder.tailPaymentButton.setVisibility(View.GONE);
                    holder.evaluationButton.setVisibility(View.GONE);
                    break;
                // Awaiting shipment offers no actions, so every button is hidden.
                case "2":
                    //待发货
                    holder.paymentButton.setVisibility(View.GONE);
                    holder.logistButton.setVisibility(View.GONE);
                    holder.goodsButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.prePaymentButton.setVisibility(View.GONE);
                    holder.tailPaymentButton.setVisibility(View.GONE);
                    holder.evaluationButton.setVisibility(View.GONE);
                    break;
                case "3":
                    //待收货
                    holder.paymentButton.setVisibility(View.GONE);
                    // Logistics tracking is offered only for is_line "0", the same value that
                    // disables the store header in getGroupView; receipt confirmation is offered
                    // in either case.
                    if (is_line.equals("0")) {
                        holder.logistButton.setVisibility(View.VISIBLE);
                        holder.logistButton.setOnClickListener(itemClickListener);
                    } else {
                        holder.logistButton.setVisibility(View.GONE);
                    }
                    holder.goodsButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.goodsButton.setOnClickListener(itemClickListener);
                    holder.prePaymentButton.setVisibility(View.GONE);
                    holder.tailPaymentButton.setVisibility(View.GONE);
                    holder.evaluationButton.setVisibility(View.GONE);
                    break;
                case "4":
                    //已完成
                    holder.paymentButton.setVisibility(View.GONE);
                    holder.logistButton.setVisibility(View.GONE);
                    holder.goodsButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(itemClickListener);
                    holder.prePaymentButton.setVisibility(View.GONE);
                    holder.tailPaymentButton.setVisibility(View.GONE);
                    // Completed orders can always be deleted, and can be reviewed only when
                    // evaluate_state is "1"; evaluate_state must not be null here.
                    if (evaluate_state.equals("1")) {
                        holder.evaluationButton.setVisibility(View.VISIBLE);
                        holder.evaluationButton.setOnClickListener(itemClickListener);
                    } else {
                        holder.evaluationButton.setVisibility(View.GONE);
                    }
                    break;

                //-----------预付款
                case "15":
                    //待支付
                    holder.paymentButton.setVisibility(View.GONE);
                    holder.logistButton.setVisibility(View.GONE);
                    holder.goodsButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.cancelButton.setOnClickListener(itemClickListener);
                    holder.prePaymentButton.setVisibility(View.VISIBLE);
                    holder.prePaymentButton.setOnClickListener(itemClickListener);
                    holder.tailPaymentButton.setVisibility(View.GONE);
                    holder.evaluationButton.setVisibility(View.GONE);
                    break;
                case "16":
                    //已预付
                    holder.paymentButton.setVisibility(View.GONE);
                    holder.logistButton.setVisibility(View.GONE);
                    holder.goodsButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.prePaymentButton.setVisibility(View.GONE);
                    holder.tailPaymentButton.setVisibility(View.VISIBLE);
                    // A tail_pay_state of "0" makes the tail-payment button active in the gold
                    // style; any other value keeps it visible but greyed, and a no-op listener
                    // replaces itemClickListener so a recycled row cannot still open the payment
                    // screen.
                    if (tailstatus.equals("0")) {
                        holder.tailPaymentButton.setBackground(context.getResources().getDrawable(R.drawable.new_squeue_d0bl68));
                        holder.tailPaymentButton.setTextColor(context.getResources().getColor(R.color._D0B168));
                        holder.tailPaymentButton.setOnClickListener(itemClickListener);
                    } else {
                        holder.tailPaymentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        holder.tailPaymentButton.setBackground(context.getResources().getDrawable(R.drawable.login_unclick_button));
                        holder.tailPaymentButton.setTextColor(context.getResources().getColor(R.color.white));

                    }

                    holder.evaluationButton.setVisibility(View.GONE);
                    break;
                // Pre-payment state 17 offers only delete, like a completed normal order but
                // without review.
                case "17":
                    holder.paymentButton.setVisibility(View.GONE);
                    holder.logistButton.setVisibility(View.GONE);
                    holder.goodsButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(itemClickListener);
                    holder.prePaymentButton.setVisibility(View.GONE);
                    holder.tailPaymentButton.setVisibility(View.GONE);
                    holder.evaluationButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Without a state none of the order actions apply, so all are hidden before nType
            // picks one of the two after-sale buttons.
            holder.paymentButton.setVisibility(View.GONE);
            holder.logistButton.setVisibility(View.GONE);
            holder.goodsButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.prePaymentButton.setVisibility(View.GONE);
            holder.tailPaymentButton.setVisibility(View.GONE);
            holder.evaluationButton.setVisibility(View.GONE);
            switch (nType) {
                case "1":
                    holder.afterButton.setVisibility(View.VISIBLE);
                    holder.returnButton.setVisibility(View.GONE);
                    holder.afterButton.setOnClickListener(itemClickListener);
                    break;
                case "2":
                    holder.afterButton.setVisibility(View.GONE);
                    holder.returnButton.setVisibility(View.VISIBLE);
                    holder.returnButton.setOnClickListener(itemClickListener);
                    break;
            }
        }
    }

    /**
     * Shared by every action button: the tag set in getChildView gives the order index i and the
     * view id selects the action. Cancel, delete and confirm receipt open dialogs that receive the
     * handler and i; the other actions launch screens with the order id in a Bundle.
     */
    DebounceClickListener itemClickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // The cast unboxes the Integer tag set in getChildView, so the value is the group
            // position, not a child index.
            int i = (int) v.getTag();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.cancel_order:
                    CancelDialog cancelDialog = new CancelDialog(context, handler, i);
                    cancelDialog.show();
                    break;
                // Normal payment sends the order state as book_type along with a fixed gotype of
                // "2".
                case R.id.the_payment:
                    bundle.putString("order_id", orderList.get(i).getOrder_id());
                    bundle.putString("book_type", orderList.get(i).getState());
                    bundle.putString("gotype", "2");
                    activity.launchActivityForResult(context, PayOrderActivity.class, bundle, 1212);
                    break;
                case R.id.pre_the_payment:
                    //预付款支付
                    bundle.putString("order_id", orderList.get(i).getOrder_id());
                    // Pre-payment and tail payment send the same three extras; given
                    // updateButtons, order_state is 15 for the first and 16 for the second, so it
                    // is what tells the two cases apart on the detail screen.
                    bundle.putString("order_state", orderList.get(i).getState());
                    bundle.putInt("order_position", i);
                    activity.launchActivityForResult(context, OrderDetailActivity.class, bundle, 1212);
                    break;
                case R.id.the_payendment:
                    //尾款支付
                    bundle.putString("order_id", orderList.get(i).getOrder_id());
                    bundle.putString("order_state", orderList.get(i).getState());
                    bundle.putInt("order_position", i);
                    activity.launchActivityForResult(context, OrderDetailActivity.class, bundle, 1212);
                    break;
                case R.id.the_evaluation:
                    bundle.putString("order_id", orderList.get(i).getOrder_id());
                    bundle.putInt("click_position", i);
                    activity.launchActivityForResult(context, PublishEvaluationActivity.class, bundle, 1212);
                    break;
                case R.id.the_delete:
                    DeleteDialog deleteDialog = new DeleteDialog(context, handler, i);
                    deleteDialog.show();
                    break;
                case R.id.the_logist:
                    bundle.putString("order_id", orderList.get(i)
                            .getOrder_id());
                    // logist_type is "1" for state 3, the only state in which updateButtons shows
                    // this button, and "2" for anything else.
                    if (orderList.get(i).getState().equals("3")) {
                        bundle.putString("logist_type", "1");
                    } else {
                        bundle.putString("logist_type", "2");
                    }
                    activity.launchActivity(context, LogisticsShowActivity.class, bundle);
                    break;
                case R.id.the_goods:
                    // Receipt confirmation first asks the user in a dialog; it gets the handler
                    // and the order index.
                    GoodsSureDialog sure_gooodsDialog = new GoodsSureDialog(context, "您确定要收货吗？", handler, i);
                    sure_gooodsDialog.show();
                    break;
                case R.id.return_result:
                    // Both after-sale buttons open a web page with the order id and
                    // click_position, using the same request code from IntentExtras so the caller
                    // can refresh the row on return.
                    bundle.putString("home_url", "https://api.store.example/back/get-return-result");
                    bundle.putInt("click_position", i);
                    bundle.putString("order_id", orderList.get(i).getOrder_id());
                    activity.launchActivityForResult(context, WebActivity.class, bundle, IntentExtras.intentResultCode);
                    break;
                case R.id.after_result:
                    bundle.putString("home_url", "https://api.store.example/refound/detail");
                    bundle.putInt("click_position", i);
                    bundle.putString("order_id", orderList.get(i).getOrder_id());
                    activity.launchActivityForResult(context, WebActivity.class, bundle, IntentExtras.intentResultCode);
                    break;
            }

        }
    };

    /**
     * Posts the order id with a signature from RequestSigner. On code "0" it either asks the
     * refresh listener to reload (fragmentType 4) or sets the order to state "4" and rebinds, so
     * the row switches to the completed buttons. Both callbacks hide the loading dialog the
     * handler showed before calling here.
     */
    private void confirmReceipt(String orderid, final int position) {
        final Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        PostFormBuilder uploadBuilder = OkHttpUtils.post()
                .url("https://api.store.example/v1/my-order/confirmation-receipt").tag(this);
        uploadBuilder.params(RequestSigner.addSignature(context, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(final Call request, final Exception exception, final int i) {
                        activity.hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(i, exception.getMessage(), activity);

                    }

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        activity.hideLoadingDialogSafely();
                        if (response != null) {
                            // Only code "0" changes anything; any other code, or a null response,
                            // leaves the list as it was and shows no message.
                            if (response.getCode().equals("0")) {
                                try {
                                    if (fragmentType == 4) {
                                        refreshListener.onCancel2();
                                    } else {
                                        orderList.get(position).setState("4");
                                        OrderListAdapter.this.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                });

    }

    /**
     * Deletes the order at position on success. The position is the index captured when the dialog
     * opened, so it assumes the list was not reordered or shortened in the meantime.
     */
    private void deleteOrder(String order_id, final int position) {
        final Map<String, Object> params = new HashMap<>();
        params.put("orderid", order_id);
        PostFormBuilder uploadBuilder = OkHttpUtils.post()
                .url("https://api.store.example/v1/my-order/delete-order").tag(this);
        uploadBuilder.params(RequestSigner.addSignature(context, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(final Call request, final Exception exception, final int i) {
                        activity.hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(i, exception.getMessage(), activity);

                    }

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {

                        activity.hideLoadingDialogSafely();
                        if (response != null) {
                            // The server's message is shown whether or not the request succeeded.
                            ToastUtil.showToast(context, response.getMsg());
                            if (response.getCode().equals("0")) {
                                orderList.remove(position);
                                OrderListAdapter.this.notifyDataSetChanged();
                                // Once the last order is gone, the now-empty list is posted on the
                                // default EventBus so a subscriber can react to the empty state.
                                if (orderList.size() == 0) {
                                    EventBus.getDefault().post(new OrderListEvent(orderList));
                                }

                            }
                        }
                    }
                });
    }

    /**
     * The cancel listener is called by cancelOrder instead of the local removal when fragmentType
     * is 2.
     */
    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread that builds the adapter.
     * Each message carries the order's group position as an Integer in obj; each recognised what
     * value shows the loading dialog and then starts the matching request.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1434:
                    activity.showLoadingDialog();
                    // The order id is read at message time from the same position the callback
                    // will later use to update the list.
                    cancelOrder(orderList.get((int) msg.obj).getOrder_id(), (int) msg.obj);
                    break;
                case 434:
                    activity.showLoadingDialog();
                    confirmReceipt(orderList.get((int) msg.obj).getOrder_id(), (int) msg.obj);
                    break;
                case 734:
                    activity.showLoadingDialog();
                    String order_id = orderList.get((int) msg.obj).getOrder_id();
                    deleteOrder(order_id, (int) msg.obj);
                    break;
            }
        }

        ;
    };


    /**
     * Each of the three callback interfaces declares the single method onCancel2; cancelOrder
     * calls the cancel listener and confirmReceipt the refresh listener.
     */
    public interface OnCancelListener {
        public void onCancel2();
    }

    public interface OnRefreshListener {
        public void onCancel2();
    }

    public interface OnPayRefreshListener {
        public void onCancel2();
    }

    ;
    /**
     * These stay null until their setters are called.
     */
    public OnCancelListener cancelListener;
    public OnRefreshListener refreshListener;
    public OnPayRefreshListener payRefreshListener;

    /**
     * Posts a signed cancel request. On code "0" it either lets the cancel listener reload
     * (fragmentType 2) or removes the order and posts OrderListEvent when the list empties, and in
     * both cases records a cancel_order event with StatService.
     */
    private void cancelOrder(String order_id, final int position) {
        final Map<String, Object> params = new HashMap<>();
        params.put("orderid", order_id);
        PostFormBuilder uploadBuilder = OkHttpUtils.post()
                .url("https://api.store.example/v1/my-order/cancel-order").tag(this);
        uploadBuilder.params(RequestSigner.addSignature(context, params))
                .build()
                .execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(final Call request, final Exception exception, final int i) {
                        activity.hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(i, exception.getMessage(), context);
                    }

                    @Override
                    public void onResponse(ProtocolMsg response, int id) {

                        activity.hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(context, response.getMsg());
                            if (response.getCode().equals("0")) {
                                if (fragmentType == 2) {
                                    cancelListener.onCancel2();
                                } else {
                                    orderList.remove(position);
                                    OrderListAdapter.this.notifyDataSetChanged();
                                    if (orderList.size() == 0) {
                                        EventBus.getDefault().post(new OrderListEvent(orderList));
                                    }

                                }

                                //取消订单统计
                                StatService.onEvent(context, "cancel_order");

                            }
                        }
                    }
                });
    }


    /**
     * Returning true lets child rows receive the list's child click events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Used by confirmReceipt when fragmentType is 4.
     */
    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setPayRefreshListener(OnPayRefreshListener listener) {
        this.payRefreshListener = listener;
    }


    /**
     * One holder class serves both row types: group rows fill shopLogo, storeArrow, shopName,
     * groupLayout and statusTitle, child rows fill the rest; shopName is the shop name in a header
     * and the product name in a child.
     */
    private final class ViewHolder {

        CircleImageView shopLogo;//店铺logo
        TextView shopName;//店铺名
        ImageView storeArrow;//箭头

        ImageView shopImage;//商品图片
        RelativeLayout groupLayout;//分组头部，点击进入店铺
        private LinearLayout allLayout;
        TextView buyNum;//购买件数
        TextView material;//材质
        TextView retailPrice;//零售价
        //操作按钮
        TextView deleteButton;
        TextView cancelButton;
        TextView logistButton;
        TextView goodsButton;
        TextView paymentButton;
        TextView returnButton;
        TextView afterButton;

        //预付款相关的标记和按钮
        ImageView preStatusIcon;
        TextView prePaymentButton;
        TextView tailPaymentButton;

        //评论按钮
        TextView evaluationButton;
        //合计商品数量
        TextView allBuyNum;
        //总金额
        TextView allPrice;
        //分组状态
        TextView statusTitle;

        /**
         * Footer views: the button row shows only on a group's last child, childLineView separates
         * products, and lineView follows the total block's visibility.
         */
        LinearLayout buttonLayout;
        View childLineView;
        View lineView;

    }
}
