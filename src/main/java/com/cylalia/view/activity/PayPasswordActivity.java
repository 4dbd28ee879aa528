/*
 * Shows the pay-password menu and routes each entry to its own screen. Which entries appear
 * depends on the flag in application.getPassword(). When it is "0", modify and forget are shown
 * and setting is hidden. Any other value shows only setting. The visibility is set in initViews()
 * and again in onResume(). Tapping modify first asks the server for a lock state, and the reply
 * decides whether the modify screen or a locked screen opens.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付密码
 */

public class PayPasswordActivity extends BaseAppcompatActivity implements View.OnClickListener {

    /**
     * These fields are filled by PayPasswordActivity_ViewBinding when ButterKnife.bind runs, so
     * they are null before onCreate binds them.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.modify_pay_password_relativelayout)
    RelativeLayout modifyPayPasswordRelativelayout;
    @BindView(R.id.forget_pay_password_relativelayout)
    RelativeLayout forgetPayPasswordRelativelayout;
    @BindView(R.id.setting_pay_password_relativelayout)
    RelativeLayout settingPayPasswordRelativelayout;
    /**
     * Application object that holds the pay-password flag read in initViews and onResume.
     */
    private DDApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, because binding looks the views up in
        // the content view.
        setContentView(R.layout.activity_pay_password);
        application = (DDApplication) getApplicationContext();
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        settingPayPasswordRelativelayout.setOnClickListener(this);
        modifyPayPasswordRelativelayout.setOnClickListener(this);
        forgetPayPasswordRelativelayout.setOnClickListener(this);
        back.setOnClickListener(this);
        // Flag "0" shows modify and forget and hides setting; any other value shows only setting.
        if (application.getPassword().equals("0")) {
            settingPayPasswordRelativelayout.setVisibility(View.GONE);
            modifyPayPasswordRelativelayout.setVisibility(View.VISIBLE);
            forgetPayPasswordRelativelayout.setVisibility(View.VISIBLE);
        } else {
            settingPayPasswordRelativelayout.setVisibility(View.VISIBLE);
            modifyPayPasswordRelativelayout.setVisibility(View.GONE);
            forgetPayPasswordRelativelayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the check from initViews so the menu is refreshed when the user comes back from
        // one of the launched screens and the flag has changed.
        if (application.getPassword().equals("0")) {
            settingPayPasswordRelativelayout.setVisibility(View.GONE);
            modifyPayPasswordRelativelayout.setVisibility(View.VISIBLE);
            forgetPayPasswordRelativelayout.setVisibility(View.VISIBLE);
        } else {
            settingPayPasswordRelativelayout.setVisibility(View.VISIBLE);
            modifyPayPasswordRelativelayout.setVisibility(View.GONE);
            forgetPayPasswordRelativelayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishWithCleanup();
                break;
            case R.id.setting_pay_password_relativelayout:
                launchActivity(this,SetPayPasswordActivity.class);
                break;
            case R.id.modify_pay_password_relativelayout:
                // Modify does not open directly; the server reply in checkModifyLock decides which
                // screen to open.
                checkModifyLock();
                break;
            case R.id.forget_pay_password_relativelayout:
                launchActivity(this,ForgetPayPasswordActivity.class);
                break;
        }
    }

    // Asks the server whether modifying the pay password is currently locked
    private void checkModifyLock() {

        // No request parameters of its own; the map is sent only with what
        // RequestSigner.addSignature adds.
        Map<String, String> params = new HashMap<>();
        // Tagging the request with this activity lets onDestroy cancel it through cancelTag.
        PostFormBuilder builder1 = OkHttpUtils.post().tag(this).url("https://api.example/v2/set-accoun/get-lock");
        builder1.params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg result, int id) {

                handleLockResponse(result, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
            }

            // Code "0" opens ModifyPayPassword. Code "1" opens UnModifyPayPasswordActivity and
            // passes the server's msg as "lock_time". Any other code, or a null result, only hides
            // the dialog and opens nothing.
            public void handleLockResponse(ProtocolResultMsg result, int id) {

                hideLoadingDialogSafely();

                if (result == null) {
                    return;
                }

                if (result.getCode().equals("0")) {
                    launchActivity(PayPasswordActivity.this, ModifyPayPassword.class);
                } else if (result.getCode().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("lock_time", result.getMsg());
                    launchActivity(PayPasswordActivity.this, UnModifyPayPasswordActivity.class, bundle);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any lock request still in flight, so its callback does not run against a
        // destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
