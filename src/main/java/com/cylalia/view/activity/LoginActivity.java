/*
 * Runs the login screen: phone login by password or by SMS code, login through one of three social
 * platforms, and the entry points to registration and password recovery. onCreate loads saved
 * accounts, finds the views and binds them all to one click handler that checks the inputs and
 * starts a signed OkHttpUtils POST. A successful login with code "0" copies the returned session
 * into DDApplication, saves it through UserDao, closes the screen, then posts an EventBus event,
 * sends a broadcast and logs an analytics event. Platform authorization reports back through
 * platformListener and handleMessage, which starts the server-side login. The SMS countdown
 * updates the send button through messageHandler.
 */
package com.cylalia.view.activity;

import android.content.Intent;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.analytics.event.Analytics;
import com.mob.tools.utils.UIHandler;
import com.cylalia.R;
import com.cylalia.bean.ProtocolLogin;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocolSendMsg;
import com.cylalia.database.UserDao;
import com.cylalia.database.UserInfo;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.MessageEvent;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.LogUtil;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录
 */
public class LoginActivity extends BaseAppcompatActivity implements Handler.Callback {

    private DDApplication ddApplication;
    private EditText phoneEdit;
    private LinearLayout codeLayout;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView sendCodeButton;
    private TextView switchModeButton;
    private TextView registerButton;
    private TextView forgetPasswordButton;
    private LinearLayout passwordLayout;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private ImageView weiboIcon;
    private LinearLayout cancelLayout;
    /**
     * Replaced in onCreate by the accounts UserDao has saved; only the first entry is used, to
     * prefill the phone field.
     */
    private List<UserInfo> accountList = new ArrayList<>();
    /**
     * A new timer is created for each send that the server accepts, and it drives messageHandler.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Read once in onCreate and used only to scale the logo's top padding.
     */
    private int screenHeight; //屏幕高度
    private Display display;  //默认屏幕

    /**
     * Parity picks the mode. It starts odd (password mode), and each tap on the mode button adds
     * one: 1 to 2 switches to code mode, 2 to 3 switches back.
     */
    private int modeClickCount = 1;
    private boolean isPasswordLogin = true; //是否为密码登录模式

    /**
     * Set on a platform tap before authorization starts, then read later by handleMessage for the
     * server login and passed to the bind-phone screen.
     */
    private String thirdPartyType = "";//第三方类型。1：微信登录；2：微博登录；3：QQ登录；
    /**
     * openId and the two fields after it are filled in platformListener.onComplete. If reading
     * them fails they keep the values from an earlier attempt, or null.
     */
    private String openId; //用户唯一标识
    private String profileImageUrl; //第三方头像
    private String thirdNickname; //第三方昵称
    private String tempText="";

