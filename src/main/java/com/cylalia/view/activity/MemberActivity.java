/*
 * Membership purchase screen. onCreate binds views with ButterKnife and starts the member-info
 * request in initStatusBar. The reply sets the card image, the validity date, and the pay button
 * and title text according to the user's member state. Tapping pay posts an order request. On
 * success, the order id and member state go to PayMemberActivity, started for result with request
 * code 3231. A RESULT_OK reply for that code finishes this screen. The agreement checkbox enables
 * the pay button when checked and disables it when unchecked.
 */
package com.cylalia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolMemberBean;
import com.cylalia.bean.ProtocolMemberOrder;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ImageUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 会员页
 */
public class MemberActivity extends BaseAppcompatActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be read before that
     * call.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.iv_item)
    ImageView ivItem;
    @BindView(R.id.banner_lauut)
    RelativeLayout bannerLauut;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.go_pay)
    TextView goPay;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.agreement_layout)
    LinearLayout agreementLayout;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.agreement_check)
    CheckBox agreementCheck;
    private DDApplication app;

    private String pendingText = "";
    /**
     * Stays null until the info request returns; submitOrder reads it when it succeeds, if it has
     * loaded.
     */
    private ProtocolMemberBean memberInfo;

    /**
     * Shared debounced handler for back, purchase records, the agreement link and the pay button.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.title_right:
                    BaseAppcompatActivity.launchActivity(MemberActivity.this, MemberListActivity.class);
                    break;
                // Opens WebActivity with the member rules page passed under the "home_url" key.
                case R.id.agreement_layout:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("home_url", "https://api.wearshop.example/static/APP_member_use_rule.html");
                    BaseAppcompatActivity.launchActivity(MemberActivity.this, WebActivity.class, bundle1);
                    break;
                case R.id.go_pay:
                    // The dialog is shown before the order request; both of its callbacks hide it.
                    showLoadingDialog();
                    submitOrder();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member);
        app = (DDApplication) getApplicationContext();
        // Must run before resizeBanner and onCancel2, which use the bound bannerLauut, titleRight,
        // goPay and other views.
        ButterKnife.bind(this);
        ImageUtils.resizeBanner(this, bannerLauut);
        // Dismissed by the member-info callbacks, on success and on error alike.
        showLoadingDialog();
        initStatusBar();
        onCancel2();
        // Registers this instance with the ActivityTracker singleton.
        ActivityTracker.getInstance().setMemberActivity(this);
    }

    private void onCancel2() {
        titleRight.setText(getResources().getString(R.string.member_purchase_recored));
        goPay.setOnClickListener(clickListener);//监听立即支付
        back.setOnClickListener(clickListener);// 返回按钮
        titleRight.setOnClickListener(clickListener);// 购买记录按钮
        agreementLayout.setOnClickListener(clickListener);//会员协议
        // Toggles both the enabled state and the background drawable of the pay button, so its
        // look always matches whether it can be tapped.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    goPay.setEnabled(true);
                    goPay.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                } else {
                    goPay.setEnabled(false);
                    goPay.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }


    /**
     * Posts a map holding only what RequestSigner.addSignature adds, since no other parameters are
     * put in it.
     */
    private void initStatusBar() {
        Map<String, Object> params = new HashMap<>();
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wearshop.example/v1/member/get-member-info")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolMemberBean>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolMemberBean response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    public void handleResponse(ProtocolMemberBean response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // Stored for any non-null response, even when the code is not "0", so
                            // submitOrder can still forward its member state.
                            memberInfo = response;
                            if (response.getCode().equals("0")) {
                                Glide.with(MemberActivity.this).load(response.getMember_image()).placeholder(R.mipmap.default_member_card).into(ivItem);
                                date.setText(String.format(getResources().getString(R.string.member_date), response.getValidity_time()));
                                // Three cases. State "3" shows the pay text with the amount and
                                // the become-member title. State "1" shows the become-member text
                                // with no amount. Any other state, for example "2", falls to the
                                // renewal text with the amount. Each amount is formatted by
                                // TextFormatUtil.formatCentsLong.
                                if (response.getUser_member_state().equals("3")) {
                                    goPay.setText("立即支付 " + getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(response.getMoney()));
                                    titleCenter.setText(getResources().getString(R.string.become_member));
                                } else {
                                    if (response.getUser_member_state().equals("1")) {
                                        goPay.setText(getResources().getString(R.string.become_member));
                                        titleCenter.setText(getResources().getString(R.string.become_member));
                                    } else {
                                        goPay.setText("续购会员 " + getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(response.getMoney()));
                                        titleCenter.setText("续购会员");
                                    }
                                }

                            }
                        }

                    }
                });
    }

    private void submitOrder() {
        Map<String, Object> params = new HashMap<>();
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wearshop.example/v1/member/commit-member-order")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolMemberOrder>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolMemberOrder response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    public void handleResponse(ProtocolMemberOrder response, int id) {
                        hideLoadingDialogSafely();

                        if (response != null) {

                            // The server message is toasted for every non-null reply, successful
                            // or not.
                            ToastUtil.showToast(MemberActivity.this, response.getMsg());

                            if (response.getCode().equals("0")) {
                                //下单成功,跳转支付页面
                                Bundle bundle = new Bundle();
                                bundle.putString("order_id", response.getOrderid());
                                // Null when the member info has not loaded, so PayMemberActivity
                                // then receives a null extra for this key.
                                bundle.putString("user_member_state", memberInfo != null ? memberInfo.getUser_member_state() : null);
                                // Request code 3231 is the one matched in onActivityResult to
                                // close this screen.
                                BaseAppcompatActivity.launchActivityForResultWithExtras(MemberActivity.this, PayMemberActivity.class, bundle, 3231);
                            }
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch is on the result code and the inner one on the request code. Only
        // RESULT_OK with 3231 finishes the screen; a cancel or any other code leaves it open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 3231:
                        finishWithCleanup();
                        break;
                }
                break;
        }
    }
}
