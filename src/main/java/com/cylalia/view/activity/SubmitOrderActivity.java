/*
 * Drives an order confirmation screen: it reads a purchase type, item id and quantity from the
 * launching intent, posts them for confirmation details, and fills a list whose header holds the
 * notice and delivery address and whose footer holds the membership offer. The total is summed
 * from the returned items plus the membership fee when that is chosen, and the commit request
 * sends it back with the address and membership flags. Address picks return through
 * onActivityResult from two address screens, and a successful commit opens the payment screen,
 * whose OK result closes this one. The latest detail is written to shared preferences on every
 * pause and read back after an address pick. The network callbacks, the click handler and the
 * result handler all share orderDetail, hasAddress, expressId and memberOpenFlag.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.SubmitOrderAdapter;
import com.cylalia.bean.ProtocolSubmitOrderDetail;
import com.cylalia.bean.ProtocolSubmit_Order;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.JsonUtils;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ClickFilter;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单提交
 */
public class SubmitOrderActivity extends BaseAppcompatActivity {

    /**
     * ButterKnife fills these content-view fields in onCreate, so they stay null until bind runs.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.commit_order)
    TextView commitOrder;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.total_price)
    TextView totalPrice;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;

    /**
     * These views live in the separately inflated header, so ButterKnife.bind on the activity
     * cannot reach them and initStatusBar looks them up by hand.
     */
    private LinearLayout notifyLayout;
    private TextView notificationText;
    private ImageView notificationCancel;
    private LinearLayout expressLayout;
    private LinearLayout addAddressLayout;
    private LinearLayout addressLayout;
    private TextView nicknameText;
    private TextView phoneNumberText;
    private TextView receiveAddressText;
    private View headerView;
    private View footerView;

    /**
     * The footer views sit beside imageView and backgroundLayout, which come from the content view
     * and are handed to the empty-state helper on a failed load.
     */
    private ImageView memberStatusImage;
    private ImageView imageView;
    private LinearLayout backgroundLayout;
    private LinearLayout openMemberLayout;
    private CheckBox openMemberCheck;
    private TextView memberChargeFee;

    private DDApplication app;
    /**
     * Set to true once an address is shown, either from the server detail or from a picker result.
     * The commit click checks it only when is_all_line is "0".
     */
    private boolean hasAddress = false;

    private SubmitOrderAdapter adapter;

    /**
     * Sent as express_id on commit. It stays empty when no address has been loaded or picked.
     */
    private String expressId = "";
    private String orderId = "";

    /**
     * Recomputed by updateTotal from the item real_money values plus member_money, and sent as the
     * amount on commit. It is null until the first successful detail load.
     */
    private Long totalMoney;//总价
    private String goType = "";//商品类型

    private String extraValue = "";
    private String selectShop = "";//选中的商品id

    /**
     * Read from the extras only when goType is not "1", so for type "1" it is sent empty as
     * buy_number in both requests.
     */
    private String shopNum = "";//商品件数

    /**
     * Filled only from the extras of an address picker's result and echoed into the header views.
     */
    private String receiverName, receiverTelephone, receiverAddress,
            addressFee;//收件人信息，返回之后要进行展示

