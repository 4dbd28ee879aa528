/*
 * Shows one order's return details and submits its return. onCreate reads order_id and
 * click_position from the intent, binds views, then posts a signed request whose reply fills the
 * goods, receiver and return-address views, sets isLine and refills the rules list. Tapping the
 * submit layout posts a second signed request, which needs the returnEdit text only when isLine is
 * "0". A success code launches SubmitSuccessActivity for request 1213, and when that returns
 * RESULT_OK the activity finishes with click_type "5" and the caller's click position.
 */
package com.cylalia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.adapter.RulesAdapter;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocolReturnBack;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class GiveBackActivity extends BaseAppcompatActivity {

    /**
     * Fields below are assigned by GiveBackActivity_ViewBinding when ButterKnife.bind runs and are
     * null before that.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.shop_name)
    TextView shopName;
    @BindView(R.id.retail_price)
    TextView retailPrice;
    @BindView(R.id.buy_num)
    TextView buyNum;
    @BindView(R.id.material)
    TextView material;
    @BindView(R.id.goods_ll)
    LinearLayout goodsLl;
    @BindView(R.id.rules_layout)
    LinearLayout rulesLayout;
    @BindView(R.id.retuen_layout)
    LinearLayout retuenLayout;
    @BindView(R.id.address_img)
    ImageView addressImg;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.phone_number)
    TextView phoneNumber;
    @BindView(R.id.receive_ll)
    LinearLayout receiveLl;
    @BindView(R.id.receive_address)
    TextView receiveAddress;
    @BindView(R.id.row_img)
    ImageView rowImg;
    @BindView(R.id.address_ll)
    LinearLayout addressLl;
    @BindView(R.id.return_edit)
    ContainsEmojiEditText returnEdit;
    @BindView(R.id.give_back_layout)
    LinearLayout giveBackLayout;
    @BindView(R.id.order_num_text)
    TextView orderNumText;
    @BindView(R.id.shop_image)
    ImageView shopImage;
    @BindView(R.id.back_address_title)
    TextView backAddressTitle;
    @BindView(R.id.listview)
    MyListView listview;
    @BindView(R.id.number_layout)
    LinearLayout numberLayout;

    /**
     * Set from the intent and sent as orderid in both requests.
     */
    private String orderId = "";
    /**
     * List position from the caller, returned unchanged as click_position once the return
     * succeeds.
     */
    private int clickPosition = 0;

    private RulesAdapter rulesAdapter;
    /**
     * is_line from the detail reply; "0" selects the branch that needs return_freight_num and
     * shows numberLayout. It stays empty until the reply arrives, so an earlier submit tap sends
     * an empty return_freight_num.
     */
    private String isLine = "";
    /**
     * Rows shown by rulesAdapter; cleared and refilled in place from n_return_rule on each
     * successful detail reply.
     */
    private List<ProtocolReturnBack.Rules> rules = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_back);

        // A missing extras bundle throws here and is printed, leaving orderId empty and
        // clickPosition 0.
        try {
            Bundle bundle = getIntent().getExtras();
            orderId = bundle.getString("order_id", "");
            clickPosition = bundle.getInt("click_position");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityTracker.getInstance().onActivityCreated(this);
        // Binding must come before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        initViews();
        // The loading dialog is hidden by the request callbacks.
        showLoadingDialog();
        requestOrderDetail(orderId);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleCenter.setText(getResources().getString(R.string.give_back));
        back.setOnClickListener(clickListener);
        giveBackLayout.setOnClickListener(clickListener);
        // The adapter starts with the empty rules list; rows appear once the detail reply fills
        // it.
        rulesAdapter = new RulesAdapter(this, rules);
        listview.setAdapter(rulesAdapter);
        listview.setFocusable(false);
        rulesAdapter.notifyDataSetChanged();
    }


    /***
     * 请求详情
     * @param orderid
     */
    private void requestOrderDetail(String orderid) {
        Map<String, Object> params = new HashMap<>();
        // RequestSigner.addSignature returns the map sent as form params, and tag(this) tags the
        // call with this activity in OkHttpUtils.
        params.put("orderid", orderid);
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.rental.example/v1/shop-my-order/return-order")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolReturnBack>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolReturnBack response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), GiveBackActivity.this);
                    }

                    public void handleResponse(ProtocolReturnBack response, int id) {
                        // For a non-null reply the dialog is hidden and the server message toasted
                        // whatever the code; only code "0" updates isLine, the rules and the
                        // views.
                        if (response != null) {
                            hideLoadingDialogSafely();
                            ToastUtil.showToast(GiveBackActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                isLine = response.getIs_line();
                                rules.clear();
                                rules.addAll(response.getN_return_rule());
                                bindOrderInfo(response);
                                rulesAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Copies reply fields into the views: the price gets the R.string.doller prefix and the
     * quantity an "x" prefix, e.g. number 2 shows "x2".
     */
    private void bindOrderInfo(ProtocolReturnBack response) {
        nickname.setText(response.getCollect_name());
        phoneNumber.setText(response.getCollect_tel());
        receiveAddress.setText("收货地址：" + response.getCollect_address());
        Glide.with(GiveBackActivity.this)
                .load(response.getImage())
                .placeholder(R.drawable.default_try)
                .dontAnimate()
                .into(shopImage);
        shopName.setText(response.getName());
        retailPrice.setText(getResources().getString(R.string.doller) + response.getPrice());
        buyNum.setText("x" + response.getNumber());
        material.setText(response.getContent());
        // "0" titles the address as the return address and shows numberLayout; any other value
        // titles it as the store return address and hides numberLayout.
        if (response.getIs_line().equals("0")) {
            backAddressTitle.setText("归还地址:");
            numberLayout.setVisibility(View.VISIBLE);
        } else {
            backAddressTitle.setText("门店归还地址:");
            numberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the back button and the submit layout, the two views given this listener in
     * initViews.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.give_back_layout:
                    // With isLine "0", an empty returnEdit only shows the hint toast and sends
                    // nothing; otherwise its text is submitted. Other isLine values submit with an
                    // empty return_freight_num.
                    if (isLine.equals("0")) {
                        if (StringUtils.isEmpty(returnEdit.getText().toString())) {
                            ToastUtil.showToast(GiveBackActivity.this, getResources().getString(R.string.logist_num_hint));
                            return;
                        }
                        showLoadingDialog();
                        commitReturn(orderId, returnEdit.getText().toString());
                    } else {
                        showLoadingDialog();
                        commitReturn(orderId, "");
                    }
                    break;
            }
        }
    };

    /***
     * 提交退货
     * @param orderid
     * @param returnFreightNum
     */
    private void commitReturn(String orderid, String returnFreightNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("return_freight_num", returnFreightNum);
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.rental.example/v1/shop-my-order/commit-one-key-return")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), GiveBackActivity.this);
                    }

                    public void handleResponse(ProtocolResultMsg response, int id) {
                        // Here the dialog is hidden before the null check, so it closes for any
                        // reply.
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(GiveBackActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // Request code 1213 is matched in onActivityResult to finish this
                                // screen.
                                launchActivityForResult(GiveBackActivity.this, SubmitSuccessActivity.class, 1213);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1213 finishes with the return result; anything else leaves
        // this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1213) {
                finishWithResult("5", String.valueOf(clickPosition));
            }
        }
    }

    /**
     * click_position is added only when non-empty; String.valueOf on the int field never yields an
     * empty string, so the caller always gets it. RESULT_OK is set before finishing.
     */
    private void finishWithResult(String clickType, String clickPosition) {
        Intent intent = new Intent();
        intent.putExtra("click_type", clickType);
        if (!StringUtils.isEmpty(clickPosition)) {
            intent.putExtra("click_position", clickPosition);
        }
        setResult(Activity.RESULT_OK, intent);
        finishWithCleanup();
    }
}
