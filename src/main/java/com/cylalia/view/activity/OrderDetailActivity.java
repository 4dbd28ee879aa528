/*
 * Shows one shop order's details, fetched from a server, and lets the user act on that order.
 * onCreate reads an order id, a list position and an order state from the intent extras, binds the
 * views and posts a signed request. A successful response refills the shared dataList and
 * explainList that back the two adapters, then bindOrderHeader, updateStatusView and
 * bindPriceDetails set texts, images and visibility by order state. Every button goes through one
 * click listener; dialogs report back through messageHandler, which starts the cancel, delete or
 * confirm-receipt request. Successful actions and successful payment returns all end the screen
 * through finishWithResult, which hands a click_type code and an optional position back to the
 * caller.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.c.a.c;
import com.cylalia.R;
import com.cylalia.adapter.InfoListAdapter;
import com.cylalia.adapter.OrderDetailAdapter;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.bean.ProtocolOrderDetail;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.dialog.CancelDialog;
import com.cylalia.dialog.DeleteDialog;
import com.cylalia.dialog.GoodsSureDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.ListViewHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.CustomExpandableListView;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds the bound views plus the last loaded response; the response must arrive before any action
 * button is wired, because the handlers read orderDetail.
 */
public class OrderDetailActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.title_right_share)
    ImageView titleRightShare;
    @BindView(R.id.order_state)
    TextView orderState;
    /**
     * Shown with orderDetail.getTime() only in states 1, 3 and 15 and hidden in the others.
     */
    @BindView(R.id.remaining_payment_time)
    TextView remainingPaymentTime;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.nickname_hint)
    TextView nicknameHint;
    @BindView(R.id.phone_number)
    TextView phoneNumber;
    @BindView(R.id.receive_address)
    TextView receiveAddress;
    @BindView(R.id.actual_price)
    TextView actualPrice;
    @BindView(R.id.row_img)
    ImageView rowImg;
    /**
     * Spacer whose height updateStatusView sets to 54 dp in states 1, 3, 4 and 15 and to 15 dp in
     * states 2, 16 and 17.
     */
    @BindView(R.id.blank_view)
    View blankView;
    @BindView(R.id.listview)
    MyListView listview;
    @BindView(R.id.expandlistview)
    CustomExpandableListView expandlistview;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.total_price)
    TextView totalPrice;
    @BindView(R.id.the_payment)
    TextView thePayment;
    @BindView(R.id.cancel_order)
    TextView cancelOrder;
    @BindView(R.id.check_logistics)
    TextView checkLogistics;
    @BindView(R.id.delete_order)
    TextView deleteOrder;
    @BindView(R.id.sure_get_goods)
    TextView sureGetGoods;
    @BindView(R.id.classfiy_img)
    ImageView classfiyImg;
    @BindView(R.id.address_ll)
    LinearLayout addressLl;
    @BindView(R.id.order_state_bg)
    ImageView orderStateBg;
    @BindView(R.id.the_evaluation)
    TextView theEvaluation;
    @BindView(R.id.deposit_hint)
    TextView depositHint;
    @BindView(R.id.server_hint)
    TextView serverHint;
    @BindView(R.id.address_img)
    ImageView addressImg;
    /**
     * Shows the order's book notes in states 2, 16 and 17, centred in 2 and 17 and left-aligned in
     * 16.
     */
    @BindView(R.id.red_hint)
    TextView redHint;
    @BindView(R.id.pre_the_payment)
    TextView preThePayment;
    /**
     * Tail-payment button, shown only in state 16 and enabled there only while the tail pay state
     * is "0".
     */
    @BindView(R.id.the_payendment)
    TextView thePayendment;
    @BindView(R.id.retainage_hint)
    TextView retainageHint;
    @BindView(R.id.total_money)
    TextView totalMoney;
    @BindView(R.id.freight_tv)
    TextView freightTv;
    @BindView(R.id.deposit_tv)
    TextView depositTv;
    @BindView(R.id.retainage_tv)
    TextView retainageTv;
    @BindView(R.id.balance_money)
    TextView balanceMoney;
    @BindView(R.id.actual_need_payment)
    TextView actualNeedPayment;
    @BindView(R.id.freight_ll)
    LinearLayout freightLl;
    @BindView(R.id.deposit_ll)
    LinearLayout depositLl;
    @BindView(R.id.retainage_ll)
    LinearLayout retainageLl;
    @BindView(R.id.server_pay_hint)
    TextView serverPayHint;
    @BindView(R.id.order_state_rl)
    RelativeLayout orderStateRl;
    @BindView(R.id.balance_layout)
    RelativeLayout balanceLayout;
    @BindView(R.id.member_ll)
    LinearLayout memberLl;
    @BindView(R.id.member_tv)
    TextView memberTv;
    /**
     * Made visible by every successful load and again by most states, but hidden in state 2.
     */
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.receive_ll)
    LinearLayout receiveLl;


    /**
     * Read from the "order_id" extra with "" as the default; sent with the detail request and
     * passed to the payment and evaluation screens, while delete, cancel and confirm use the
     * response's big order id instead.
     */
    private String orderId = "";
    /**
     * Stays null until a response with code "0" arrives; the click listener and messageHandler
     * read it, and the buttons that need it are only wired after that point.
     */
    private ProtocolOrderDetail orderDetail;
    /**
     * Read from the "order_position" extra (0 when absent); handed to the dialogs and echoed back
     * as click_position in results.
     */
    private int position = 0;
    /**
     * Handed to OrderDetailAdapter in initView; the response handler clears and refills this same
     * object and then notifies the adapter.
     */
    private List<ProtocolOrderDetail.Data> dataList = new ArrayList<>();
    private OrderDetailAdapter expandAdapter;
    /**
     * Handed to InfoListAdapter in initView and refilled in place from the response's explain
     * data, in the same way as dataList.
     */
    private List<ProtocolOrderDetail.Info> explainList = new ArrayList<>();
    private InfoListAdapter listAdapter;
    private String pendingText = "";
    private View addressLayout;
    /**
     * Read from the "order_state" extra, so it is null when that extra is missing; sent as the
     * "type" parameter and as book_type for ordinary payment.
     */
    private String stateType = "";
    /**
     * When true, back closes with a click_type "1" result; otherwise the screen closes with no
     * result set.
     */
    private boolean backToList = false;
    private String remark = "";
    private String note = "";
    /**
     * Chosen by updateStatusView; for an unmatched state it keeps its previous value, which is
     * null on the first load.
     */
    private String statusText;
    /**
     * A fresh Bundle is created for each navigation click and stored here before launching.
     */
    private Bundle navBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        c.a(false);

        // If the intent carries no extras, getExtras() returns null and the NullPointerException
        // is caught, so orderId stays "", position 0 and stateType "".
        try {
            Bundle bundle = getIntent().getExtras();
            orderId = bundle.getString("order_id", "");
            position = bundle.getInt("order_position");
            stateType = bundle.getString("order_state");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityTracker.getInstance().onActivityCreated(this);

        // Binding must come before initView, which uses the bound views immediately.
        ButterKnife.bind(this);


        initView();
        // The loading dialog shown here is hidden by both the error callback and the response
        // handler.
        showLoadingDialog();
        loadOrderDetail(stateType, orderId);
    }

    /**
     * Sets up the title, the header sizes and both adapters once; the data arrives later and only
     * the adapters' lists change.
     */
    private void initView() {
        titleCenter.setText(getResources().getString(R.string.order_detail));
        addressLayout = findViewById(R.id.address_layout);

        back.setOnClickListener(clickListener);

        // These sizes are the defaults; bindOrderHeader resizes orderStateRl to 200 for unpaid
        // orders whose is_line is not "0".
        ImageUtils.setViewHeight(this, orderStateRl, 147);
        ImageUtils.setViewHeight(this, orderStateBg, 200);
        ImageUtils.setViewWidth(this, addressLayout, 147);

        // Removes the default group arrow, and a ColorDrawable with colour 0 is fully transparent,
        // so pressed rows show no highlight.
        expandlistview.setGroupIndicator(null);
        expandlistview.setSelector(new ColorDrawable(0));
        expandAdapter = new OrderDetailAdapter(this, dataList);
        expandlistview.setAdapter(expandAdapter);

        listAdapter = new InfoListAdapter(this, explainList);
        listview.setAdapter(listAdapter);

        // Neither list takes focus inside the surrounding ScrollView.
        expandlistview.setFocusable(false);
        listview.setFocusable(false);


    }


    /* 获取订单详情信息 */
    private void loadOrderDetail(String type, String order_id) {
        String url = "https://api.shop.example/v1/shop-my-order/get-my-order-details";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("orderid", order_id);
        // The request is tagged with this activity, and RequestSigner.addSignature builds the
        // final parameter map from type and orderid.
        OkHttpUtils.post().
                url(url).tag(this).
                params(RequestSigner.addSignature(this, params)).
                build().
                execute(new FastCallback<ProtocolOrderDetail>(new GsonGenericsSerializator()) {


                    public void onResponse(ProtocolOrderDetail response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or parse error the dialog is hidden and an error toast is
                        // shown; the screen keeps whatever it showed before.
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), OrderDetailActivity.this);
                    }

                    // Hides the dialog first, shows the server message for any non-null response,
                    // and changes the screen only when the code is "0".
                    public void handleResponse(ProtocolOrderDetail response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {

                            ToastUtil.showToast(OrderDetailActivity.this, response.getMsg());

                            if (response.getCode().equals("0")) {
                                scrollview.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                orderDetail = response;
                                //数据清空，解决更新数据数据累计问题
                                dataList.clear();
                                explainList.clear();
                                dataList.addAll(response.getData());
                                explainList.addAll(response.getExplain_data());
                                // The header is bound before the adapters are notified;
                                // bindOrderHeader reads the response directly, not the lists.
                                bindOrderHeader(response);
                                ListViewHelper.setListViewHeightBasedOnChildren(listview);

                                expandAdapter.notifyDataSetChanged();
                                // initStatusBar expands groups by the adapter's group count, so it
                                // runs after the adapter has been told about the refilled
                                // dataList.
                                initStatusBar();
                                listAdapter.notifyDataSetChanged();
                            }

                        }
                    }


                });

    }

    /**
     * Expands every group and then consumes group clicks, so the groups cannot be collapsed; any
     * exception is printed and the rest is skipped.
     */
    private void initStatusBar() {
        try {
            for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                expandlistview.expandGroup(i);

            }

            // Returning true tells ExpandableListView the click is handled, which stops its
            // default expand or collapse.
            expandlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the address block and the top payment total by state and is_line, then calls
     * updateStatusView and bindPriceDetails. Any exception in here, such as missing express data
     * or an unparseable amount, is printed and stops everything after it, including the status
     * buttons.
     */
    private void bindOrderHeader(ProtocolOrderDetail response) {
        //是否是快递，是快递显示快递信息，不是快递不显示地址，
        try {

            // In state 1 with is_line "0" the address is shown with the receiving-address prefix;
            // with any other is_line the whole address block is hidden and the header grows to
            // 200.
            if ("1".equals(response.getState())) {
                if ("0".equals(response.getIs_line())) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addressLl.setVisibility(View.VISIBLE);
                    nickname.setText(response.getExpress_data().getExpress_name());
                    receiveAddress.setText("收货地址：" + response.getExpress_data().getAddress());
                    phoneNumber.setText(response.getExpress_data().getExpress_tel());

                } else {

                    addressLayout.setVisibility(View.GONE);
                    ImageUtils.setViewHeight(this, orderStateRl, 200);

                }

            } else {

                // In every other state the address block is shown; is_line "0" adds the name hint
                // and the prefix, otherwise the raw address is shown without the hint.
                addressLayout.setVisibility(View.VISIBLE);
                addressLl.setVisibility(View.VISIBLE);
                if ("0".equals(response.getIs_line())) {
                    nicknameHint.setVisibility(View.VISIBLE);
                    receiveAddress.setText("收货地址：" + response.getExpress_data().getAddress());
                } else {
                    nicknameHint.setVisibility(View.GONE);
                    receiveAddress.setText(response.getExpress_data().getAddress());
                }
                nickname.setText(response.getExpress_data().getExpress_name());
                phoneNumber.setText(response.getExpress_data().getExpress_tel());

            }

            // The total is shown only for the states that still need paying (1, 15 and 16); state
            // 16 formats the amount as cents with formatCentsString, while the other two show the
            // amount text as received.
            if (response.getState().equals("1")||"15".equals(response.getState())||"16".equals(response.getState())) {
                totalPrice.setVisibility(View.VISIBLE);
                if ("16".equals(response.getState())) {
                    totalPrice.setText(TextFormatUtil.colorColonPrefix(this,"需付款:" + getResources().getString(R.string.doller) + TextFormatUtil.formatCentsString(response.getAmount())));
                } else {
                    totalPrice.setText(TextFormatUtil.colorColonPrefix(this,"需付款:" + getResources().getString(R.string.doller) + response.getAmount()));
                }


            } else {
                totalPrice.setVisibility(View.GONE);
            }

            // updateStatusView runs before bindPriceDetails, so the price step can still change
            // hints that the status step set, such as serverPayHint.
            updateStatusView(response.getState(), response.getIs_line(), response.getTail_pay_state(),response.getEvaluate_state());
            bindPriceDetails(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the price rows, reading money fields as strings. Double.parseDouble throws on null or
     * non-numeric freight or wallet values, and the first group's first item must exist;
     * bindOrderHeader catches any resulting exception.
     */
    private void bindPriceDetails(ProtocolOrderDetail response) {
        totalMoney.setText(getResources().getString(R.string.doller) + response.getTotal_money());
        // Freight is shown only when is_line is "0"; for example freight "0.00" parses to 0.0, so
        // serverHint is shown and serverPayHint hidden, overriding what states 15 to 17 set.
        if ("0".equals(response.getIs_line())) {
            freightLl.setVisibility(View.VISIBLE);
            if (Double.parseDouble(response.getFreight_money()) == 0) {
                serverHint.setVisibility(View.VISIBLE);
                serverPayHint.setVisibility(View.GONE);
            } else {
                serverHint.setVisibility(View.GONE);
            }
            freightTv.setText(getResources().getString(R.string.doller) + response.getFreight_money());
        } else {
            freightLl.setVisibility(View.GONE);
        }
        // Deposit and balance rows follow the is_book flag of the first item in the first group;
        // both amounts are formatted from cents with formatCentsLong.
        if (response.getData().get(0).getBaby_data().get(0).getIs_book().equals("1")) {
            depositLl.setVisibility(View.VISIBLE);
            retainageLl.setVisibility(View.VISIBLE);
            depositTv.setText(getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(response.getBook_money()));
            retainageTv.setText(getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(response.getTail_money()));

        } else {
            depositLl.setVisibility(View.GONE);
            retainageLl.setVisibility(View.GONE);
        }
        // The member row appears only for unpaid orders (state 1) whose is_open_member is "1".
        if (response.getState().equals("1") && "1".equals(response.getIs_open_member())) {
            memberLl.setVisibility(View.VISIBLE);
            memberTv.setText(getResources().getString(R.string.doller) + response.getMember_money());

        } else {
            memberLl.setVisibility(View.GONE);
        }
        // The wallet row is shown only when the value parses above zero: "3.50" shows it with that
        // text, while "0" or "0.00" hide it.
        if (Double.parseDouble(response.getWallet_money()) > 0) {
            balanceLayout.setVisibility(View.VISIBLE);
            balanceMoney.setText(getResources().getString(R.string.doller) + response.getWallet_money());

        } else {
            balanceLayout.setVisibility(View.GONE);
        }
        // The label marks an amount still due in states 1, 15 and 16 and an amount already paid in
        // the others.
        if ("1".equals(response.getState())||"15".equals(response.getState())||"16".equals(response.getState())) {
            actualNeedPayment.setText("需付款");
        } else {
            actualNeedPayment.setText("实付款");
        }
        // State 16 shows the amount as cents, state 17 shows the book money from cents, and the
        // rest show the amount text unchanged.
        if ("16".equals(response.getState())) {
            actualPrice.setText(getResources().getString(R.string.doller) + TextFormatUtil.formatCentsString(response.getAmount()));
        } else if ("17".equals(response.getState())) {
            actualPrice.setText(getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(response.getBook_money()));
        } else
            actualPrice.setText(getResources().getString(R.string.doller) + response.getAmount());


    }

    /**
     * Chooses the status label, header image, action buttons and hints for each order state;
     * listeners are attached only in the states where their button is shown. Most cases set the
     * visibility of every shared button, but preThePayment and thePayendment are set only in
     * states 15 and 16. A state outside the listed cases changes nothing and leaves statusText as
     * it was.
     */
    private void updateStatusView(String status, String isline, String tailstatus, String evaluatestatus) {
        switch (status) {
            case "1"://待付款
                statusText = getResources().getString(R.string.wait_payment);
                thePayment.setVisibility(View.VISIBLE);
                checkLogistics.setVisibility(View.GONE);
                sureGetGoods.setVisibility(View.GONE);
                deleteOrder.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.VISIBLE);
                thePayment.setOnClickListener(clickListener);
                cancelOrder.setOnClickListener(clickListener);
                remainingPaymentTime.setVisibility(View.VISIBLE);
                theEvaluation.setVisibility(View.GONE);
                remainingPaymentTime.setText(orderDetail.getTime());
                bottomLayout.setVisibility(View.VISIBLE);
                // An express order (is_line "0") gets the header image with an address area;
                // others get the variant without it.
                if ("0".equals(isline)) {
                    orderStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.wait_payment));
                } else {
                    orderStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.wait_payment_unaddress));

                }
                rowImg.setVisibility(View.GONE);

                depositHint.setVisibility(View.GONE);
                retainageHint.setVisibility(View.GONE);
                serverPayHint.setVisibility(View.GONE);
                redHint.setVisibility(View.GONE);
                // The spacer takes 54 dp here, converted to pixels with DensityUtils.
                ImageUtils.setViewHeightPixels(this, blankView, DensityUtils.dipFloatToPixels(this, 54));


                break;
            case "2"://待发货
                statusText = getResources().getString(R.string.wait_send);
                thePayment.setVisibility(View.GONE);
                checkLogistics.setVisibility(View.GONE);
                sureGetGoods.setVisibility(View.GONE);
                deleteOrder.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                remainingPaymentTime.setVisibility(View.GONE);
                // This state offers no action, so the whole bottom bar is hidden and the spacer
                // shrinks to 15 dp.
                bottomLayout.setVisibility(View.GONE);
                theEvaluation.setVisibility(View.GONE);
                orderStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.wait_send));
                rowImg.setVisibility(View.GONE);
                depositHint.setVisibility(View.GONE);
                retainageHint.setVisibility(View.GONE);
                serverPayHint.setVisibility(View.GONE);
                redHint.setVisibility(View.VISIBLE);
                redHint.setGravity(Gravity.CENTER_HORIZONTAL);
                redHint.setText(orderDetail.getBook_notes());

                ImageUtils.setViewHeightPixels(this, blankView, DensityUtils.dipFloatToPixels(this, 15));


                break;
            case "3"://待收货
                statusText = getResources().getString(R.string.wait_goods);
                thePayment.setVisibility(View.GONE);
                // Logistics can only be checked for express orders, so the button is shown and
                // wired only when is_line is "0".
                if (isline.equals("0")) {
                    checkLogistics.setOnClickListener(clickListener);
                    checkLogistics.setVisibility(View.VISIBLE);
                } else {
                    checkLogistics.setVisibility(View.GONE);
                }
                sureGetGoods.setVisibility(View.VISIBLE);
                deleteOrder.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                theEvaluation.setVisibility(View.GONE);
                sureGetGoods.setOnClickListener(clickListener);
                remainingPaymentTime.setVisibility(View.VISIBLE);
                remainingPaymentTime.setText(orderDetail.getTime());
                bottomLayout.setVisibility(View.VISIBLE);
                orderStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.wait_goods));
                rowImg.setVisibility(View.GONE);
                depositHint.setVisibility(View.GONE);
                retainageHint.setVisibility(View.GONE);
                serverPayHint.setVisibility(View.GONE);
                redHint.setVisibility(View.GONE);
                ImageUtils.setViewHeightPixels(this, blankView, DensityUtils.dipFloatToPixels(this, 54));


                break;
            case "4"://已完成
                statusText = getResources().getString(R.string.already_finish);
                thePayment.setVisibility(View.GONE);
                checkLogistics.setVisibility(View.GONE);
                sureGetGoods.setVisibility(View.GONE);
                deleteOrder.setVisibility(View.VISIBLE);
                cancelOrder.setVisibility(View.GONE);
                //删除订单
                deleteOrder.setOnClickListener(clickListener);
                //去评价
                if(evaluatestatus.equals("1")){
                    theEvaluation.setVisibility(View.VISIBLE);
                    theEvaluation.setOnClickListener(clickListener);
                }else{
                    theEvaluation.setVisibility(View.GONE);
                }

                remainingPaymentTime.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                orderStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.already_return));
                rowImg.setVisibility(View.GONE);

                depositHint.setVisibility(View.GONE);
                retainageHint.setVisibility(View.GONE);
                serverPayHint.setVisibility(View.GONE);
                redHint.setVisibility(View.GONE);
                ImageUtils.setViewHeightPixels(this, blankView, DensityUtils.dipFloatToPixels(this, 54));


                break;
            case "15"://待预付款
                statusText = getResources().getString(R.string.wait_pre);
                thePayment.setVisibility(View.GONE);
                checkLogistics.setVisibility(View.GONE);
                sureGetGoods.setVisibility(View.GONE);
                deleteOrder.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.VISIBLE);
                theEvaluation.setVisibility(View.GONE);
                cancelOrder.setOnClickListener(clickListener);
                remainingPaymentTime.setVisibility(View.VISIBLE);
                remainingPaymentTime.setText(orderDetail.getTime());
                bottomLayout.setVisibility(View.VISIBLE);
                orderStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.wait_payment));
                rowImg.setVisibility(View.GONE);
                // The deposit payment button replaces the normal pay button here, and cancelling
                // is still allowed.
                preThePayment.setVisibility(View.VISIBLE);
                preThePayment.setOnClickListener(clickListener);
                thePayendment.setVisibility(View.GONE);
                depositHint.setVisibility(View.VISIBLE);
                retainageHint.setVisibility(View.VISIBLE);
                serverPayHint.setVisibility(View.VISIBLE);
                redHint.setVisibility(View.GONE);
                ImageUtils.setViewHeightPixels(this, blankView, DensityUtils.dipFloatToPixels(this, 54));


                break;
            case "16"://待支付尾款
                statusText = getResources().getString(R.string.already_pre);
                thePayment.setVisibility(View.GONE);
                checkLogistics.setVisibility(View.GONE);
                sureGetGoods.setVisibility(View.GONE);
                deleteOrder.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                theEvaluation.setVisibility(View.GONE);
                remainingPaymentTime.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                orderStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.wait_payment));
                rowImg.setVisibility(View.GONE);
                preThePayment.setVisibility(View.GONE);
                thePayendment.setVisibility(View.VISIBLE);
                // A tail pay state of "0" enables the button with the red background; any other
                // value disables it with the grey one, and disabled views get no clicks.
                if (tailstatus.equals("0")) {
                    thePayendment.setEnabled(true);
                    thePayendment.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                    thePayendment.setOnClickListener(clickListener);
                } else {
                    thePayendment.setEnabled(false);
                    thePayendment.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
                depositHint.setVisibility(View.GONE);
                retainageHint.setVisibility(View.VISIBLE);
                serverPayHint.setVisibility(View.VISIBLE);
                redHint.setVisibility(View.VISIBLE);
                redHint.setGravity(Gravity.LEFT);
                redHint.setText(orderDetail.getBook_notes());
                ImageUtils.setViewHeightPixels(this, blankView, DensityUtils.dipFloatToPixels(this, 15));
                break;
            case "17"://售罄退款
                statusText = getResources().getString(R.string.already_out);
                thePayment.setVisibility(View.GONE);
                checkLogistics.setVisibility(View.GONE);
                sureGetGoods.setVisibility(View.GONE);
                // A sold-out refunded order can only be deleted; bindPriceDetails shows the book
                // money as the paid amount for this state.
                deleteOrder.setVisibility(View.VISIBLE);
                cancelOrder.setVisibility(View.GONE);
                theEvaluation.setVisibility(View.GONE);
                deleteOrder.setOnClickListener(clickListener);
                remainingPaymentTime.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                orderStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.wait_payment));
                rowImg.setVisibility(View.GONE);
                depositHint.setVisibility(View.GONE);
                retainageHint.setVisibility(View.VISIBLE);
                serverPayHint.setVisibility(View.VISIBLE);
                redHint.setVisibility(View.VISIBLE);
                redHint.setGravity(Gravity.CENTER_HORIZONTAL);
                redHint.setText(orderDetail.getBook_notes());
                ImageUtils.setViewHeightPixels(this, blankView, DensityUtils.dipFloatToPixels(this, 15));
                break;

            default:
                break;

        }

        // Applied after the switch, so an unmatched state shows the previous label again.
        orderState.setText(statusText);


    }


    /**
     * Dispatches all button clicks by view id. Payment screens are started with request code 3231
     * and evaluation with 3834; onActivityResult turns their RESULT_OK returns into this screen's
     * own result.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    if (backToList) {
                        // Mirrors the hardware back key handling in onKeyDown.
                        finishWithResult("1", "");
                    } else {
                        finishWithCleanup();
                    }
                    break;
                //取消订单
                case R.id.cancel_order:
                    // The dialog gets messageHandler and the list position; confirming it is
                    // expected to reach messageHandler with what code 1434.
                    CancelDialog cancelDialog = new CancelDialog(OrderDetailActivity.this, messageHandler, position);
                    cancelDialog.show();

                    break;

                //支付订单
                case R.id.the_payment:
                    // Ordinary payment sends the state from the intent as book_type plus a gotype
                    // of "2".
                    navBundle = new Bundle();
                    navBundle.putString("order_id", orderId);
                    navBundle.putString("book_type", stateType);
                    navBundle.putString("gotype", "2");
                    launchActivityForResultWithExtras(OrderDetailActivity.this, PayOrderActivity.class, navBundle, 3231);
                    break;
                //预付款付定金
                case R.id.pre_the_payment:
                    // Deposit and tail payments send the loaded order's current state (15 or 16)
                    // as book_type instead of the intent's state.
                    navBundle = new Bundle();
                    navBundle.putString("book_type", orderDetail.getState());
                    navBundle.putString("order_id", orderId);
                    launchActivityForResultWithExtras(OrderDetailActivity.this, PayOrderActivity.class, navBundle, 3231);
                    break;
                //预付款支付尾款
                case R.id.the_payendment:
                    navBundle = new Bundle();
                    navBundle.putString("book_type", orderDetail.getState());
                    navBundle.putString("order_id", orderId);
                    launchActivityForResultWithExtras(OrderDetailActivity.this, PayOrderActivity.class, navBundle, 3231);
                    break;
                //查看物流
                case R.id.check_logistics:
                    navBundle = new Bundle();
                    // Logistics are looked up by the big order id; logist_type is "1" for state 3,
                    // which is the only state that shows and wires this button.
                    navBundle.putString("order_id", orderDetail.getBig_orderid());
                    if (orderDetail.getState().equals("3")) {
                        navBundle.putString("logist_type", "1");
                    } else {
                        navBundle.putString("logist_type", "2");
                    }

                    launchActivity(OrderDetailActivity.this, LogisticsShowActivity.class, navBundle);
                    break;
                //确认收货
                case R.id.sure_get_goods:

                    GoodsSureDialog sure_gooodsDialog = new GoodsSureDialog(OrderDetailActivity.this, "您确定要收货吗？",messageHandler,position);
                    sure_gooodsDialog.show();
                    break;
                case R.id.delete_order:
                    DeleteDialog deleteDialog=new DeleteDialog(OrderDetailActivity.this,messageHandler,position);
                    deleteDialog.show();
                    break;
                //去评价
                case R.id.the_evaluation:
                    // A local Bundle is used here instead of navBundle; the position goes along as
                    // click_position.
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderId);
                    bundle.putInt("click_position", position);
                    launchActivityForResultWithExtras(OrderDetailActivity.this, PublishEvaluationActivity.class, bundle, 3834);
                    break;

            }


        }
    };

    /**
     * Handler created with no Looper argument, so it binds to the thread that builds the activity,
     * the main thread, and runs the requests' setup there. Each case shows the loading dialog
     * before the request, and the request callbacks hide it.
     */
    Handler messageHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //删除订单
                case 734:
                    showLoadingDialog();
                    // Delete expects msg.obj to hold the Integer list position; a missing or
                    // non-Integer object fails the cast or unboxing.
                    String order_id=orderDetail.getBig_orderid();
                    deleteOrderRequest(order_id,(Integer) msg.obj);
                    break;
                //取消订单
                case 1434:
                    showLoadingDialog();
                   cancelOrderRequest(orderDetail.getBig_orderid());
                    break;
                //确认收货
                case 434:
                    showLoadingDialog();
                    // Confirm uses the position field, not anything carried in the message.
                    confirmReceipt(orderDetail.getBig_orderid(),position);
                    break;

            }
        }
    };


    /*确认收货*/
    private void confirmReceipt(String order_id, final int position) {
        String url = "https://api.shop.example/v1/shop-my-order/confirmation-receipt";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderid", order_id);
        OkHttpUtils.post().
                url(url).tag(this).
                params(RequestSigner.addSignature(this, params)).
                build().
                execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {


                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), OrderDetailActivity.this);
                    }

                    public void handleResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        // Unlike delete and cancel, no server message is shown here; a non-zero
                        // code just leaves the screen open.
                        if (response != null) {
                            if (response.getCode().equals("0")) {
                                try {
                                    finishWithResult("4",String.valueOf(position));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }


                });

    }

    /* 删除订单 */
    private void deleteOrderRequest(String order_id,final int position) {
        String url = "https://api.shop.example/v1/shop-my-order/delete-order";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderid", order_id);
        OkHttpUtils.post().
                url(url).tag(this).
                params(RequestSigner.addSignature(this, params)).
                build().
                execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {


                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), OrderDetailActivity.this);
                    }

                    public void handleResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(OrderDetailActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                              finishWithResult("3",String.valueOf(position));
                            }
                        }
                    }


                });

    }


    /* 取消订单 */
    private void cancelOrderRequest(String order_id) {
        String url = "https://api.shop.example/v1/shop-my-order/cancel-order";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderid", order_id);
        OkHttpUtils.post().
                url(url).tag(this).
                params(RequestSigner.addSignature(this, params)).
                build().
                execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {


                    public void onResponse(ProtocolMsg response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), OrderDetailActivity.this);
                    }

                    public void handleResponse(ProtocolMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(OrderDetailActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {

                                // The empty position means finishWithResult leaves out the
                                // click_position extra.
                                finishWithResult("2", "");
                                c.a(OrderDetailActivity.this, "cancel_order");


                            }
                        }
                    }


                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 3231) {

                    finishWithResult("1", "");

                } else if (requestCode == 3434) {
                    // The returned click_type and click_position are passed on; a missing
                    // click_position becomes the text "null" through String.valueOf, which is not
                    // empty and so is still sent back.
                    String click_type = data.getExtras().getString("click_type", "");
                    String position1 = data.getExtras().getString("click_position");
                    finishWithResult(click_type, String.valueOf(position1));
                } else if (requestCode == 3834) {
                    String click_type = data.getExtras().getString("click_type", "");
                    String position1 = data.getExtras().getString("click_position");
                    finishWithResult(click_type, String.valueOf(position1));

                } else if (requestCode == IntentExtras.intentRequestCode) {
                    String click_type = data.getExtras().getString("click_type", "");
                    // Defaults to this order's list position; a returned click_position must be
                    // numeric, or Integer.parseInt throws.
                    int goodsPosition = position;
                    if (data.hasExtra("click_position")) {
                        goodsPosition = Integer.parseInt(data.getExtras().getString("click_position"));
                    }

                    if (click_type.equals("6")) {
                        // The returned "click_position" selects the item to update; the position
                        // received from the list is kept for later dialogs and results.
                        // Only the first group of dataList is touched, and the click_type values
                        // 6, 5, 7 and 8 map to an invoice flag or to item states 5, 10 and 4.
                        dataList.get(0).getBaby_data().get(goodsPosition).setIs_draw_bill("1");
                    } else if (click_type.equals("5")) {
                        dataList.get(0).getBaby_data().get(goodsPosition).setState("5");
                    } else if (click_type.equals("7")) {
                        dataList.get(0).getBaby_data().get(goodsPosition).setState("10");
                    } else if(click_type.equals("8")) {
                        dataList.get(0).getBaby_data().get(goodsPosition).setState("4");

                    }

                    // Redraws the groups after the item in dataList has been changed in place.
                    expandAdapter.notifyDataSetChanged();

                }

                break;
            default:
                break;
        }

        // super is called after the result has been handled, for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Puts click_type, adds click_position only when StringUtils.isEmpty reports it non-empty,
     * sets RESULT_OK and closes; for example ("2", "") returns only click_type "2".
     */
    private void finishWithResult(String type, String position) {
        Intent intent = new Intent();
        intent.putExtra("click_type", type);
        if (!StringUtils.isEmpty(position)) {
            intent.putExtra("click_position", position);
        }
        OrderDetailActivity.this.setResult(RESULT_OK, intent);
        OrderDetailActivity.this.finishWithCleanup();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击物理按键
        boolean res = false;
        // The back key is consumed (true) and handled like the title bar's back button; every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (backToList) {
                finishWithResult("1", "");
            } else {
                finishWithCleanup();
            }
            res = true;

        } else {
            res = super.onKeyDown(keyCode, event);

        }
        return res;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        backToList = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with the same page label as the call in onPause, so the two bracket each time the
        // screen is in the foreground.
        c.a("订单页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        c.b("订单页面");
    }

}
