/*
 * Lets a user whose phone number is held by the DDApplication object change the login password
 * with an SMS code. The send button posts a signed SMS request and starts an SmsCountDownTimer
 * whose messages arrive through timerHandler. The confirm button posts the encrypted new password
 * together with the code. Confirm is only enabled while RequiredFieldsWatcher reports all three
 * fields filled and both password fields hold at least 6 characters. On result code "0" the flow
 * calls clearLoginInfo, turns auto-login off, launches LoginActivity and finishes the account
 * security and settings screens. Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocolSendMsg;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.base.ActivityStack;
import com.cylalia.widget.SmsCountDownTimer;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

//修改密码
public class ModifyPasswordActivity extends BaseAppcompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.classfiy_img)
    ImageView classfiyImg;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.title_right_share)
    ImageView titleRightShare;
    @BindView(R.id.verification_code)
    EditText verificationCode;
    @BindView(R.id.message_setting_relativelayout)
    LinearLayout messageSettingRelativelayout;
    @BindView(R.id.new_password)
    EditText newPassword;
    @BindView(R.id.new_password_relativelayout)
    RelativeLayout newPasswordRelativelayout;
    @BindView(R.id.again_password)
    EditText againPassword;
    @BindView(R.id.again_password_relativelayout)
    RelativeLayout againPasswordRelativelayout;
    @BindView(R.id.logout_layout)
    RelativeLayout logoutLayout;
    @BindView(R.id.bind_phone)
    TextView bindPhone;
    @BindView(R.id.verification_code_btn)
    TextView verificationCodeBtn;
    @BindView(R.id.confirm)
    TextView confirm;
    /**
     * Obtained in onCreate; used to hide the soft keyboard on back and in onPause.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Null until the first successful send; the reset flow cancels it only when it is non-null.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Static, so one value is shared by every instance: 60000 ms (60 s) by default, then
     * overwritten by the server's time and by each countdown tick.
     */
    public static long countdownMillis = 60000L;
    private DDApplication app;
    /**
     * One listener serves back, send-code and confirm, dispatched by view id; initStatusBar
     * registers it on those three views.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Uses the decor view's window token, so the keyboard is hidden whichever
                    // field has focus.
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    finishWithCleanup();
                    break;
                case R.id.verification_code_btn:
                    // Blocked at once so a second tap cannot send a second request; it is made
                    // clickable again on a network error, on a non-"0" code, or when timerHandler
                    // gets what -1.
                    verificationCodeBtn.setClickable(false);
                    showLoadingDialog();
                    // The number comes from app.getPhone(), not from any field on this screen; the
                    // type "2" is sent as is.
                    sendVerificationCode(app.getPhone(), "2");
                    break;
                case R.id.confirm:
                    String verificationtext = verificationCode.getText().toString();
                    String passwordtext = newPassword.getText().toString();
                    String passwordtext_again = againPassword.getText().toString();
                    // Only equality is checked here, because the 6-character minimum is already
                    // enforced by enabling confirm in onCancel2.
                    if (!(passwordtext.equals(passwordtext_again))) {
                        showToast(getResources().getString(R.string.pass_unsame));
                    } else {
                        showLoadingDialog();
                        resetPassword(app.getPhone(), passwordtext, verificationtext);
                    }
                    break;
            }

        }
    };
    /**
     * Expects what 1 with the remaining milliseconds as a Long in obj, and what -1 to restore the
     * button. A Handler built with no arguments uses the looper of the thread that creates it,
     * here the main thread.
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    long millis = (long) msg.obj;
                    // Integer division drops the fraction, e.g. 45999 ms formats as 45 seconds.
                    String text = String.format(getString(R.string.once_again_to_get), millis / 1000);
                    verificationCodeBtn.setText(text);
                    verificationCodeBtn.setBackgroundResource(R.drawable.circle_999999_button);
                    verificationCodeBtn.setTextColor(getResources().getColor(R.color._999999));
                    // Keeps the latest remaining time in the shared static field.
                    countdownMillis = millis;
                    verificationCodeBtn.setClickable(false);
                    break;
                // Restores the clickable state, the send label and the darker style set in the
                // what 1 branch.
                case -1:
                    verificationCodeBtn.setClickable(true);
                    verificationCodeBtn.setText(getResources().getString(R.string.send_verification_code));
                    verificationCodeBtn.setBackgroundResource(R.drawable.circle_333333_button);
                    verificationCodeBtn.setTextColor(getResources().getColor(R.color._333333));
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) ModifyPasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        app = (DDApplication) getApplication();
        initStatusBar();
        // Must run after ButterKnife.bind, because the watcher needs the three EditText fields to
        // be non-null.
        onCancel2();
    }

    /**
     * Watches the code field and both password fields; the callback swaps confirm between enabled
     * with a red background and disabled with a gray one.
     */
    private void onCancel2() {
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(verificationCode, newPassword, againPassword);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                // Example: code "1234", password "abc12" and repeat "abc123" are all filled, but 5
                // < 6, so confirm stays disabled.
                if (isComplete && newPassword.getText().toString().length() >= 6 && againPassword.getText().toString().length() >= 6) {
                    confirm.setEnabled(true);
                    confirm.setBackground(getResources().getDrawable(R.drawable.login_squeue_red_button));
                } else {
                    confirm.setEnabled(false);
                    confirm.setBackground(getResources().getDrawable(R.drawable.login_squeue_gray_button));
                }
            }
        });
    }


    /**
     * Registers the click listener and, when a phone number is known, shows it masked by
     * TextFormatUtil.maskPhone.
     */
    private void initStatusBar() {
        verificationCodeBtn.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        // A null or empty number leaves bindPhone with the text from the layout.
        if (app.getPhone() != null && !"".equals(app.getPhone())) {
            bindPhone.setText("已绑定手机号 " + TextFormatUtil.maskPhone(app.getPhone()));
        }

    }


    /**
     * RequestSigner.addSignature adds a signature to the parameters before the post; tag(this)
     * lets onDestroy cancel the call.
     */
    private void sendVerificationCode(String number, String type) {//发送短信api接口
        Map<String, Object> params = new HashMap<>();
        params.put("number", number);
        params.put("type", type);//短信发送类型
        OkHttpUtils.post().tag(this)
                .url("https://api.service.example/user/send-sms")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolSendMsg response, int id) {
                        handleSendResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // No toast here; the button is only reset so the user can retry.
                        hideLoadingDialogSafely();
                        verificationCodeBtn.setClickable(true);
                        verificationCodeBtn.setText(getResources().getString(R.string.send_verification_code));
                    }
                    public void handleSendResponse(ProtocolSendMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(ModifyPasswordActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // Server time is in seconds: "60" gives 60 * 1000 = 60000 ms,
                                // multiplied as an int before being widened. Integer.parseInt
                                // throws NumberFormatException on a non-numeric value.
                                countdownMillis = Integer.parseInt(response.getData().getTime()) * 1000;
                                // Ticks every 1000 ms and reports through timerHandler.
                                countDownTimer = new SmsCountDownTimer(countdownMillis, 1000, timerHandler);
                                countDownTimer.start();
                            } else {
                                verificationCodeBtn.setClickable(true);
                                verificationCodeBtn.setText(getResources().getString(R.string.send_verification_code));
                            }
                        }
                    }
                });
    }

    /**
     * The password goes through PasswordEncryptor.encrypt; the verification code is sent as typed.
     */
    private void resetPassword(String phone, String password, String verification_code) {
        Map<String, Object> params = new HashMap<>();
        params.put("number", phone);
        params.put("password", PasswordEncryptor.encrypt(password));
        params.put("code", verification_code);
        OkHttpUtils.post().tag(this)
                .url("https://api.service.example/user/forget-password")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleResetResponse(response, id);
                    }

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // The request id and exception message are passed to ErrorToaster for
                        // display.
                        ErrorToaster.showErrorToast(id, e.getMessage(), ModifyPasswordActivity.this);
                    }
                    public void handleResetResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(ModifyPasswordActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // Stops the countdown so it cannot post to timerHandler after this
                                // screen finishes.
                                if (countDownTimer!=null){
                                    countDownTimer.cancel();
                                }
                                app.clearLoginInfo();//清空用户信息
                                setAutoLogin(false);//清空自动登录的账户信息
                                launchActivity(ModifyPasswordActivity.this, LoginActivity.class);
                                // The two finishActivity calls are wrapped in try, so an exception
                                // there still lets finishWithCleanup run.
                                try {
                                    ActivityStack.getInstance().finishActivity(AccountSecurityActivity.class);
                                    ActivityStack.getInstance().finishActivity(SettingActivity.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finishWithCleanup();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    protected void onResume() {
        super.onResume();

      }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback touches views after
        // destruction.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
