/*
 * Lets a user reset a payment password: the user requests an SMS verification code for the phone
 * held by the application object, then submits that code with a new password entered twice. Every
 * button goes through one debounced click listener. The code button calls sendVerificationCode,
 * and a successful reply there starts an SmsCountDownTimer that reports to countDownHandler, which
 * redraws the button each second. The confirm button checks that both passwords match and then
 * calls setPayPassword. Requests carry the activity as their tag so onDestroy can cancel them, and
 * a successful reset stops the timer and closes the screen.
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
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.SmsCountDownTimer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ForgetPayPasswordActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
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
    @BindView(R.id.verification_code_btn)
    TextView verificationCodeBtn;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.phone_relativelayout)
    RelativeLayout phoneRelativelayout;

    private DDApplication application;
    /**
     * Static, so the value is shared by every instance and outlives this screen. It starts at
     * 60000 ms and is overwritten by the server's time on a successful send, and again by each
     * tick's remaining time.
     */
    public static long countdownMillis = 60000;
    /**
     * Stays null until a code has been sent successfully, which is why setPayPassword checks it
     * before cancelling.
     */
    private SmsCountDownTimer countDownTimer;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_paypassword);
        // Binding has to come before the two calls below, because both touch the bound views.
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        application = (DDApplication) getApplication();
        initStatusBar();
        onCancel2();
    }

    private void onCancel2() {
        // The field is prefilled here, but only the confirm path reads it; the code request uses
        // application.getPhone() directly.
        phoneEdit.setText(application.getPhone());
        // The watcher reports whether all three fields are non-empty; the listener adds a minimum
        // length for the passwords.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(verificationCode, newPassword, againPassword);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                // Example: a code is entered, newPassword is "12345" and againPassword is
                // "123456"; 5 < 6, so confirm stays disabled. Whether the two passwords are equal
                // is checked only on click.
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

    private void initStatusBar() {
        verificationCodeBtn.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
    }

    // onClick
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {

                case R.id.back:
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    ForgetPayPasswordActivity.this.finishWithCleanup();
                    break;

                case R.id.verification_code_btn:
                    // The button is blocked before the request goes out to stop repeated sends. It
                    // is made clickable again by the error callback, by a non-"0" reply, or by the
                    // handler's -1 message.
                    verificationCodeBtn.setClickable(false);
                    showLoadingDialog();
                    sendVerificationCode(application.getPhone());
                    break;

                case R.id.confirm:
                    String phonetext = phoneEdit.getText().toString();
                    String verification_code = verificationCode.getText().toString();
                    String passwordtext = newPassword.getText().toString();
                    String passwordtext_again = againPassword.getText().toString();
                    // On a mismatch the method toasts and breaks before any loading dialog or
                    // request, so nothing needs undoing.
                    if (!passwordtext.equals(passwordtext_again)) {
                        showToast(getResources().getString(R.string.pass_unsame));
                        break;
                    }

                    // Both callbacks of setPayPassword hide this dialog, on success and on failure
                    // alike.
                    showLoadingDialog();
                    setPayPassword(phonetext, verification_code, passwordtext);

                    break;
                default:
                    break;
            }
        }
    };
    // 设置发信息的倒计时客服端
    Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message -1 restores the idle "send code" look. Message 1 carries the remaining
            // milliseconds as a boxed Long in obj, and the cast below unboxes it.
            switch (msg.what) {
                case -1: {
                    verificationCodeBtn.setClickable(true);
                    verificationCodeBtn.setText(getResources().getString(R.string.send_verification_code));
                    verificationCodeBtn.setBackgroundResource(R.drawable.circle_333333_button);
                    verificationCodeBtn.setTextColor(getResources().getColor(R.color._333333));
                    break;
                }
                case 1: {
                    long millisUntilFinished = (long) msg.obj;
                    // Example: 45000 ms remaining gives 45000 / 1000 = 45, which is inserted into
                    // the format string.
                    String text = String.format(getString(R.string.once_again_to_get), millisUntilFinished / 1000);
                    verificationCodeBtn.setText(text);
                    verificationCodeBtn.setBackgroundResource(R.drawable.circle_999999_button);
                    verificationCodeBtn.setTextColor(getResources().getColor(R.color._999999));
                    // Keeps the shared static field in step with the latest remaining time.
                    countdownMillis = millisUntilFinished;
                    verificationCodeBtn.setClickable(false);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void sendVerificationCode(String phone) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        // The params map is passed through RequestSigner.addSignature before posting, and the
        // reply is parsed by Gson into ProtocolSendMsg.
        OkHttpUtils.post().tag(this).url("https://api.service.example/v2/set-accoun/send-code")
                .params(RequestSigner.addSignature(ForgetPayPasswordActivity.this, params))
                .build()
                .execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ForgetPayPasswordActivity.this.hideLoadingDialogSafely();
                        // After a network failure the button goes back to clickable with its send
                        // text, so the user can try again.
                        verificationCodeBtn.setClickable(true);
                        verificationCodeBtn.setText(getResources().getString(R.string.send_verification_code));
                    }

                    @Override
                    public void onResponse(ProtocolSendMsg response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(ProtocolSendMsg response, int id) {
                        ForgetPayPasswordActivity.this.hideLoadingDialogSafely();
                        if (response == null) {
                            return;
                        }
                        ToastUtil.showToast(ForgetPayPasswordActivity.this, response.getMsg());
                        // Only the code string "0" starts the countdown; any other code shows the
                        // server message and re-enables the button.
                        if (response.getCode().equals("0")) {
                            // The int product is widened to long. Example: time "60" gives 60 *
                            // 1000 = 60000 ms, counted down in 1000 ms steps.
                            countdownMillis = Integer.parseInt(response.getData().getTime()) * 1000;
                            countDownTimer =
                                    new SmsCountDownTimer(countdownMillis, 1000,
                                            countDownHandler);
                            countDownTimer.start();
                        } else {
                            verificationCodeBtn.setClickable(true);
                            verificationCodeBtn.setText(getResources().getString(R.string.send_verification_code));
                        }
                    }
                });
    }

    private void setPayPassword(String phone, String code, String password) {
        // The value type is Object here, unlike the String map used for sending the code.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("code", code);
        // Only the password is passed through PasswordEncryptor; phone and code are sent as typed.
        params.put("password", PasswordEncryptor.encrypt(password));
        params.put("type","1");
        OkHttpUtils.post().tag(this).url("https://api.service.example/v2/set-accoun/set-account-password")
                .params(RequestSigner.addSignature(ForgetPayPasswordActivity.this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ForgetPayPasswordActivity.this.hideLoadingDialogSafely();
                        // The failure is shown through ErrorToaster, and the inputs are left as
                        // they are so the user can resubmit.
                        ErrorToaster.showErrorToast(id, e.getMessage(), ForgetPayPasswordActivity.this);
                    }

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(ProtocolResultMsg response, int id) {
                        ForgetPayPasswordActivity.this.hideLoadingDialogSafely();
                        if (response == null) {
                            return;
                        }
                        ToastUtil.showToast(ForgetPayPasswordActivity.this, response.getMsg());
                        // On success the countdown is stopped before finishing, so no further
                        // ticks reach the handler for a closed screen.
                        if (response.getCode().equals("0")) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            ForgetPayPasswordActivity.this.finishWithCleanup();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen loses the foreground.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any still-pending requests that carry this activity as their tag, which covers
        // both the send-code and set-password calls.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
