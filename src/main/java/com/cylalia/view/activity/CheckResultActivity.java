/*
 * Shows the acceptance result for the order whose id arrives in the intent. ButterKnife binds the
 * views, and the result layout stays hidden until a signed request returns code "0". The is_money
 * field then selects the display. "1" shows the passed image and hides the failure details. "2"
 * shows the failed image with the reason, the amount and a support phone number taken from the
 * application object.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolCheckResult;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

//验收结果
public class CheckResultActivity extends BaseAppcompatActivity {


    /**
     * Assigned by ButterKnife.bind in onCreate, so these fields are null before that call.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.check_layout)
    LinearLayout checkLayout;
    @BindView(R.id.check_state_bg)
    ImageView checkStateBg;
    @BindView(R.id.charge_num)
    TextView chargeNum;
    @BindView(R.id.reason)
    TextView reason;
    @BindView(R.id.reason_layout)
    LinearLayout reasonLayout;
    @BindView(R.id.num_layout)
    LinearLayout numLayout;
    @BindView(R.id.question_phone)
    TextView questionPhone;
    @BindView(R.id.check_fail_linearLayout)
    LinearLayout checkFailLinearLayout;

    private String orderId = "";
    private DDApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result);
        try {
            Bundle bundle = this.getIntent().getExtras();
            orderId = bundle.getString("order_id", "");
            // Assigned after the extras are read, so if getExtras returns null, app stays null.
            // That matters in the "2" branch of showCheckResult, which reads the phone number from
            // app.
            app = (DDApplication) getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come before any use of the bound fields, starting with the next line.
        ButterKnife.bind(this);
        // Hidden so no placeholder content shows before the server answers. It is made visible
        // only on success.
        checkLayout.setVisibility(View.GONE);
        onCancel2();
        // Sends "" when the intent carried no order_id.
        loadCheckResult(orderId);
    }

    private void onCancel2() {
        titleCenter.setText(getResources().getString(R.string.check_result));
        back.setOnClickListener(clickListener);
    }


    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
            }
        }
    };

    private void loadCheckResult(String order_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", order_id);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.service.example/myorder/check-order-result")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolCheckResult>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolCheckResult response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            if (response.getCode().equals("0")) {
                                showCheckResult(response);
                                // Made visible only after showCheckResult has filled the views.
                                checkLayout.setVisibility(View.VISIBLE);
                            } else {
                                // A non-zero code shows the server's message and leaves the layout
                                // hidden.
                                ToastUtil.showToast(CheckResultActivity.this, response.getMsg());
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), CheckResultActivity.this);
                    }

                });
    }

    private void showCheckResult(ProtocolCheckResult response) {
        // A switch on a String throws NullPointerException when the value is null. Any value other
        // than "1" or "2" changes nothing and leaves the layout's defaults.
        switch (response.getIs_money()) {
            case "1":
                checkStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.check_ok));
                checkFailLinearLayout.setVisibility(View.GONE);
                questionPhone.setVisibility(View.GONE);
                break;
            case "2":
                checkStateBg.setImageDrawable(getResources().getDrawable(R.mipmap.check_fail));
                checkFailLinearLayout.setVisibility(View.VISIBLE);
                questionPhone.setVisibility(View.VISIBLE);
                reason.setText(response.getResult_text());
                // The currency string resource is prepended to the amount. For example, a money
                // value of "12.5" displays as that symbol followed by 12.5.
                chargeNum.setText(getResources().getString(R.string.doller) + response.getMoney());
                questionPhone.setText("如有疑问请拨打电话：" + app.getPhoneNum());
                break;
        }

    }
}
