/*
 * Drives a password-reset screen where the user enters a phone number, requests an SMS code, then
 * submits that code with a new password typed twice. onCreate finds the views, wires one click
 * listener to the cancel, send-code and confirm controls, and attaches a watcher that switches the
 * confirm button on or off from the state of the four input fields. A successful send-code
 * response starts a countdown timer whose messages reach countDownHandler, which relabels and
 * locks the send button until a completion message unlocks it. A successful reset response cancels
 * that timer and closes the screen.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocolSendMsg;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.SmsCountDownTimer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ForgetActivity extends BaseAppcompatActivity {

    /**
     * Static, so its value is shared across instances; it starts at 60000 ms, is overwritten by
     * each countdown tick with the remaining time, and is replaced by the server's time value
     * (seconds times 1000) when a code is sent.
     */
    public static long countdownMillis = 60000;
    private TextView confirmButton;
    private TextView sendSmsButton;
    private LinearLayout cancelLayout;
    private EditText verificationCodeEdit;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText secondPasswordEdit;

    /**
     * Created only after a successful send-code response, so it is null until then; resetPassword
     * checks for null before cancelling it.
     */
    private SmsCountDownTimer countDownTimer;

    private int screenHeight;
    private Display display;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget);
        WindowManager m = getWindowManager();
        display = m.getDefaultDisplay(); // 为获取屏幕宽、高
        // screenHeight must be set before onCancel2 runs, because the logo padding is computed
        // from it.
        screenHeight = display.getHeight();
        // The views must be found here before initStatusBar, which hands the edit fields to the
        // watcher and uses confirmButton in its listener.
        onCancel2();
        initStatusBar();
    }

    private void onCancel2() {
        ImageView imageview = (ImageView) findViewById(R.id.imageview);
        LinearLayout logo_login_image = (LinearLayout) findViewById(R.id.logo_login_layout);

        ImageUtils.loadLoginBackground(this, imageview);

        // The top padding is derived from 204 and the screen height through
        // DensityUtils.scaleHeight rather than being a fixed pixel value.
        logo_login_image.setPadding(0, DensityUtils.scaleHeight(204, screenHeight), 0, 0);
        verificationCodeEdit = (EditText) findViewById(R.id.verification_code);
        phoneEdit = (EditText) findViewById(R.id.phone);
        passwordEdit = (EditText) findViewById(R.id.password);
        secondPasswordEdit = (EditText) findViewById(R.id.second_password);
        confirmButton = (TextView) findViewById(R.id.login_sure);
        sendSmsButton = (TextView) findViewById(R.id.send_sms);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel);
        cancelLayout.setOnClickListener(clickListener);
        sendSmsButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

    }

    private void initStatusBar() {
        // The watcher reports a completeness flag for the four fields; true enables confirm with
        // the red background, false disables it with the unclickable background.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(phoneEdit,
                verificationCodeEdit, passwordEdit, secondPasswordEdit);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                if (isComplete) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }

    // onClick
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {

                case R.id.send_sms: {
                    String phonetext = phoneEdit.getText().toString();
                    if (StringUtils.isEmpty(phonetext)) {
                        showToast(getResources().getString(R.string.phone_unnull));
                        break;
                    }
                    // The send button is locked before the request; it is unlocked again on a
                    // network error, on a non-"0" response code, or by the handler's -1 message
                    // when the countdown ends.
                    sendSmsButton.setClickable(false);
                    showLoadingDialog();
                    sendSms(phonetext, "2");
                    break;
                }
                case R.id.login_sure: {
                    String passwordtext = passwordEdit.getText().toString();
                    String second_passwordtext = secondPasswordEdit.getText().toString();
                    // The match is checked before the length, so two different passwords show the
                    // mismatch message even when both are the wrong length.
                    if (!passwordtext.equals(second_passwordtext)) {
                        showToast(getResources().getString(R.string.pass_unsame));
                        break;
                    }
                    // Lengths 6 to 12 inclusive pass: a 6-character password is accepted, while a
                    // 5- or 13-character one shows the length message.
                    if (!(6 <= passwordtext.length() && passwordtext.length() <= 12)) {
                        showToast(getResources().getString(R.string.confirm_pass_length));
                        break;
                    }
                    showLoadingDialog();
                    resetPassword(phoneEdit.getText().toString(), passwordtext,
                            verificationCodeEdit.getText().toString());
                    break;
                }
                case R.id.cancel:
                    ForgetActivity.this.finishWithCleanup();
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
            switch (msg.what) {
                case -1: {
                    sendSmsButton.setClickable(true);
                    sendSmsButton.setText(getResources().getString(R.string.send_verification_code));
                    break;
                }
                case 1: {
                    long millisUntilFinished = (long) msg.obj;
                    // The remaining time is shown in whole seconds by integer division, so 45900
                    // ms is displayed as 45.
                    String text = String.format(getString(R.string.once_again_to_get),
                            millisUntilFinished / 1000);
                    sendSmsButton.setText(text);
                    countdownMillis = millisUntilFinished;
                    // The button is locked again on every tick, so the send button stays locked
                    // for as long as ticks keep arriving.
                    sendSmsButton.setClickable(false);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void sendSms(String number, String type) {
        // Both values are sent as strings, and the map is passed through
        // RequestSigner.addSignature before posting.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("number", number);
        params.put("type", type);
        // tag(this) associates the request with this activity in OkHttpUtils, which lets pending
        // requests be looked up by that tag.
        OkHttpUtils.post().tag(this).url("https://api.service.example/user/send-sms")
                .params(RequestSigner.addSignature(ForgetActivity.this, params))
                .build()
                .execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure, the loading dialog is hidden and the send button is unlocked
                        // and relabelled so the user can retry.
                        ForgetActivity.this.hideLoadingDialogSafely();
                        sendSmsButton.setClickable(true);
                        sendSmsButton.setText(getResources().getString(R.string.send_verification_code));
                    }

                    @Override
                    public void onResponse(ProtocolSendMsg response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(ProtocolSendMsg response, int id) {
                        // The dialog is hidden before the null check, so a null response does not
                        // leave it showing.
                        ForgetActivity.this.hideLoadingDialogSafely();
                        if (response == null) {
                            return;
                        }
                        ToastUtil.showToast(ForgetActivity.this, response.getMsg());
                        // Code "0" counts as success, and the server's time field is read as
                        // seconds: "60" becomes 60000 ms for a timer ticking every 1000 ms.
                        if (response.getCode().equals("0")) {
                            countdownMillis = Integer.parseInt(response.getData().getTime()) * 1000;
                            countDownTimer =
                                    new SmsCountDownTimer(countdownMillis, 1000,
                                            countDownHandler);
                            countDownTimer.start();
                        } else {
                            // Any other code unlocks the button and restores its label after the
                            // server's message has been shown.
                            sendSmsButton.setClickable(true);
                            sendSmsButton.setText(getResources().getString(R.string.send_verification_code));
                        }
                    }
                });
    }

    private void resetPassword(String phone, String password, String verification_code) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("number", phone);
        // Only the output of PasswordEncryptor.encrypt goes into the params; the typed text itself
        // is not sent.
        params.put("password", PasswordEncryptor.encrypt(password));
        params.put("code", verification_code);
        OkHttpUtils.post().tag(this).url("https://api.service.example/user/forget-password")
                .params(RequestSigner.addSignature(ForgetActivity.this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ForgetActivity.this.hideLoadingDialogSafely();
                        // The failure is shown through ErrorToaster with the request id and the
                        // exception message, and the activity stays open.
                        ErrorToaster.showErrorToast(id, e.getMessage(), ForgetActivity.this);
                    }

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(ProtocolResultMsg response, int id) {
                        ForgetActivity.this.hideLoadingDialogSafely();
                        if (response == null) {
                            return;
                        }
                        ToastUtil.showToast(ForgetActivity.this, response.getMsg());
                        if (response.getCode().equals("0")) {
                            // The running countdown, if one was started, is cancelled before the
                            // screen finishes.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            ForgetActivity.this.finishWithCleanup();
                        }
                    }
                });
    }

}
