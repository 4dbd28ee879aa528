/*
 * Shows the delivery trace for one order. onCreate reads the order id and logistics type from the
 * intent extras. It builds the list with a header and a footer, then posts a signed request. A
 * response with code "0" fills the header views, appends the trace rows and makes the list
 * visible. onCancel2 must run before initStatusBar, because initStatusBar attaches the header and
 * footer views that onCancel2 inflates. logisticsResult is filled by that response and read later
 * by the support-phone click.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.adapter.LogisticsTraceAdapter2;
import com.cylalia.bean.Protocollogist;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LogisticsShowActivity extends BaseAppcompatActivity {
    private TextView logisticsId;
    private TextView titleCenter;
    private TextView logisticsStatus;
    private TextView logisticsInfo;
    private DDApplication app;
    private ListView listView;
    private LogisticsTraceAdapter2 adapter;
    private View headerView;
    private CircleImageView mePicture;
    private TextView dispatcher;
    private TextView officialPhone;
    private View footerView;
    private ImageView logisticsLogo;
    private LinearLayout phoneLayout;//电话
    private String orderId;
    private String logistType;//物流类型
    /**
     * The adapter holds this same list. It is appended to by the one request made in onCreate and
     * is never cleared here, so it starts empty before that append.
     */
    private ArrayList<Protocollogist.Data> dataList = new ArrayList<Protocollogist.Data>();
    private ImageView backButton;
    /**
     * Stays null until a response with code "0" arrives. The phone click reads its freight phone
     * number.
     */
    private Protocollogist logisticsResult;//物流信息

    /**
     * One debounced handler serves both the title-bar back button and the support phone view in
     * the list header.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.official_phone://拨打客服
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is involved.
                    Intent intent=new Intent(Intent.ACTION_DIAL);
                    Uri data=Uri.parse("tel:"+logisticsResult.getFreight_tel());
                    intent.setData(data);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_show);
        // Looks up the views and inflates the header and footer. initStatusBar below depends on
        // these being set.
        onCancel2();
        app = (DDApplication) getApplication();
        Bundle bundle = getIntent().getExtras();//用来接之前跳转传过来的值
        if (bundle != null) {
            try {
                // Both extras fall back to "" when the key is missing. If the bundle itself is
                // null, both fields stay null and are sent as they are.
                orderId = bundle.getString("order_id", "");//订单id
                logistType = bundle.getString("logist_type", "");//物流类型
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Attaches the header and footer and sets the adapter on the still-empty list.
        initStatusBar();
        // Only the request callbacks dismiss this dialog.
        showLoadingDialog();
        requestLogistics(orderId,logistType);//请求物流信息

    }

    private void onCancel2() {
        backButton = (ImageView) findViewById(R.id.back);
        titleCenter = (TextView) findViewById(R.id.title_center);
        backButton.setOnClickListener(clickListener);//监听返回按钮
        listView= (ListView) findViewById(R.id.listview);
        // Inflated without a parent; the ListView supplies the layout params once the view is
        // added as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.logisticsshow_header,null);//listview头部的布局
        footerView = LayoutInflater.from(this).inflate(R.layout.logistics_footer,null);//listview底部的布局
        logisticsLogo = (ImageView) headerView.findViewById(R.id.logistics_logo);//物流品牌
        logisticsStatus = (TextView) headerView.findViewById(R.id.logistics_statu);//物流状态
        logisticsId = (TextView) headerView.findViewById(R.id.logistics_id);//物流id
        officialPhone = (TextView) headerView.findViewById(R.id.official_phone);//物流客服
        dispatcher = (TextView) headerView.findViewById(R.id.dispatcher);//运送员
        mePicture = (CircleImageView) headerView.findViewById(R.id.me_picture);//运送员头像
        logisticsInfo = (TextView)headerView.findViewById(R.id.logistics_info);
        phoneLayout = (LinearLayout) headerView.findViewById(R.id.phone_layout);
        officialPhone.setOnClickListener(clickListener);
        // Kept hidden so the empty header and footer do not show until trace data has arrived.
        listView.setVisibility(View.GONE);
        titleCenter.setText("物流信息");
    }

    private void initStatusBar() {
        // Header and footer are added before setAdapter, which older Android versions require.
        // Passing false for isSelectable keeps them from acting as clickable rows.
        listView.addHeaderView(headerView,null,false);
        listView.addFooterView(footerView,null,false);
        // The adapter shares the dataList reference, so a later addAll plus notifyDataSetChanged
        // is enough to show new rows.
        adapter = new LogisticsTraceAdapter2(this, dataList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Fills the header from a successful response. Any exception while setting the views is caught
     * and printed, so the response handler still goes on to fill the list.
     */
    private void showResult(Protocollogist expressResult) {
        try {
            logisticsInfo.setText("[收货地址]" + expressResult.getCollect_address());
            //Glide加载物流logo
            Glide.with(this).load(expressResult.getShop_imge())
                    .centerCrop()
                    .placeholder(R.drawable.default_try)
                    .crossFade()
                    .into(logisticsLogo);
            logisticsId.setText(expressResult.getFreight_num());//物流单号
            logisticsStatus.setText(expressResult.getState());//物流状态
            officialPhone.setText(expressResult.getFreight_tel());//联系电话
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends order_id and type through RequestSigner.addSignature, tags the call with this
     * activity, and parses the reply into Protocollogist with Gson.
     */
    private void requestLogistics(String order_id,String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("type", type);
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wearshop.example/myorder/see-freight-info")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<Protocollogist>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(Protocollogist response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Dismisses the dialog and shows an error toast built from the request id
                        // and the exception message. The list stays hidden.
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id,e.getMessage(),LogisticsShowActivity.this);
                    }

                    public void handleResponse(Protocollogist response, int id) {

                        if (response != null) {
                            hideLoadingDialogSafely();
                            // The server message is toasted for every non-null response, whether
                            // or not the code is "0".
                            ToastUtil.showToast(LogisticsShowActivity.this, response.getMsg());
                            // Only code "0" counts as success; any other code leaves the header
                            // empty and the list hidden.
                            if (response.getCode().equals("0")) {
                                showResult(response);
                                // Kept so the support-phone click can read the freight phone
                                // number.
                                logisticsResult = response;
                                dataList.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the screen through finishWithCleanup, the same path as the
        // title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCleanup();
        }
        return false;
    }
}