    /**
     * Toggled by the footer checkbox. updateTotal reads it to add the membership fee, and it is
     * sent as is_open_m.
     */
    private String memberOpenFlag = "2";//2:不开通  1: 开通
    private ProtocolSubmitOrderDetail orderDetail;
    /**
     * The adapter holds this same list instance, so it is changed in place rather than replaced.
     */
    private List<ProtocolSubmitOrderDetail.Data> orderItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_order);
        // Drops any detail saved by an earlier instance, so the restore in onActivityResult only
        // sees copies written after this create.
        SharedPrefsUtils.remove(this, "protocolSubmitOrderDetail");
        // Binding must come before initStatusBar and bindListeners, which use titleCenter,
        // listview, back and commitOrder.
        ButterKnife.bind(this);
        app = (DDApplication) getApplication();
        readExtras();
        initStatusBar();//初始化item
        bindListeners();//监听器
        showLoadingDialog();//加载框
        // readExtras has already filled these fields. The loading dialog shown just above is
        // hidden in both callbacks of this request.
        loadOrderDetail(goType, selectShop, shopNum);//获取订单详情
    }

    //onCreat的第一步
    private void readExtras() {
        // 获取Bundle数据
        try {
            // If the intent carries no extras, the exception is caught and printed, and all three
            // fields keep their empty defaults.
            Bundle extras = getIntent().getExtras();
            goType = extras.getString("gotype", "");//上一个页面传过来的
            // Both branches read select_shop; only types other than "1" also read shop_num.
            if (goType.equals("1")) {
                selectShop = extras.getString("select_shop", "");
            } else {
                selectShop = extras.getString("select_shop", "");
                shopNum = extras.getString("shop_num", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //onCreat的第二步
    private void initStatusBar() {
        titleCenter.setText(getResources().getString(R.string.confirm_order));
        // These two content-view widgets are hidden by showOrderContent after a good load and
        // passed to EmptyStateHelper after a failed one.
        imageView = (ImageView) findViewById(R.id.image_view);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        // Inflated without a parent, so header and footer are detached layouts until they are
        // added to the list below.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.submit_order_header, null);
        notifyLayout = (LinearLayout) headerView
                .findViewById(R.id.notify_layout);
        notificationText = (TextView) headerView
                .findViewById(R.id.notification_text);
        notificationCancel = (ImageView) headerView
                .findViewById(R.id.notification_cancel);
        expressLayout = (LinearLayout) headerView
                .findViewById(R.id.linearLayout);
        addAddressLayout = (LinearLayout) headerView
                .findViewById(R.id.add_address_rl);
        addressLayout = (LinearLayout) headerView
                .findViewById(R.id.address_ll);

        nicknameText = (TextView) headerView.findViewById(R.id.nickname);
        phoneNumberText = (TextView) headerView
                .findViewById(R.id.phone_number);
        receiveAddressText = (TextView) headerView
                .findViewById(R.id.receive_address);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.submit_order_footer, null);
        memberStatusImage = (ImageView) footerView
                .findViewById(R.id.member_status);
        openMemberLayout = (LinearLayout) footerView
                .findViewById(R.id.open_member_ll);
        openMemberCheck = (CheckBox) footerView
                .findViewById(R.id.open_member_check);
        memberChargeFee = (TextView) footerView
                .findViewById(R.id.member_charge_fee);
        // Both stay hidden until a response with code "0" arrives, so a failed or pending load
        // shows neither the address nor the membership block.
        footerView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);

        // Header and footer are added before setAdapter, which older ListView versions require.
        listview.addHeaderView(headerView);
        listview.addFooterView(footerView);
        adapter = new SubmitOrderAdapter(this, orderItems);
        listview.setAdapter(adapter);

    }

    //onCreat的第三步：监听器
    private void bindListeners() {
        // All five views share one debounced listener that dispatches on the view id.
        addAddressLayout.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        commitOrder.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);
        notificationCancel.setOnClickListener(clickListener);
    }

    //onCreat的第四步：商品数据
    private void loadOrderDetail(String type, String object_id, String buy_number) {
        // The post is tagged with this activity so that onDestroy can cancel it. The map goes
        // through RequestSigner.addSignature before it is sent as form params.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("object_id", object_id);
        map.put("buy_number", buy_number);
        ((PostFormBuilder) OkHttpUtils.post().tag(this).url("https://api.orders.example/v1/place-order/confirm-order-details")).params(RequestSigner.addSignature(this, map)).build().execute(new FastCallback<ProtocolSubmitOrderDetail>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolSubmitOrderDetail response,int id) {
                // The dialog is hidden before the response is checked, so it closes whatever the
                // code is.
                hideLoadingDialogSafely();
                if (response != null) {
                    // Only code "0" fills the screen. Any other code, or a null response, leaves
                    // header, footer and bottom bar hidden with no message.
                    if (response.getCode().equals("0")) {
                        // Stored first because updateTotal, the commit click and onPause all read
                        // this field.
                        orderDetail = response;
                        app.setPassword(response.getIs_password());
                        footerView.setVisibility(View.VISIBLE);
                        headerView.setVisibility(View.VISIBLE);
                        bottomLl.setVisibility(View.VISIBLE);
                        showOrderContent(response);
                        notificationText.setText(response.getMan_experience());//体验书内容
                        setupAddressView(response);//地址显示
                        setupMemberView(response);//会员状态
                        adapter.setRuleName(response.getServer_rule().getRule_name());//规则名
                        adapter.setRuleContent(response.getServer_rule().getRule());//规则内容
                        // Cleared and refilled in place so the adapter, which shares this list,
                        // shows the new rows after notifyDataSetChanged.
                        orderItems.clear();
                        orderItems.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        // Runs after the items are set, using whatever memberOpenFlag currently
                        // holds.
                        updateTotal();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                // On failure everything is hidden again and the empty-state helper takes over the
                // content area.
                headerView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                bottomLl.setVisibility(View.GONE);
                EmptyStateHelper.showNoNetworkState(SubmitOrderActivity.this,orderItems, imageView, backgroundLayout);
            }
        });
    }

    /**
     * 价格调整
     */
    private void updateTotal() {
        // Sums orderDetail's own item list, not orderItems. For example, items of 1500 and 2500
        // with member_money 990 give 4990 when the flag is "1" and 4000 when it is "2".
        totalMoney = 0L;
        for (int i = 0; i < orderDetail.getData().size(); i++) {
            totalMoney += orderDetail.getData().get(i).getReal_money();
        }

        if("1".equals(memberOpenFlag)){
            totalMoney += orderDetail.getMember_money();
        }
        totalPrice.setText(TextFormatUtil.colorGrayPrefix(this, "总计:" + getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(totalMoney)));
    }

    /**
     * 界面显示
     *
     * @param orderDetail
     */
    private void showOrderContent(ProtocolSubmitOrderDetail orderDetail) {
        backgroundLayout.setVisibility(View.GONE);
        // An is_all_line value of "0" shows the address block. The same flag decides whether
        // commit requires an address, and it is sent as is_line.
        if ("0".equals(orderDetail.getIs_all_line())) {
            expressLayout.setVisibility(View.VISIBLE);
        } else {
            expressLayout.setVisibility(View.GONE);
        }
        footerView.setVisibility(View.VISIBLE);
        bottomLl.setVisibility(View.VISIBLE);
    }

    /**
     * set up member
     *
     * @param orderDetail
     */
    private void setupMemberView(ProtocolSubmitOrderDetail orderDetail) {
        // An is_member value of "0" shows the joined image and hides the offer. Any other value
        // shows the offer with its fee and wires the checkbox.
        if ("0".equals(orderDetail.getIs_member())) {
            memberStatusImage.setImageDrawable(getResources().getDrawable(R.mipmap.already_open_member_bg));
            openMemberLayout.setVisibility(View.GONE);
        } else {
            //没有开通会员
            memberStatusImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_open_member_bg));
            openMemberLayout.setVisibility(View.VISIBLE);
            memberChargeFee.setText(getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(orderDetail.getMember_money()));
            // Each check change flips memberOpenFlag and recomputes the total at once, so the
            // bottom bar always matches what commit will send.
            openMemberCheck
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {//开通
                                memberOpenFlag = "1";
                            } else {//不开通
                                memberOpenFlag = "2";
                            }
                            updateTotal();
                        }
                    });
        }
    }

    /**
     * 地址显示
     *
     * @param orderDetail
     */
    private void setupAddressView(ProtocolSubmitOrderDetail orderDetail) {
        // A null express_data means no address yet: the add-address prompt shows and hasAddress is
        // false. Otherwise the header is filled from it and its id becomes expressId.
        if (orderDetail.getExpress_data() == null) {
            hasAddress = false;
            addAddressLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            hasAddress = true;
            addAddressLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            expressId = orderDetail.getExpress_data().getExpress_id();
            nicknameText.setText(orderDetail.getExpress_data().getExpress_name());
            phoneNumberText.setText(orderDetail.getExpress_data().getExpress_tel());
            receiveAddressText.setText("收货地址：" + orderDetail.getExpress_data()
                    .getAddress());
        }
    }

    /**
     * 提交订单
     *
     * @param type
     * @param object_id
     * @param amount
     * @param buy_number
     * @param expressID
     * @param is_line
     * @param is_open_m
     */
    private void submitOrder(String type, String object_id, String amount, String buy_number, String expressID, String is_line, String is_open_m) {
        // Every argument goes into the form map as given. amount is the client-computed total as a
        // decimal string, for example "4990".
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("object_id", object_id);
        map.put("amount", amount);
        map.put("buy_number", buy_number);
        map.put("express_id", expressID);
        map.put("is_line", is_line);
        map.put("is_open_m", is_open_m);

        ((PostFormBuilder) OkHttpUtils.post().tag(this).url("https://api.orders.example/v1/place-order/commit-order")).params(RequestSigner.addSignature(this, map)).build().execute(new FastCallback<ProtocolSubmit_Order>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolSubmit_Order response,int id) {
                // Hidden first, matching the detail request, so the dialog shown by the commit
                // click always closes.
                hideLoadingDialogSafely();
                if (response != null) {
                    // The server message is shown for any non-null response, success or not.
                    ToastUtil.showToast(SubmitOrderActivity.this, response.getMsg());
                    try {
                        if (response.getCode().equals("0")) {
                            // On code "0" the payment screen opens under request code 3231, and a
                            // broadcast with a fixed action is sent. Exceptions in this block are
                            // caught and printed.
                            orderId = response.getData().getOrderid();
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id",
                                    orderId);
                            bundle.putString("book_type", "1");
                            bundle.putString("gotype", "1");
                            launchActivityForResultWithExtras(SubmitOrderActivity.this,
                                    PayOrderActivity.class, bundle,
                                    3231);
                            Intent intent = new Intent("jason.broadcast.action");
                            sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed commit only closes the dialog, with no message, leaving the screen as
                // it was.
                hideLoadingDialogSafely();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The value -1 is Activity.RESULT_OK. Other result codes fall through, and the result data
        // is read only in this case.
        switch (resultCode) {
            case -1:
                // Code 1111 comes from SelectListActivity and 1122 from NewAddressActivity. Both
                // return the same extras, which replace the shown address.
                if (requestCode == 1111
                        || requestCode == 1122) {
                    expressId = data.getStringExtra("address_id");
                    receiverName = data.getStringExtra("name");
                    receiverTelephone = data.getStringExtra("telephone");
                    receiverAddress = data.getStringExtra("address");
                    addressFee = data.getStringExtra("address_fee");
                    addAddressLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);
                    nicknameText.setText(receiverName);
                    phoneNumberText.setText(receiverTelephone);
                    receiveAddressText.setText("收货地址：" + receiverAddress);
                    hasAddress = true;
                    // Replaces orderDetail with the copy onPause wrote when the picker covered
                    // this screen, if a non-empty copy exists.
                    if (!StringUtils.isEmpty(SharedPrefsUtils.get(this, "protocolSubmitOrderDetail", "").toString())) {
                        orderDetail = JsonUtils.fromJson(SharedPrefsUtils.get(this, "protocolSubmitOrderDetail", "").toString(), ProtocolSubmitOrderDetail.class);
                    }
                } else if (requestCode == 3231) {
                    finishWithCleanup();
                }
                break;
        }
        // The superclass is called for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Commit has a second, fast-click guard on top of this listener's debouncing.
            switch (v.getId()) {
                default:
                    break;
                case R.id.notification_cancel://体验书删除
                    notifyLayout.setVisibility(View.GONE);
                    break;
                case R.id.commit_order://确认提交订单
                    // A rapid repeat tap returns before any address check or request.
                    if (ClickFilter.isFastClick()) {
                        return;
                    } else {
                        // An address is required only when is_all_line is "0". Otherwise commit
                        // proceeds, possibly with an empty express_id.
                        if ("0".equals(orderDetail.getIs_all_line())) {//是否进行地址判断
                            if (!hasAddress) {//判断是否填写地址
                                ToastUtil.showToast(SubmitOrderActivity.this, getResources().getString(R.string.please_select_address));
                                return;
                            }
                        }
                    }
                    // This dialog is hidden by either submitOrder callback.
                    showLoadingDialog();
                    submitOrder(goType, selectShop, "" + String.valueOf(totalMoney), shopNum, expressId, orderDetail.getIs_all_line(), memberOpenFlag);
                    break;

                case R.id.back:
                    // 关闭当前Activity
                    finishWithCleanup();
                    break;

                // Each address screen opens with its own request code, which onActivityResult
                // matches.
                case R.id.address_ll://地址选择
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("inaddress", "2");
                    launchActivityForResultWithExtras(SubmitOrderActivity.this,
                            SelectListActivity.class, bundle2,
                            1111);
                    break;

                case R.id.add_address_rl:
                    Bundle bundle = new Bundle();
                    bundle.putString("address_key", "1");
                    launchActivityForResultWithExtras(SubmitOrderActivity.this,
                            NewAddressActivity.class, bundle,
                            1122);
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the current detail on each pause, for example when a picker opens, so
            // onActivityResult can read it back. Any exception from storing is printed and
            // ignored.
            SharedPrefsUtils.put(this, "protocolSubmitOrderDetail", orderDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so their callbacks do not update views after
        // destruction.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
