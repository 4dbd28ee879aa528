/*
 * Drives the membership payment screen for one order. onCreate reads the order id and member
 * state, sets up the views, and posts a request for pay info, which fills in the amount and the
 * wallet balance and starts a one-second countdown. A Timer thread updates the shared payInfo
 * object and signals timerHandler, which changes the UI on the main thread. Choosing the wallet
 * first checks the password state on the server. Paying by wallet then opens a password dialog,
 * whose PAYMONEY message leads to a password check and an order submit with type "3". Alipay and
 * WeChat submit the order directly and hand the returned data to PayManager. Each success path
 * opens MemberSuccessActivity, posts an EventBus event and finishes with RESULT_OK.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolAddMember;
import com.cylalia.bean.ProtocolPayInfo;
import com.cylalia.bean.ProtocolPayMsg;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.dialog.PayPasswordDialog2;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.listener.MessageEvent;
import com.cylalia.pay.PayManager;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.utils.ClickFilter;
import com.cylalia.utils.TimeFormatter;
import com.cylalia.view.base.BaseActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.MyRadioButton;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 支付界面
 */
public class PayMemberActivity extends BaseActivity {
    @BindView(R.id.time_layout)
    RelativeLayout timeLayout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.order_text)
    TextView orderText;
    @BindView(R.id.order_time)
    TextView orderTime;
    @BindView(R.id.order_timeout)
    TextView orderTimeout;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.order_money)
    TextView orderMoney;
    @BindView(R.id.WeChatPay)
    LinearLayout WeChatPay;
    @BindView(R.id.alipay)
    LinearLayout alipay;
    @BindView(R.id.Wallet_Pay)
    LinearLayout WalletPay;
    @BindView(R.id.radio_alipay)
    MyRadioButton radioAlipay;
    @BindView(R.id.radio_weChat_pay)
    MyRadioButton radioWeChatPay;
    @BindView(R.id.radio_wallet_pay)
    MyRadioButton radioWalletPay;
    @BindView(R.id.pay)
    RadioGroup pay;
    @BindView(R.id.pay_sure)
    TextView paySure;
    /*选择的支付类型 0:未选择，1：支付宝，2：微信，3:钱包*/
    private int payType = 0;
    @BindView(R.id.wallet_money)
    TextView walletMoney;
    /**
     * Read in onActivityResult to see whether a payment password was set after
     * SetPayPasswordActivity returns.
     */
    private DDApplication app;

    /**
     * Stays empty when the intent has no extras, and that empty value is then sent as the orderid
     * in requestPayInfo.
     */
    private String orderId = "";
    /**
     * Passed unchanged to MemberSuccessActivity as pay_member_type; it stays null if the intent
     * had no extras.
     */
    private String memberState;
    private PayPasswordDialog2 passwordDialog;
    /**
     * Set only after a pay info response with code "0". The countdown mutates this same object,
     * and the pay button needs it to be non-null before it opens the wallet dialog.
     */
    private ProtocolPayInfo payInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payorder);
        butterknife.ButterKnife.bind(this);
        app = (DDApplication) getApplication();

        // 读取传入参数
        initNotificationManager();

        // 初始化View的一些设置
        initStatusBar();

        //请求服务器，获取支付信息
        showLoadingDialog();
        // The loading dialog shown here is hidden in every response and error path of
        // requestPayInfo.
        requestPayInfo(orderId);

    }

    /**
     * 读取传入参数
     */
    private void initNotificationManager() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("order_id", "");
            memberState = bundle.getString("user_member_state", "");
        }
    }

    /**
     * 初始化View的一些设置
     */
    private void initStatusBar() {
        titleCenter.setText("会员支付");
        back.setOnClickListener(clickListener);

        pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radio_alipay: //支付宝支付
                        // Alipay and WeChat need no checks, so the button is enabled at once and
                        // payType records the choice for the click handler.
                        paySure.setEnabled(true);
                        radioAlipay.setChecked(true);//别忘设置选中状态，为了自定义的RadioButton
                        payType = 1;
                        paySure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                        break;
                    case R.id.radio_weChat_pay: //微信支付
                        paySure.setEnabled(true);
                        radioWeChatPay.setChecked(true);//别忘设置选中状态，为了自定义的RadioButton
                        payType = 2;
                        paySure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                        break;
                    case R.id.radio_wallet_pay: //钱包支付（在这里判断钱包可以支付情况）
                        // The wallet choice disables the button and turns it grey until the server
                        // confirms that a password is set; onPasswordState re-enables it only for
                        // code "0".
                        paySure.setEnabled(false);
                        paySure.setBackground(getResources().getDrawable(R.drawable.login_gray_button));
                        // The check is guarded by the checked state, so a clearCheck or a state
                        // change elsewhere does not fire a new password-state request.
                        if (radioWalletPay.isChecked()) {
                            checkWalletPassword();//检查交易密码是否有设置
                            /*1. 如果设置了进行输入密码界面,一：密码正确，钱包图标可以选择状态，输入密码界面消失
                             *                            二：密码错误，钱包图标未选择状态，输入密码界面消失
                             *2.   未设置，进行设置密码界面，一：密码设置成功，钱包图标可以选择状态，设置密码界面消失
                             *                             二：密码设置失败,钱包图标未选择状态，设置密码界面消失
                             */
                        }
                        break;
                }
            }
        });
        // The same listener handles both back and pay_sure; see the click handler below.
        paySure.setOnClickListener(clickListener);
    }

    /*****************************************************************************************************************
     * <p>
     * 请求不同信息
     *****************************************************************************************************************/

    /**
     * 2.1 获取支付信息
     */
    private void requestPayInfo(String orderid) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderid);
        // The type value "2" is sent with every pay info request from this screen.
        params.put("type", "2");
        // 3. 异步请求订单信息，返回结果自动进行解析
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/v2/get-pay-info/get-pay-info-data")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolPayInfo>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolPayInfo o, int id) {
                        onPayInfo((ProtocolPayInfo) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), PayMemberActivity.this);
                    }

                    public void onPayInfo(ProtocolPayInfo hotcityInfo, int id) {
                        hideLoadingDialogSafely();
                        if (hotcityInfo != null) {
                            // Any code other than "0", or a null body, leaves the screen without
                            // an amount, a countdown or payInfo.
                            if (hotcityInfo.getCode().equals("0")) {
                                // payInfo is assigned before startCountdown so that the timer task
                                // and timerHandler work on the same object: the task decrements
                                // char_time and the handler reads it back.
                                payInfo = hotcityInfo;
                                startCountdown(hotcityInfo);
                                orderMoney.setText(getResources().getString(R.string.doller) +
                                        TextFormatUtil.formatAmount(hotcityInfo.getAmount()));
                                paySure.setText(String.format(getResources()
                                        .getString(R.string.payorder_go_pay), TextFormatUtil
                                        .formatAmount(hotcityInfo.getAmount())));
                                //钱包判断余额是否可以支付
                                if (hotcityInfo.getWallet_money() >= hotcityInfo.getAmount()) {//可以支付
                                    radioWalletPay.setEnabled(true);
                                    walletMoney.setText(String.format(getResources()
                                                    .getString(R.string.wallet_able_hint),
                                            TextFormatUtil.formatAmount(hotcityInfo.getWallet_money())));
                                    walletMoney.setTextColor(getResources().getColor(R.color._181818));
                                } else {//余额不足
                                    radioWalletPay.setEnabled(false);
                                    walletMoney.setText(String.format(getResources()
                                                    .getString(R.string.wallet_unable_hint),
                                            TextFormatUtil.formatAmount(hotcityInfo.getWallet_money())));
                                    walletMoney.setTextColor(getResources().getColor(R.color._cccccc));
                                }
                            }
                        }
                    }
                });
    }

    /*******************************************************************************************************
     *
     * 更新剩余时间
     * *****************************************************************************************************/

    private Timer countdownTimer;//倒计时更新
    public TimerTask countdownTask;//倒计时

    /**
     * 开始计时
     */

    public void startCountdown(final ProtocolPayInfo response) {
        // Each call creates a new Timer, and only the latest one is held in countdownTimer.
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderId);

                    // char_time counts seconds. At values of 1 or more it drops by one per tick,
                    // so a value of 3 reaches 0 after three ticks, and on the next tick the timer
                    // is cancelled and TIME_HIDE is sent.
                    if (response.getChar_time() < 1) {
                        //取消 倒计时，
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        // 订单失效
                        timerHandler.sendEmptyMessage(TIME_HIDE);

                    } else {
                        response.setChar_time(response.getChar_time() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 更新倒计时
                timerHandler.sendEmptyMessage(TIME_UPDATE);
            }
        };

        // 倒计时:
        countdownTimer.schedule(countdownTask, 0, 1 * 1000);
    }

    /**
     * These are message codes for timerHandler. TIME_UPDATE and TIME_HIDE come from the timer
     * thread, and PAYMONEY comes from the password dialog that receives this handler.
     */
    public static final int TIME_UPDATE = 0x84;
    public static final int TIME_HIDE = 0x144;
    public static final int PAYMONEY = 0x37E; //点击支付

    /**
     * It is created as a field on the main thread, so messages from the Timer thread and from the
     * dialog are handled where the views may be changed.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_UPDATE:
                    //更新时间
                    String[] time = TimeFormatter.splitDuration(payInfo.getChar_time() * 1000);//由S转化为毫秒来格式化
                    orderTime.setText(time[2] + ":" + time[3]);
                    break;

                case TIME_HIDE:
                    orderText.setText("订单已失效");
                    timeLayout.setVisibility(View.GONE);
                    orderTimeout.setVisibility(View.VISIBLE);
                    // 禁用支付方式和立即支付按钮功能
                    pay.clearCheck();
                    disableRadioGroup(pay);
                    paySure.setEnabled(false);
                    paySure.setBackground(getResources().getDrawable(R.drawable.login_gray_button));
                    break;

                // The dialog supplies the entered password and the order id in the message data;
                // they go straight to the server check.
                case PAYMONEY:
                    Bundle bundle = msg.getData();//获取数据
                    //支付密码校验
                    checkPayPassword(bundle.getString("password"), bundle.getString("order_id"));
                    break;
            }
        }
    };

    /**
     * Each child is disabled one by one, because disabling a ViewGroup in Android does not disable
     * its children.
     */
    public void disableRadioGroup(RadioGroup testRadioGroup) {
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /*******************************************************************************************************
     *  钱包支付
     * *****************************************************************************************************/

    /**
     * 支付设置检查,在这里进行交易密码是否设置的判断，
     * 1. 如果设置了进行输入密码界面,一：密码正确，钱包图标可以选择状态，输入密码界面消失
     * 二：密码错误，钱包图标未选择状态，输入密码界面消失
     * 2.    未设置，进行设置密码界面，一：密码设置成功，钱包图标可以选择状态，设置密码界面消失
     * 二：密码设置失败,钱包图标未选择状态，设置密码界面消失
     */
    private void checkWalletPassword() {
        Map<String, String> paras = new HashMap<>();
        // The request sends only the signature parameters; which user is checked comes from
        // whatever RequestSigner adds.
        OkHttpUtils.post().tag(this).url("https://api.shop.example/v2/book/get-password-state").params(RequestSigner.addSignature(PayMemberActivity.this, paras)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg o, int id) {
                onPasswordState((ProtocolResultMsg) o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // 如果失败，直接恢复放回按钮状态
                radioWalletPay.setChecked(false);
            }

            public void onPasswordState(final ProtocolResultMsg response, int id) {
                //钱包密码判断
                if (response != null) {
                    // The pay button is enabled only for code "0". Every other code, including an
                    // unknown one, keeps it disabled and clears the selection.
                    paySure.setEnabled("0".equals(response.getCode()));
                    if (response.getCode().equals("0")) {//”0“已设置支付密码；”1“已设置支付密码，并被锁定；“2”未设置支付密码
                        //已设置支付密码
                        pay.check(radioWalletPay.getId());//设置选中钱包支付
                        paySure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                        //支付类型
                        payType = 3;

                    } else if (response.getCode().equals("1")) {
                        //支付密码被冻结
                        pay.clearCheck();
                        //提示框
                        Bundle bundle = new Bundle();
                        bundle.putString("lock_time", response.getMsg());
                        // The msg text from the server is forwarded as lock_time to the lock
                        // screen.
                        launchActivity(PayMemberActivity.this, UnModifyPayPasswordActivity.class, bundle);
                    } else if (response.getCode().equals("2")) {
                        //未设置支付密码
                        pay.clearCheck();
                        //跳转到设置密码界面
                        launchActivityForResult(PayMemberActivity.this, SetPayPasswordActivity.class, 23);
                    } else {
                        pay.clearCheck();
                    }
                }
            }
        });
    }


    /**
     * 2.3 检测支付密码
     */
    private void checkPayPassword(String password, final String order_id) {
        Map<String, String> paras = new HashMap<>();
        // The password is encrypted before it is sent. As with pay info, the type value is "2".
        paras.put("password", PasswordEncryptor.encrypt(password));
        paras.put("type", "2");
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/v2/set-accoun/check-account-password")
                .params(RequestSigner.addSignature(PayMemberActivity.this, paras))
                .build()
                .execute(new FastCallback<ProtocolPayMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolPayMsg o, int id) {
                        onPasswordCheck((ProtocolPayMsg) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), PayMemberActivity.this);
                        if (passwordDialog != null) {
                            passwordDialog.cancelPayment();
                        }
                    }

                    public void onPasswordCheck(final ProtocolPayMsg response, int id) {
                        if (response != null) {
                            if (response.getCode().equals("0")) {
                                // 提交订单
                                submitMemberOrder(order_id, "3");
                            } else {
                                //密码错误次数，支付次数剩余
                                if (response.getCode().equals("2")) {
                                    ToastUtil.showToast(PayMemberActivity.this, response.getMsg());
                                    // number is parsed from the response text. Once it reaches 0
                                    // or less, the wallet selection is cleared, the dialog is
                                    // dismissed and the lock screen opens with the server message.
                                    if (Integer.parseInt(response.getNumber()) <= 0) {
                                        radioWalletPay.setChecked(false);//恢复成未选择状态
                                        if (passwordDialog != null) {
                                            passwordDialog.dismiss();
                                        }
                                        pay.clearCheck();
                                        //进行冻结提示框
                                        Bundle bundle = new Bundle();
                                        bundle.putString("lock_time", response.getMsg());
                                        launchActivity(PayMemberActivity.this, UnModifyPayPasswordActivity.class, bundle);
                                    }
                                }
                                // This runs for every non-"0" code, so the dialog's cancelPayment
                                // is also called after the dismiss above.
                                if (passwordDialog != null) {
                                    passwordDialog.cancelPayment();
                                }
                            }
                        }
                    }
                });
    }

    /*******************************************************************************************************
     *  提交订单成功
     * *****************************************************************************************************/

    /**
     * 提交会员订单
     */
    private void submitMemberOrder(final String order_id, final String pay_type) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", order_id);
        // pay_type is "1" or "2" for a third-party payment or "3" for the wallet, taken from
        // payType or from the password check.
        params.put("pay_type", pay_type);
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/v1/member/pay-member-order")
                .params(RequestSigner.addSignature(PayMemberActivity.this, params))
                .build()
                .execute(new FastCallback<ProtocolAddMember>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolAddMember o, int id) {
                        onOrderSubmitted((ProtocolAddMember) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                    }

                    public void onOrderSubmitted(ProtocolAddMember resPayOrder, int id) {
                        hideLoadingDialogSafely();
                        if (resPayOrder != null) {
                            // The server message is shown for every non-null response, whatever
                            // its code.
                            ToastUtil.showToast(PayMemberActivity.this, resPayOrder.getMsg());
                            if (passwordDialog != null) {
                                passwordDialog.dismiss();
                            }
                            if (resPayOrder.getCode().equals("0")) {
                                //打开第三方支付
                                PayManager.getInstance().pay(PayMemberActivity.this, pay_type, resPayOrder.getData());
                            } else if (resPayOrder.getCode().equals("10005")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("pay_member_type", memberState);
                                launchActivity(PayMemberActivity.this, MemberSuccessActivity.class, bundle);
                                EventBus.getDefault().post(new MessageEvent(IntentExtras.typeOneValue));
                                finishWithSuccess();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // Request 3231 carries the m_PayReturnStatus extra that
                // PayActivity.finishWithStatus sets. Only 0 counts as success; failure and cancel
                // values leave this screen open.
                if (requestCode == 3231) {
                    //支付返回
                    int m_PayReturnStatus = data.getIntExtra("m_PayReturnStatus", 0);
                    if (m_PayReturnStatus == 0) {//支付成功
                        Bundle bundle = new Bundle();
                        bundle.putString("pay_member_type", memberState);
                        launchActivity(PayMemberActivity.this, MemberSuccessActivity.class, bundle);
                        EventBus.getDefault().post(new MessageEvent(IntentExtras.typeOneValue));
                        finishWithSuccess();
                    }
                } else if (requestCode == 23) {
                    //SetPayPasswordActivity 密码设置完成，进行返回,如果密码设置成功，获取选中钱包功能
                    if ("0".equals(app.getPassword())) {
                        // Checking the wallet here fires the group listener again, which repeats
                        // the password-state request and, on code "0", enables payment.
                        pay.check(radioWalletPay.getId());//设置选中钱包支付
                    }
                }
                break;
            case RESULT_CANCELED:
                // A cancelled result from either child changes nothing on this screen.
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置获取返回值
     */
    private void finishWithSuccess() {
        Intent intent = new Intent(); //如果要传值给调用本Activity的Activity就需要用到Intent
        // The intent carries no extras; RESULT_OK alone tells the caller that membership payment
        // succeeded.
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and the screen closes without setResult, so the caller gets
            // Android's default cancelled result.
            finishWithCleanup();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击事件监听
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {

                case R.id.back: //返回键
                    finishWithCleanup();
                    break;

                case R.id.pay_sure://支付
                    // ClickFilter filters out quick repeats on top of the debounce listener, so a
                    // double tap does not submit an order twice.
                    if (!ClickFilter.isFastClick()) {
                        if (3 == payType) {
                            // Until pay info has loaded, the wallet path has no amount to show, so
                            // the click does nothing.
                            if (payInfo == null) {
                                break;
                            }
                            //需要输入交易密码
                            passwordDialog = new PayPasswordDialog2(PayMemberActivity.this, timerHandler,
                                    TextFormatUtil.formatAmount(payInfo.getAmount()), orderId);
                            passwordDialog.show();
                        } else {
                            // 显示支付中提示
                            showLoadingDialogWithContent(getResources().getString(R.string.paying_hint));
                            // 提交订单
                            submitMemberOrder(orderId, String.valueOf(payType));
                        }
                    }
                    break;
            }
        }
    };


}
