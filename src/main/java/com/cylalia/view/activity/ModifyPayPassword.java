/*
 * Changes the payment password in three PIN entries tracked by the string field step: "1" checks
 * the old PIN with the server, "2" takes the new PIN, and "3" takes it again and posts it if both
 * entries match. Each completed CodeView entry arrives in onCodeComplete, which branches on step.
 * The NonSwipeableViewPager shows page 0, 1 or 2 with the hint for the current step. A wrong old
 * PIN shows the attempts left; at zero or below, the user is sent to UnModifyPayPasswordActivity.
 * After any input, leaving asks for confirmation through SureCancelDialog2, whose answer arrives
 * in dialogHandler.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.PayHintPagerAdapter;
import com.cylalia.bean.ProtocolPayMsg;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.dialog.SureCancelDialog2;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.NonSwipeableViewPager;
import com.cylalia.widget.codeview.CodeView;
import com.cylalia.widget.codeview.KeyboardView;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

//修改支付密码
public class ModifyPayPassword extends BaseAppcompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.viewPager)
    NonSwipeableViewPager viewPager;
    @BindView(R.id.password_view)
    CodeView passwordView;
    @BindView(R.id.password_input)
    KeyboardView passwordInput;
    @BindView(R.id.pay_number_text)
    TextView payNumberText;
    private PayHintPagerAdapter pagerAdapter;
    /**
     * One of "1", "2" or "3"; page index = step - 1.
     */
    private String step = "1";
    /**
     * Parsed from the server's number when the old-PIN check returns code "2".
     */
    private int remainingAttempts;
    private List<View> views = new ArrayList<>();
    /**
     * Set by any change in the code view; decides whether back asks for confirmation or finishes
     * at once.
     */
    private boolean modified = false;
    /**
     * Reassigned for each hint page, so it ends up pointing at the third page's TextView.
     */
    private TextView hintText;
    /**
     * New PIN from step 2; cleared when the repeat does not match.
     */
    private String firstEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_paypassword);
        ButterKnife.bind(this);
        onCancel2();
        // Removes the value stored under payPasswordKey each time the screen is created.
        SharedPrefsUtils.remove(this, IntentExtras.payPasswordKey);
    }

    private void onCancel2() {
        initStatusBar();
        titleCenter.setText("修改支付密码");
        back.setOnClickListener(backClickListener);
        // The on-screen KeyboardView writes its digits into passwordView.
        passwordInput.setCodeView(passwordView);
        passwordView.setListener(new CodeView.CodeInputListener() {
            @Override
            public void onCodeChanged(String value) {
                modified = true;
            }

            @Override
            public void onCodeComplete(String value) {
                switch (step) {
                    // Step stays "1" until the server answers code "0"; the callback clears the
                    // view either way.
                    case "1":
                        showLoadingDialog();
                        verifyOldPassword(value);
                        break;
                    case "2":
                        // Moves to the repeat page; the view is cleared 200 ms later by a Handler
                        // posted on the main thread.
                        step = "3";
                        viewPager.setCurrentItem(2);
                        payNumberText.setVisibility(View.GONE);
                        // The first entry is kept in memory until step 3 compares it.
                        firstEntry = value;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                passwordView.clear();
                            }
                        }, 200);
                        break;
                    case "3":
                        String password = firstEntry;
                        // A mismatch returns to step "2" and page 1 and discards the first entry,
                        // so both entries must be typed again.
                        if (!value.equals(password)) {
                            ToastUtil.showToast(ModifyPayPassword.this, "两次密码输入不一致");
                            payNumberText.setVisibility(View.GONE);
                            step = "2";
                            viewPager.setCurrentItem(1);
                            passwordView.clear();
                            firstEntry = null;
                        } else {
                            showLoadingDialog();
                            // The type "2" is passed as is.
                            setNewPassword(value, "2");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    DebounceClickListener backClickListener = new DebounceClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Shows the dialog only when something was typed; dialogHandler finishes if
                    // the dialog sends what 1.
                    if(modified){
                        SureCancelDialog2 hintDialog = new SureCancelDialog2(ModifyPayPassword.this, "确定要放弃修改支付密码！",dialogHandler, 0);
                        hintDialog.show();
                    }else{
                        finishWithCleanup();
                    }
                 break;
            }
        }
    };

    /**
     * Only what 1 is handled; any other message leaves the screen open.
     */
    Handler dialogHandler = new Handler() {//dialog点击事件处理
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finishWithCleanup();
                    break;
            }
        }
    };

    /**
     * Inflates modify_pay_hint three times with a different hint string each time; the order of
     * views.add fixes page 0, 1 and 2. setCurrentItem(0) is called before setAdapter.
     */
    private void initStatusBar() {
        getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(R.layout.modify_pay_hint, null);
        hintText = (TextView) view.findViewById(R.id.pay_hint_text);
        hintText.setText(getResources().getString(R.string.please_set_pass));
        views.add(view);
        getLayoutInflater();
        View view2 = LayoutInflater.from(this).inflate(R.layout.modify_pay_hint, null);
        hintText = (TextView) view2.findViewById(R.id.pay_hint_text);
        hintText.setText(getResources().getString(R.string.please_set_one_pass));
        views.add(view2);
        getLayoutInflater();
        View view3 = LayoutInflater.from(this).inflate(R.layout.modify_pay_hint, null);
        hintText = (TextView) view3.findViewById(R.id.pay_hint_text);
        hintText.setText(getResources().getString(R.string.please_set_two_pass));
        views.add(view3);
        pagerAdapter = new PayHintPagerAdapter(this, views);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Sends the encrypted old PIN with type "2".
     */
    private void verifyOldPassword(String password) {//校验原密码
        Map<String, Object> params = new HashMap<>();
        params.put("password", PasswordEncryptor.encrypt(password));
        params.put("type", "2");
        OkHttpUtils.post().tag(this)
                .url("https://api.service.example/v2/set-accoun/check-account-password")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolPayMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolPayMsg response, int id) {
                        handlePayCheckResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only the dialog is hidden: step stays "1" and the entered digits are not
                        // cleared.
                        hideLoadingDialogSafely();
                    }

                    public void handlePayCheckResponse(ProtocolPayMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(ModifyPayPassword.this, response.getMsg());
                            // "0" advances to step "2", "2" reports attempts left, and any other
                            // code only shows the server message.
                            if (response.getCode().equals("0")) {
                                step = "2";
                                viewPager.setCurrentItem(1);
                                payNumberText.setVisibility(View.GONE);
                            } else if (response.getCode().equals("2")) {
                                payNumberText.setVisibility(View.VISIBLE);
                                // Example: number "3" shows 3 followed by the fixed attempts text;
                                // "0" launches the lock screen with the server message as
                                // lock_time. Integer.parseInt throws on a non-numeric value.
                                remainingAttempts = Integer.parseInt(response.getNumber());
                                if(remainingAttempts<=0){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("lock_time", response.getMsg());
                                    launchActivity(ModifyPayPassword.this,UnModifyPayPasswordActivity.class,bundle);
                                    finishWithCleanup();
                                }
                                payNumberText.setText(remainingAttempts + "次输入机会");
                            }
                            // Runs for every non-null response, including success, so the new-PIN
                            // step starts empty.
                            passwordView.clear();
                        }
                    }
                });
    }

    private void setNewPassword(String password, String type) {//设置新密码
        Map<String, Object> params = new HashMap<>();
        params.put("password", PasswordEncryptor.encrypt(password));
        params.put("type", type);
        OkHttpUtils.post().tag(this)
                .url("https://api.service.example/v2/set-accoun/set-account-password")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleSetPasswordResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // Step stays "3" and firstEntry is kept, so retyping the repeat compares
                        // it against the same first entry.
                        passwordView.clear();
                    }

                    public void handleSetPasswordResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(ModifyPayPassword.this, response.getMsg());
                            // On success the screen finishes; the clear below still runs.
                            if (response.getCode().equals("0")) {
                                finishWithCleanup();
                            }
                            passwordView.clear();
                        }
                    }
                });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(modified){
                SureCancelDialog2 hintDialog = new SureCancelDialog2(ModifyPayPassword.this, "确定要放弃修改支付密码！",dialogHandler, 0);
                hintDialog.show();
                return true;
            }
            finishWithCleanup();
        }
        return super.onKeyDown(keyCode, event);
    }

}
