/*
 * Links a phone number to a third-party sign-in. The screen reads the third-party identity from
 * the launching intent, asks the server to text a verification code, and then sends phone, code
 * and identity together in one signed login request. The send button is locked while a request is
 * pending. SmsCountDownTimer ticks through countdownHandler, which shows the seconds left and
 * unlocks the button at the end. The login button is enabled only while both inputs are filled. A
 * successful login copies the account fields onto the application object, saves them, closes the
 * screen and broadcasts the coin values.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.SmsCountDownTimer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

//绑定手机
public class BindPhoneActivity extends BaseAppcompatActivity {
    private EditText verificationCodeInput, phoneInput;
    private TextView loginButton, sendSmsButton;
    private LinearLayout cancelLayout;
    /**
     * Static, so one value is shared by every instance and keeps its value after the activity is
     * gone. It starts at 60 000 ms. sendSms overwrites it with the server's duration, and each
     * countdown tick overwrites it with the milliseconds still left.
     */
    public static long countdownMillis = 60 * 1000;
    private SmsCountDownTimer countdownTimer;


    private InputMethodManager inputMethodManager;
    private DDApplication app;
    private Display display;
    private int screenHeight;

    /**
     * Empty defaults mean phoneLogin sends empty strings for any identity extra the intent did not
     * carry.
     */
    private String openId = "", profileImageUrl = "", nickname = "", thirdType = "";

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone);
        WindowManager windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();
        // The raw pixel height, used only to scale the logo's top padding in onCancel2.
        screenHeight = display.getHeight();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //读取第三方登录传入的参数
        try {
            // getExtras returns null when the intent has no extras. The NullPointerException that
            // follows is caught, and all four identity fields keep their empty defaults.
            Bundle bundle = this.getIntent().getExtras();
            openId = bundle.getString("openid", "");
            profileImageUrl = bundle.getString("profile_image", "");
            nickname = bundle.getString("nickname", "");
            thirdType = bundle.getString("thirdtype", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        app = (DDApplication) getApplicationContext();
        // Must run before initStatusBar, which hands phoneInput and verificationCodeInput to the
        // watcher. Those fields are only assigned here, so reversing the calls would pass nulls.
        onCancel2();
        initStatusBar();


    }

    private void onCancel2() {

        ImageView imageview = findViewById(R.id.imageview);
        LinearLayout logo_login_image = findViewById(R.id.logo_login_layout);
        ImageUtils.loadLoginBackground(this, imageview);
        // Top padding comes from DensityUtils.scaleHeight applied to 204 and the screen height
        // read in onCreate.
        logo_login_image.setPadding(0, DensityUtils.scaleHeight(204, screenHeight), 0, 0);

        verificationCodeInput = (EditText) findViewById(R.id.verification_code);
        phoneInput = (EditText) findViewById(R.id.phone);
        loginButton = (TextView) findViewById(R.id.login_sure);
        sendSmsButton = (TextView) findViewById(R.id.send_sms);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel);
        // All four clickable views share one debounced listener, which dispatches on the view id.
        cancelLayout.setOnClickListener(clickListener);
        sendSmsButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        findViewById(R.id.usage_protocol).setOnClickListener(clickListener);

    }

    private void initStatusBar() {
        // The watcher reports whether both inputs hold text. The listener keeps the login button's
        // enabled state and its background in step, so they never disagree.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(phoneInput, verificationCodeInput);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                if (isComplete) {
                    loginButton.setEnabled(true);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }

    /**
     * The request is tagged with the activity so it can be cancelled by tag, and RequestSigner
     * adds a signature to the parameters. The button was already made unclickable by the click
     * handler. The callbacks below either start the countdown or restore the button.
     */
    private void sendSms(String number, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("number", number);
        params.put("type", type);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.service.example/user/send-sms")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolSendMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(BindPhoneActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // The server gives the wait in seconds as a string, for example
                                // "60" → 60 000 ms. A value that is not numeric makes parseInt
                                // throw NumberFormatException.
                                countdownMillis = Integer.parseInt(response.getData().getTime()) * 1000;
                                // Ticks every 1000 ms. Each tick and the final finish are
                                // delivered to countdownHandler as messages.
                                countdownTimer = new SmsCountDownTimer(countdownMillis, 1000, countdownHandler);
                                countdownTimer.start();
                            } else {
                                // A non-zero code means no SMS was sent, so the button is restored
                                // at once to let the user retry.
                                sendSmsButton.setClickable(true);
                                sendSmsButton.setText(getResources().getString(R.string.send_verification_code));
                            }

                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or parsing failure restores the button the same way a rejected
                        // request does.
                        hideLoadingDialogSafely();
                        sendSmsButton.setClickable(true);
                        sendSmsButton.setText(getResources().getString(R.string.send_verification_code));
                    }

                });
    }

    /**
     * The third-party openId goes out as "tuid" and the profile image URL as "headurl". The
     * password is always sent empty, because login here is by SMS code.
     */
    private void phoneLogin(String phone, String verification_code, String thirdtype, String tuid, String nickname,
                            String headurl) {

        Map<String, Object> params = new HashMap<>();
        params.put("number", phone);
        params.put("code", verification_code);
        params.put("password", "");
        params.put("thirdtype", thirdtype);
        params.put("tuid", tuid);
        params.put("nickname", nickname);
        params.put("headurl", headurl);


        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.service.example/user/phone-login")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolLogin>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolLogin response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(BindPhoneActivity.this, response.getMsg());
                            // Every setter on app runs before UserDao.saveUser, which receives app
                            // itself. If anything in this block throws, for example a null data
                            // object, the exception is printed and the remaining steps are
                            // skipped.
                            if (response.getCode().equals("0")) {
                                try {
                                    app.setLogo(response.getData().getLogo());
                                    app.setNickname(response.getData().getNickname());
                                    app.setUserId(response.getData().getUser_id());
                                    app.setLoginType(response.getData().getLogin_type());
                                    app.setPhone(response.getData().getPhone());
                                    app.setToken(response.getData().getToken());
                                    app.setLogin(true);
                                    setAutoLogin(true);
                                    UserDao.saveUser(BindPhoneActivity.this, app);
                                    finishWithCleanup();
                                    sendCurrencyBroadcast(response.getData().getCoin(),
                                            response.getData().getJinyibi(), response.getData().getIs_show_jinyibi());
                                    com.c.a.c.a(BindPhoneActivity.this, "register");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // Failures are reported through ErrorToaster using the request id and the
                        // exception message. The loading dialog is hidden first in both callbacks.
                        ErrorToaster.showErrorToast(id, e.getMessage(), BindPhoneActivity.this);
                    }
                });
    }

    /**
     * Extras are keyed differently from the parameter names: coin goes under "currency", currency
     * under "currency_rule", and the show flag under "ishow_jinyibi". Receivers registered for
     * this action must read those keys.
     */
    public void sendCurrencyBroadcast(String coin, String currency, String ishowcurrency) {
        // 广播发送金币数据
        Intent intent = new Intent("jason.broadcast.action");
        intent.putExtra("currency", coin);
        intent.putExtra("currency_rule", currency);
        intent.putExtra("ishow_jinyibi", ishowcurrency);
        sendBroadcast(intent);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    finishWithCleanup();
                    break;

                case R.id.send_sms:
                    String phonetext1 = phoneInput.getText().toString();
                    if (StringUtils.isEmpty(phonetext1)) {
                        showToast(getResources().getString(R.string.phone_unnull));
                    } else {
                        // Locked before the request so repeated taps cannot send a second SMS. It
                        // is unlocked by the failure paths or by the countdown's finish message.
                        sendSmsButton.setClickable(false);
                        showLoadingDialog();
                        // The SMS type is fixed at "4" for this screen.
                        sendSms(phonetext1, "4");
                    }
                    break;
                case R.id.login_sure:
                    String phonetext = phoneInput.getText().toString();
                    String verification_codetext = verificationCodeInput.getText().toString();

                    // The phone is checked before the code, so only one toast appears at a time,
                    // even when both fields are empty.
                    if (StringUtils.isEmpty(phonetext)) {
                        showToast(getResources().getString(R.string.login_phone_num));
                    } else if (StringUtils.isEmpty(verification_codetext)) {
                        showToast(getResources().getString(R.string.code_unnull));
                    } else {
                        showLoadingDialog();
                        // Passes the third-party values read in onCreate, which are empty strings
                        // if the intent lacked them.
                        phoneLogin(phonetext, verification_codetext, thirdType, openId, nickname, profileImageUrl);
                    }
                    break;


                case R.id.usage_protocol:
                    Bundle bundle = new Bundle();
                    bundle.putString("home_url", "https://api.service.example/static/appuse_protocol.html");
                    launchActivity(BindPhoneActivity.this, WebActivity.class, bundle);

                    break;
            }
        }
    };


    /**
     * Message protocol: what 1 is a tick whose obj is a Long of remaining milliseconds, and what
     * -1 means the countdown ended. Other codes are ignored. The no-argument constructor binds it
     * to the creating thread's looper, which is the UI thread here.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long millisUntilFinished = (Long) msg.obj;
                    // Integer division drops the fraction. For example, 59 999 ms displays as 59.
                    String text = String.format(getString(R.string.once_again_to_get), millisUntilFinished / 1000);
                    sendSmsButton.setText(text);
                    countdownMillis = millisUntilFinished;
                    // Set on every tick so the button stays locked for the whole countdown.
                    sendSmsButton.setClickable(false);
                    break;
                case -1:
                    sendSmsButton.setClickable(true);
                    sendSmsButton.setText(getResources().getString(R.string.send_verification_code));
                    break;
                default:
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key stops the default finish. The user can only leave through the
            // cancel view or a successful login.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen loses the foreground.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

}