    /**
     * Static, so the value is shared by all instances and outlives the activity. It is overwritten
     * by the server's countdown length and then by every timer tick.
     */
    public static long countdownMillis = 60000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_fragment);
        WindowManager windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();
        // The height feeds DensityUtils.scaleHeight in initStatusBar, so it must be read before
        // that call.
        screenHeight = display.getHeight(); //屏幕高度

        // The SDK is set up here, before any ShareSDK.getPlatform call in the click handler can
        // run.
        ShareSDK.initSDK(this);
        ddApplication = (DDApplication) this.getApplication();
        // This must run before initStatusBar, which reads accountList to prefill the phone field.
        accountList = UserDao.getUsers(this);
        initStatusBar();
        // Password mode is the default (isPasswordLogin starts true), so the login button first
        // follows the phone and password fields. This call needs the views that initStatusBar has
        // just found.
        bindPasswordInputWatcher();
        ActivityTracker.getInstance().onActivityCreated(this);

    }

    /**
     * 初始化视图
     */
    private void initStatusBar() {
        // Despite the method's name, it finds every view, loads the background image, pads the
        // logo, prefills the phone and attaches the click handler.
        ImageView imageview = (ImageView) findViewById(R.id.imageview);
        LinearLayout logo_login_image = (LinearLayout) findViewById(R.id.logo_login_layout);
        ImageUtils.loadLoginBackground(this, imageview);
        // Only the top padding is set: the value 204 is scaled against the measured screen height.
        logo_login_image.setPadding(0, DensityUtils.scaleHeight(204, screenHeight), 0, 0);


        codeEdit = (EditText) findViewById(R.id.verification_code);
        passwordEdit = (EditText) findViewById(R.id.password);
        phoneEdit = (EditText) findViewById(R.id.phone);
        loginButton = (TextView) findViewById(R.id.login_sure);
        sendCodeButton = (TextView) findViewById(R.id.send_sms);
        switchModeButton = (TextView) findViewById(R.id.queue_buuton);
        registerButton = (TextView) findViewById(R.id.regist_buuton);
        forgetPasswordButton = (TextView) findViewById(R.id.forget_password);
        passwordLayout = (LinearLayout) findViewById(R.id.forget_layout);
        codeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);

        weixinIcon = (ImageView) findViewById(R.id.weixin);
        qqIcon = (ImageView) findViewById(R.id.qq);
        weiboIcon = (ImageView) findViewById(R.id.weibo);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel);

        // With no saved account the phone field stays empty.
        if (accountList.size() > 0) {
            phoneEdit.setText(accountList.get(0).getPhone());
        }

        // Every clickable view shares one listener, which tells them apart by view id.
        switchModeButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        forgetPasswordButton.setOnClickListener(clickListener);
        cancelLayout.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        qqIcon.setOnClickListener(clickListener);
        weiboIcon.setOnClickListener(clickListener);
        weixinIcon.setOnClickListener(clickListener);
        // The button stays disabled until the input watcher reports that the required fields are
        // filled. The bindPasswordInputWatcher call that follows in onCreate sets it again from
        // the current text.
        loginButton.setEnabled(false);


    }

    /**
     * One handler for all the buttons, switching on the id of the view clicked. Each branch either
     * checks its inputs and starts a request with the loading dialog shown, or opens another
     * screen, or starts platform authorization.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.cancel: //取消
                    finishWithCleanup();

                    break;
                case R.id.send_sms: //发送验证码
                    String phonetext1 = phoneEdit.getText().toString();
                    if (StringUtils.isEmpty(phonetext1)) {
                        showToast(getResources().getString(R.string.phone_unnull)); //号码不能为空
                        return;
                    }
                    // The button is made unclickable before the request so repeat taps cannot send
                    // twice. It becomes clickable again on a network error, on a non-zero reply
                    // code, or when messageHandler receives -1.
                    sendCodeButton.setClickable(false);
                    showLoadingDialog();
                    sendVerificationCode(phonetext1, "3"); //发送验证码

                    break;
                case R.id.login_sure: //登录
                    String phonetext = phoneEdit.getText().toString();
                    String codetext = codeEdit.getText().toString();
                    String passwordtext = passwordEdit.getText().toString();

                    // The mode decides which field is required and what is sent. Password mode
                    // sends an empty code, and code mode sends an empty password.
                    if (isPasswordLogin) { //如果是密码登录模式
                        if (StringUtils.isEmpty(phonetext)) {
                            showToast(getResources().getString(R.string.phone_unnull)); //号码不能为空
                            return;
                        }
                        if (StringUtils.isEmpty(passwordtext)) {
                            showToast(getResources().getString(R.string.confirm_pass_unnull)); //密码不能为空
                            return;
                        }
                        showLoadingDialog();
                        loginWithPhone(phonetext, passwordtext, "");


                    } else { //如果是验证码登录模式
                        if (StringUtils.isEmpty(phonetext)) {
                            showToast(getResources().getString(R.string.phone_unnull)); //号码不能为空
                            return;
                        }
                        if (StringUtils.isEmpty(codetext)) {
                            showToast(getResources().getString(R.string.code_unnull)); //验证码不能为空
                            return;
                        }
                        showLoadingDialog();
                        loginWithPhone(phonetext, "", codetext);
                    }
                    break;
                case R.id.regist_buuton: //注册
                    // The dialog is hidden in both the reply and the error callback of
                    // checkRegistered.
                    showLoadingDialog();
                    checkRegistered(); //检测是否注册

                    break;
                case R.id.forget_password: //忘记密码
                    BaseAppcompatActivity.launchActivity(LoginActivity.this, ForgetActivity.class);
                    break;
                case R.id.queue_buuton: //快捷登录
                    // Example: from 1, the first tap gives 2 (even), so the code-login views
                    // appear; the next tap gives 3 (odd) and restores password login.
                    modeClickCount++;
                    if (modeClickCount % 2 == 0) {
                        switchModeButton.setText("密码登录");
                        sendCodeButton.setVisibility(View.VISIBLE);
                        codeLayout.setVisibility(View.VISIBLE);
                        passwordEdit.setVisibility(View.GONE);
                        // INVISIBLE, unlike GONE, keeps the layout's space, so the screen does not
                        // shift here.
                        passwordLayout.setVisibility(View.INVISIBLE);
                        codeEdit.setHint(getResources().getText(R.string.please_input_verification));
                        isPasswordLogin = false;
                        // The watcher is bound again so that the button now follows the phone and
                        // code fields instead of the password field.
                        bindCodeInputWatcher();//验证码登录模式

                    } else {
                        // The label shows the mode a tap would switch to, which is the opposite of
                        // the current one.
                        switchModeButton.setText("快捷登录");
                        sendCodeButton.setVisibility(View.GONE);
                        codeLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        passwordEdit.setVisibility(View.VISIBLE);
                        passwordEdit.setHint(getResources().getText(R.string.please_input_password));
                        isPasswordLogin = true;
                        bindPasswordInputWatcher(); //密码登录模式
                    }

                    break;
                case R.id.weixin://微信
                    // The type is stored before the client check, so it is already set even if the
                    // method returns early below.
                    thirdPartyType = "1";
                    Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                    // Any stored authorization is removed first, so each tap runs a fresh
                    // authorization and platformListener.onComplete supplies current identity
                    // fields.
                    if (weixin.isAuthValid()) {
                        weixin.removeAccount(true);
                    }
                    weixin.SSOSetting(false); //是否使用网页版authorize
                    if(!weixin.isClientValid()){
                        ToastUtil.showToast(LoginActivity.this, "您还没有安装微信哦");
                        return ;
                    }
                    weixin.setPlatformActionListener(platformListener); //设置回调接口
                    // Starts authorization. The outcome arrives asynchronously in
                    // platformListener, not as a return value.
                    weixin.showUser(null); // 获取用户资料
                    break;
                case R.id.qq://qq
                    // The QQ branch follows the same steps as the WeChat one, with type "3".
                    thirdPartyType = "3";
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    if (qq.isAuthValid()) {
                        qq.removeAccount(true);
                    }
                    qq.SSOSetting(false);
                    if(!qq.isClientValid()){
                        ToastUtil.showToast(LoginActivity.this, "您还没有安装QQ哦");
                        return ;
                    }
                    qq.setPlatformActionListener(platformListener); //设置回调接口
                    qq.showUser(null); // 获取用户资料
                    break;
                case R.id.weibo://微博
                    // The Weibo branch follows the same steps, with type "2".
                    thirdPartyType = "2";
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (weibo.isAuthValid()) {
                        weibo.removeAccount(true);
                    }

                    weibo.SSOSetting(false);
                    if(!weibo.isClientValid()){
                        ToastUtil.showToast(LoginActivity.this, "您还没有安装微博哦");
                        return ;
                    }
                    weibo.setPlatformActionListener(platformListener); //设置回调接口
                    weibo.showUser(null); // 获取用户资料
                    break;

            }
        }
    };

    /**
     * 验证码登录绑定监听手机和验证码变化
     */
    private void bindCodeInputWatcher() {
        // Sets the button state from the current text right away, so after a mode switch with text
        // already typed the button is correct before any further edit.
        if(!StringUtils.isEmpty(codeEdit.getText().toString())&& !StringUtils.isEmpty(phoneEdit.getText().toString())){
            loginButton.setEnabled(true);
            loginButton.setBackground(getResources().getDrawable(R.drawable.login_red_button));
        }else{
            loginButton.setEnabled(false);
            loginButton.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
        }
        // A new watcher over the phone and code fields. Its callback enables the button and shows
        // the red background only when isComplete is true.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(phoneEdit, codeEdit);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                if(isComplete){
                    loginButton.setEnabled(true);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                }else{
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });

    }
    /**
     * 密码登录绑定监听手机和密码变化
     */
    private void bindPasswordInputWatcher() {
        // Same immediate check as in bindCodeInputWatcher, but with the password field.
        if(!StringUtils.isEmpty(passwordEdit.getText().toString())&& !StringUtils.isEmpty(phoneEdit.getText().toString())){
            loginButton.setEnabled(true);
            loginButton.setBackground(getResources().getDrawable(R.drawable.login_red_button));
        }else{
            loginButton.setEnabled(false);
            loginButton.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
        }

        // A new watcher over the phone and password fields, used by onCreate and by each switch
        // back to password mode.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(phoneEdit, passwordEdit);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                if(isComplete){
                    loginButton.setEnabled(true);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                }else{
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });

    }

    /**
     * 手机号码登录
     */
    private void loginWithPhone(String phone, String password, String verification_code) {

        // The server expects all three keys on every call. The unused credential is sent as an
        // empty string, and the password goes through PasswordEncryptor first.
        Map<String, String> params = new HashMap<>();
        params.put("number", phone);
        params.put("password", PasswordEncryptor.encrypt(password));
        params.put("code", verification_code);

        // The request is tagged with this activity and its parameters are passed through
        // RequestSigner.addSignature before sending.
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wear-app.example/user/phone-login")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolLogin>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolLogin o, int id) {
                        handleLoginResponse((ProtocolLogin) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // A network failure only hides the dialog and shows an error toast built
                        // from the request id and the exception message.
                        ErrorToaster.showErrorToast(id, e.getMessage(), LoginActivity.this);
                    }

                    // Hides the dialog first, then shows the server's message for any non-null
                    // reply. Only code "0" counts as success; any other code just leaves the
                    // screen open. A null reply does nothing beyond hiding the dialog.
                    public void handleLoginResponse(ProtocolLogin response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(LoginActivity.this, response.getMsg());

                            if (response.getCode().equals("0")) {
                                // The session fields are copied from the reply's data object into
                                // the application before anything reads them.
                                ddApplication.setLogo(response.getData().getLogo());
                                ddApplication.setNickname(response.getData().getNickname());
                                ddApplication.setUserId(response.getData().getUser_id());
                                ddApplication.setLoginType(response.getData().getLogin_type());
                                ddApplication.setPhone(response.getData().getPhone());
                                ddApplication.setToken(response.getData().getToken());
                                ddApplication.setIsMember(response.getData().getIs_member());
                                ddApplication.setPassword(response.getData().getIs_password());
                                ddApplication.setLogin(true);
                                setAutoLogin(true);
                                // UserDao.saveUser receives ddApplication, so this call must come
                                // after all the setters above.
                                UserDao.saveUser(LoginActivity.this, ddApplication);
                                finishWithCleanup();

                                // Listeners on the EventBus receive typeOneValue as the login
                                // signal.
                                EventBus.getDefault().post(new MessageEvent(IntentExtras.typeOneValue));

                                // The three coin values from the reply go out in the broadcast
                                // built by sendLoginBroadcast.
                                sendLoginBroadcast(response.getData().getCoin(), response.getData().getJinyibi(),
                                        response.getData().getIs_show_jinyibi());

                                //登录统计
                                Analytics.sendEventLog(LoginActivity.this, "login");
                            }
                        }
                    }
                });
    }

    /**
     * 发送登录广播
     */
    public void sendLoginBroadcast(String coin, String currency, String imshowcurrency) {
        // Receivers read these extras by key: coin goes under "currency", the jinyibi value under
        // "currency_rule", and the show flag under "ishow_jinyibi". Renaming a key stops receivers
        // from finding that value.
        Intent intent = new Intent("jason.broadcast.action");
        intent.putExtra("currency", coin);
        intent.putExtra("currency_rule", currency);
        intent.putExtra("ishow_jinyibi", imshowcurrency);
        sendBroadcast(intent);
    }

    /**
     * 第三方登录
     */
    private void loginWithThirdParty(String tuid, String type) {
        // The callers pass openId as tuid and thirdPartyType as type.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("tuid", tuid);

        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wear-app.example/user/third-login")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolLogin>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolLogin o, int id) {
                        handleLoginResponse((ProtocolLogin) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();

                        ErrorToaster.showErrorToast(id, e.getMessage(), LoginActivity.this);
                    }

                    public void handleLoginResponse(ProtocolLogin response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {

                            ToastUtil.showToast(LoginActivity.this, response.getMsg());
                            // Code "0" runs the same success steps as phone login.
                            if (response.getCode().equals("0")) { //如果已经绑定过手机号
                                ddApplication.setLogo(response.getData().getLogo());
                                ddApplication.setNickname(response.getData().getNickname());
                                ddApplication.setUserId(response.getData().getUser_id());
                                ddApplication.setLoginType(response.getData().getLogin_type());
                                ddApplication.setPhone(response.getData().getPhone());
                                ddApplication.setToken(response.getData().getToken());
                                ddApplication.setIsMember(response.getData().getIs_member());
                                ddApplication.setPassword(response.getData().getIs_password());
                                ddApplication.setLogin(true);
                                setAutoLogin(true);

                                UserDao.saveUser(LoginActivity.this, ddApplication);
                                finishWithCleanup();
                                EventBus.getDefault().post(new MessageEvent(IntentExtras.typeOneValue));

                                sendLoginBroadcast(response.getData().getCoin(), response.getData().getJinyibi(),
                                        response.getData().getIs_show_jinyibi());
                                //登录统计
                                Analytics.sendEventLog(LoginActivity.this, "login");
                            }else if(response.getCode().equals("2")){ //第三方尚未绑定手机号
                                Bundle bundle = new Bundle();
                                bundle.putString("openid", openId);
                                bundle.putString("profile_image", profileImageUrl);
                                bundle.putString("nickname", thirdNickname);
                                bundle.putString("thirdtype", thirdPartyType);

                                BaseAppcompatActivity.launchActivity(LoginActivity.this, BindPhoneActivity.class, bundle);
                                finishWithCleanup();
                            }
                        }
                    }
                });
    }

    private void sendVerificationCode(String number, String type) {
        // The type value "3" is the one the send-SMS button passes in.
        Map<String, String> params = new HashMap<>();
        params.put("number", number);
        params.put("type", type);

        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wear-app.example/user/send-sms")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolSendMsg o, int id) {
                        handleSendSmsResponse((ProtocolSendMsg) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the button is restored without a toast, so the user
                        // can retry.
                        hideLoadingDialogSafely();
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setText(getResources().getString(R.string.send_verification_code));
                    }

                    public void handleSendSmsResponse(ProtocolSendMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(LoginActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {

                                // The server gives the length in seconds as a string. Example:
                                // "60" becomes 60 * 1000 = 60000 ms, and the timer ticks every
                                // 1000 ms.
                                countdownMillis = Integer.parseInt(response.getData().getTime()) * 1000;
                                countDownTimer = new SmsCountDownTimer(countdownMillis, 1000, messageHandler);
                                countDownTimer.start();

                            } else {
                                // A refused send restores the button at once, because no countdown
                                // starts.
                                sendCodeButton.setClickable(true);
                                sendCodeButton.setText(getResources().getString(R.string.send_verification_code));
                            }

                        }

                    }

                });
    }

    /**
     * 检测是否注册
     */
    private void checkRegistered() {
        // The map is sent empty, so only what RequestSigner.addSignature adds goes to the server.
        final Map<String, String> params = new HashMap<>();

        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wear-app.example/v1/user-register/is-register")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg o, int id) {
                        handleRegisterResponse((ProtocolResultMsg) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    public void handleRegisterResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(LoginActivity.this, response.getMsg());
                            // Code "1" opens RegistActivity. Any other code, including an error
                            // code, opens RegistImageAtivity, and the server message is toasted in
                            // both cases.
                            if(response.getCode().equals("1")){
                                BaseAppcompatActivity.launchActivity(LoginActivity.this, RegistActivity.class);
                            }else{
                                BaseAppcompatActivity.launchActivity(LoginActivity.this, RegistImageAtivity.class);
                            }
                        }
                    }
                });

    }


    /**
     * Receives the authorization result from ShareSDK. Each outcome posts a message code through
     * UIHandler to this activity's handleMessage: -1 for failure, 1 for success, 2 for cancel, and
     * 4 to start the server login.
     */
    PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            UIHandler.sendEmptyMessage(-1, LoginActivity.this);
            // The failure is logged and then shown only as a generic toast.
            LogUtil.logInfo("info", arg2.toString());
        }

        @Override
        public void onComplete(Platform platform, int arg1,
                               HashMap<String, Object> arg2) {
            UIHandler.sendEmptyMessage(1, LoginActivity.this);
            // 在这里获取用户信息
            try {
                 // Reads the identity that the platform stored after authorizing. If any read
                 // throws, the fields that were not reached keep their earlier values.
                 openId = platform.getDb().getUserId();
                profileImageUrl = platform.getDb().getUserIcon(); //头像
                thirdNickname = platform.getDb().getUserName(); //昵称
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Code 4 is posted only after the identity fields are set, so loginWithThirdParty in
            // handleMessage receives the new openId.
            UIHandler.sendEmptyMessageAtTime(4, 0, LoginActivity.this);
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            UIHandler.sendEmptyMessage(2, LoginActivity.this);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 1, 2 and -1 only show a toast. Code 4 shows the loading dialog and logs in with
        // the stored openId and thirdPartyType. Any other code is ignored.
        switch (msg.what) {
            case 1: // 成功
                ToastUtil.showToast(this, "授权成功");

                break;
            case 2: // 取消
                ToastUtil.showToast(this, "授权取消");

                break;
            case -1: // 错误
                ToastUtil.showToast(this, "授权失败");

                break;
            case 4:
                showLoadingDialog();
                loginWithThirdParty(openId, thirdPartyType);
                break;
        }
        // Returns false for every message.
        return false;
    }


    /**
     * 更新倒计时显示
     */
    Handler messageHandler = new Handler(){

        // Handles the messages that SmsCountDownTimer sends to it. -1 restores the send button; 1
        // carries the remaining time in milliseconds.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(getResources().getString(R.string.send_verification_code));

                    break;
                case 1:
                    // msg.obj is cast to long, so it must hold a Long.
                    long time = (long)msg.obj;
                    // Example: 45000 ms remaining gives 45000 / 1000 = 45 in the countdown text.
                    String strTime = String.format(getString(R.string.once_again_to_get), time/1000);
                    sendCodeButton.setText(strTime);
                    // The remaining time goes back into the static field, which then holds the
                    // latest tick.
                    countdownMillis = time;
                    sendCodeButton.setClickable(false);
                    break;
                default:break;
            }
        }
    };


}
