/*
 * Drives phone-number sign-up: the user fills in phone, SMS code and the password twice, and ticks
 * an agreement box before the submit view is enabled. Two listeners share the agreed and
 * formComplete flags, and each recomputes the submit button from both, so the button is live only
 * when both are true. Tapping send posts the number to the SMS endpoint, and a successful reply
 * starts a countdown whose ticks arrive through countDownHandler. Submitting validates locally,
 * then posts to the phone-login endpoint; on code "0" it copies the session into the application
 * object, persists it, closes this and the login screen, and notifies other components.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolLogin;
import com.cylalia.bean.ProtocolSendMsg;
import com.cylalia.database.UserDao;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.MessageEvent;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.SmsCountDownTimer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RegistActivity extends BaseAppcompatActivity {

    private EditText verificationCodeInput;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText secondPasswordInput;
    private TextView loginSureView;
    private TextView sendSmsView;
    private TextView usageProtocolView;
    private LinearLayout cancelLayout;
    private InputMethodManager manager;
    private Display display;
    private int displayHeight;
    private DDApplication app;
    private CheckBox agreementCheck;
    /**
     * Starts true, so until the box is toggled the submit button depends only on formComplete.
     */
    private boolean agreed = true;
    private boolean formComplete = false; // 表单字段是否都已填写
    private SmsCountDownTimer downTimer;
    /**
     * Static, so the value outlives this activity instance. It is overwritten by each SMS reply
     * and by every countdown tick.
     */
    public static long countdownMillis = 60000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);
        WindowManager wManager = this.getWindowManager();
        display = wManager.getDefaultDisplay();
        displayHeight = display.getHeight();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        app = (DDApplication) getApplicationContext();
        // Must run before initStatusBar, because the watcher created there receives the EditText
        // references bound here.
        onCancel2();
        initStatusBar();
    }

    private void onCancel2() {
        ImageView logo_bacground = findViewById(R.id.imageview);
        LinearLayout logo_login_image = findViewById(R.id.logo_login_layout);
        ImageUtils.loadLoginBackground(this, logo_bacground);
        // The top padding comes from DensityUtils.scaleHeight, given the reference value 204 and
        // the current display height.
        logo_login_image.setPadding(0, DensityUtils.scaleHeight(204, displayHeight), 0, 0);
        verificationCodeInput = findViewById(R.id.verification_code);
        phoneInput = findViewById(R.id.phone);
        passwordInput = findViewById(R.id.password);
        secondPasswordInput = findViewById(R.id.second_password);
        loginSureView = findViewById(R.id.login_sure);
        sendSmsView = findViewById(R.id.send_sms);
        usageProtocolView = findViewById(R.id.usage_protocol);
        agreementCheck = findViewById(R.id.agreement_check);

        cancelLayout = findViewById(R.id.cancel);
        cancelLayout.setOnClickListener(clickListener);
        sendSmsView.setOnClickListener(clickListener);
        loginSureView.setOnClickListener(clickListener);
        usageProtocolView.setOnClickListener(clickListener);

        // Unticking always disables the button. Ticking re-enables it only if the watcher has
        // already reported every field filled.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                agreed = checked;
                if (agreed) {
                    if (formComplete) {
                        loginSureView.setEnabled(true);
                        loginSureView.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                    } else {
                        loginSureView.setEnabled(false);
                        loginSureView.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                    }
                } else {
                    loginSureView.setEnabled(false);
                    loginSureView.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }

    private void initStatusBar() {
        // Watches all four inputs together and reports one validity flag for the whole set. That
        // flag is stored in formComplete so the agreement listener can reuse it.
        RequiredFieldsWatcher mTextCheckUtils = new RequiredFieldsWatcher(phoneInput,
                verificationCodeInput, passwordInput, secondPasswordInput);
        mTextCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean valid) {
                // Mirrors the agreement listener with the roles swapped: a complete form enables
                // the button only while agreed is true.
                if (valid) {
                    formComplete = true;
                    if (agreed) {
                        loginSureView.setEnabled(true);
                        loginSureView.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                    } else {
                        loginSureView.setEnabled(false);
                        loginSureView.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                    }
                } else {
                    formComplete = false;
                    loginSureView.setEnabled(false);
                    loginSureView.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }

    /**
     * Every clickable view on the screen shares this one debounced listener, which dispatches on
     * the view id.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.send_sms:
                    String phonetext1 = phoneInput.getText().toString();
                    if (StringUtils.isEmpty(phonetext1)) {
                        showToast(getResources().getString(R.string.phone_unnull));
                    } else {
                        // Blocks repeat taps while the request is in flight. The error path and a
                        // non-"0" reply make it clickable again; after success it stays blocked
                        // until the countdown's -1 message.
                        sendSmsView.setClickable(false);
                        showLoadingDialog();
                        requestSmsCode(phonetext1, "1");
                    }
                    break;
                case R.id.login_sure:
                    String phonetext = phoneInput.getText().toString();
                    String verification_codetext = verificationCodeInput.getText().toString();
                    String passwordtext = passwordInput.getText().toString();
                    String second_passwordtext = secondPasswordInput.getText().toString();
                    // The checks run in order and only the first failure is toasted. The login
                    // request is sent only when every check passes.
                    if (StringUtils.isEmpty(phonetext)) {
                        showToast(getResources().getString(R.string.login_phone_num));
                    } else if (StringUtils.isEmpty(verification_codetext)) {
                        showToast(getResources().getString(R.string.code_unnull));
                    } else if (StringUtils.isEmpty(passwordtext) || StringUtils.isEmpty(second_passwordtext)) {
                        showToast(getResources().getString(R.string.pass_unnull));
                    } else if (!passwordtext.equals(second_passwordtext)) {
                        showToast(getResources().getString(R.string.pass_unsame));
                    } else if (!(6 <= passwordtext.length() && passwordtext.length() <= 12)) {
                        showToast(getResources().getString(R.string.confirm_pass_length));
                    } else {
                        showLoadingDialog();
                        requestPhoneLogin(phonetext, passwordtext, verification_codetext);
                    }
                    break;
                case R.id.cancel:
                    finishWithCleanup();
                    break;
                case R.id.usage_protocol:
                    Bundle bundle = new Bundle();
                    // The page address is passed to WebActivity under the "home_url" key.
                    bundle.putString("home_url", "https://api.app.example/static/appuse_protocol.html");
                    launchActivity(RegistActivity.this, WebActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Message contract: what -1 restores the send label and makes it tappable. What 1 carries the
     * remaining milliseconds as a boxed long in obj.
     */
    Handler countDownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    sendSmsView.setClickable(true);
                    sendSmsView.setText(getResources().getString(R.string.send_verification_code));
                    break;
                case 1:
                    long l = (long) msg.obj;
                    // The seconds shown are the remaining milliseconds divided by 1000 with
                    // integer division; for example, 45999 ms shows 45.
                    String msgTip = String.format(getString(R.string.once_again_to_get), l / 1000);
                    sendSmsView.setText(msgTip);
                    // Keeping the remaining time in the static field means the last tick's value
                    // survives this activity.
                    RegistActivity.countdownMillis = l;
                    sendSmsView.setClickable(false);
                    break;
            }
        }
    };

    private void requestSmsCode(String phone, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", phone);
        params.put("type", type);
        // Parameters pass through RequestSigner.addSignature before sending. The request is tagged
        // with this activity, and its result is parsed by Gson into ProtocolSendMsg.
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.app.example/user/send-sms")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request hides the dialog and restores the send button so the
                        // user can retry.
                        hideLoadingDialogSafely();
                        sendSmsView.setClickable(true);
                        sendSmsView.setText(getResources().getString(R.string.send_verification_code));
                    }

                    @Override
                    public void onResponse(ProtocolSendMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(RegistActivity.this, response.getMsg());
                            // "0" is the success code. The server-supplied toast message is shown
                            // whatever the code is.
                            if (response.getCode().equals("0")) {
                                // The server gives the wait in seconds as a string: "60" becomes
                                // 60 * 1000 = 60000 ms. The multiplication is done in int before
                                // being widened to long.
                                countdownMillis = Integer.parseInt(response.getData().getTime()) * 1000;

                                // Ticks every 1000 ms for the given duration and reports through
                                // countDownHandler.
                                downTimer = new SmsCountDownTimer(countdownMillis, 1000, countDownHandler);
                                downTimer.start();
                            } else {
                                sendSmsView.setClickable(true);
                                sendSmsView.setText(getResources().getString(R.string.send_verification_code));
                            }
                        }
                    }
                });
    }

    private void requestPhoneLogin(String phone, String password, String verification_code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", phone);
        // The password is passed through PasswordEncryptor before sending, while the phone number
        // and code are sent as typed.
        params.put("password", PasswordEncryptor.encrypt(password));
        params.put("code", verification_code);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.app.example/user/phone-login")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolLogin>(new GsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // The toast shows the callback id together with the exception message.
                        ErrorToaster.showErrorToast(id, e.getMessage(), RegistActivity.this);
                    }

                    @Override
                    public void onResponse(ProtocolLogin response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(RegistActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // The session fields must be set on the application object before
                                // UserDao.saveUser, which persists from that object.
                                app.setLogo(response.getData().getLogo());
                                app.setNickname(response.getData().getNickname());
                                app.setUserId(response.getData().getUser_id());
                                app.setLoginType(response.getData().getLogin_type());
                                app.setPhone(response.getData().getPhone());
                                app.setToken(response.getData().getToken());
                                app.setIsMember(response.getData().getIs_member());
                                app.setPassword(response.getData().getIs_password());
                                app.setLogin(true);
                                setAutoLogin(true);

                                UserDao.saveUser(RegistActivity.this, app);

                                // 关闭当前页面
                                finishWithCleanup();

                                // 销毁已存在的登录页
                                ActivityTracker.getInstance().getLoginActivity()
                                        .finishWithCleanup();
                                // Subscribers on the default EventBus receive a MessageEvent
                                // carrying IntentExtras.typeOneValue after a successful sign-up.
                                MessageEvent event = new MessageEvent(IntentExtras.typeOneValue);
                                EventBus.getDefault().post(event);
                                // Passes the coin and currency fields from the login reply on to
                                // sendCurrencyBroadcast.
                                sendCurrencyBroadcast(response.getData().getCoin(), response.getData().getJinyibi(), response.getData().getIs_show_jinyibi());
                                com.c.a.c.a(RegistActivity.this, "register");
                            }
                        }
                    }
                });
    }

    /**
     * Sends a global broadcast with action "jason.broadcast.action". Its three string extras are
     * keyed "currency", "currency_rule" and "ishow_jinyibi", and receivers must use those exact
     * keys.
     */
    public void sendCurrencyBroadcast(String coin, String jinyibi, String ishowjinyibi) {
        Intent intentCurrency = new Intent("jason.broadcast.action");
        intentCurrency.putExtra("currency", coin);
        intentCurrency.putExtra("currency_rule", jinyibi);
        intentCurrency.putExtra("ishow_jinyibi", ishowjinyibi);
        sendBroadcast(intentCurrency);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 隐藏键盘
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
