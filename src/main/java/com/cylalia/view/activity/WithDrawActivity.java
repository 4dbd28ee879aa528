/*
 * Collects a withdrawal to either a bank card or Alipay, sends and checks an SMS code, asks for
 * the pay password, and then posts the withdrawal order. Control runs as a chain of signed async
 * requests: the submit click checks the amount and calls verifySmsCode. Its success leads to
 * requestPayLock, which shows PayPasswordDialog2, or to PayPasswordDialog. Either dialog reports
 * back through passwordHandler, which calls checkPayPassword, and that calls submitWithdraw. The
 * form values are copied into fields at submit time and read again several callbacks later, so
 * they must not change in between. verifyDialog is shared by the password and order callbacks.
 */
package com.cylalia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolPayMsg;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocolSendMsg;
import com.cylalia.dialog.PayPasswordDialog;
import com.cylalia.dialog.PayPasswordDialog2;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.DecimalInputFilter;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.CardNumberFormatter;
import com.cylalia.widget.SmsCountDownTimer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

public class WithDrawActivity extends BaseAppcompatActivity {

    /**
     * Static, so it is shared by every instance; starts at 60 000 ms and is overwritten both by
     * the server-supplied SMS countdown and by each timer tick.
     */
    public static long countdownMillis = 60 * 1000;

    @BindView(R.id.radio_card_pay)
    RadioButton radioCardPay;
    @BindView(R.id.wallet_card_num)
    EditText walletCardNum;
    @BindView(R.id.wallet_account)
    EditText walletAccount;
    @BindView(R.id.wallet_card_name)
    EditText walletCardName;
    @BindView(R.id.wallet_withdraw_money)
    EditText walletWithdrawMoney;
    @BindView(R.id.radio_alipay)
    RadioButton radioAlipay;
    @BindView(R.id.card_layout)
    LinearLayout cardLayout;
    @BindView(R.id.alipay_layout)
    LinearLayout alipayLayout;
    @BindView(R.id.get_msg_code)
    TextView getMsgCode;
    @BindView(R.id.get_msg_code_hint)
    TextView getMsgCodeHint;
    @BindView(R.id.wallet_msg_code)
    EditText walletMsgCode;
    @BindView(R.id.submit_withdraw_money)
    TextView submitWithdrawMoney;
    @BindView(R.id.pay_way)
    RadioGroup payWay;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.with_price)
    TextView withPrice;
    @BindView(R.id.et_wallet_withdraw_apliy)
    EditText etWalletWithdrawApliy;
    @BindView(R.id.et_wallet_withdraw_name)
    EditText etWalletWithdrawName;
    @BindView(R.id.et_wallet_withdraw_money)
    EditText etWalletWithdrawMoney;
    @BindView(R.id.title_center)
    TextView titleCenter;


    //键盘管理器
    private InputMethodManager inputMethodManager;
    /**
     * Created anew on each successful SMS send; it reports ticks to timerHandler.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Assigned only in requestPayLock's success path, so it stays null when the PayPasswordDialog
     * path is taken; every later use null-checks it.
     */
    private PayPasswordDialog2 verifyDialog;

    /**
     * Available balance from the launching intent; it is shown in withPrice and compared against
     * the requested amount on submit.
     */
    private String balance="";
    /**
     * Form values captured in the submit click and read later by checkPayPassword when it calls
     * submitWithdraw; the fields of the branch not taken keep their previous values, initially
     * empty.
     */
    private String money = "";

    private String code = "";
    private String cardNumber = "";
    private String alipayAccount = "";
    private String cardName = "";
    private String alipayAccountInput="";
    private String alipayRealName="";

    private DDApplication app;
    /**
     * Filled from the server's number when the password check returns code "2"; at zero or below
     * the activity hands off to the lock screen.
     */
    private int remainingAttempts = 0;

    /**
     * "2" selects the bank card form and "1" the Alipay form; it is sent as with_type, and the
     * default matches the radio button checked in initViews.
     */
    private String payType = "2";
    /**
     * Read from the "wallettype" extra and sent as the order's type parameter.
     */
    private String walletType="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_layout);
        app = (DDApplication) getApplication();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // If the intent has no extras, getString throws on the null bundle; the catch keeps
        // balance and walletType at their empty defaults.
        try {
            Bundle bundle = getIntent().getExtras();
            balance = bundle.getString(IntentExtras.walletMoneyKey);
            walletType= bundle.getString("wallettype");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binding must follow setContentView so the views exist, and must precede initViews, which
        // uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleCenter.setText("提取");
        titleRight.setText("提现记录");
        // The submit handler strips spaces from this field before using it as the card number.
        CardNumberFormatter.attach(walletCardNum);
        getMsgCodeHint.setText("手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码");

        // Only the Alipay amount field gets this decimal filter.
        InputFilter[] filter = {new DecimalInputFilter()};
        etWalletWithdrawMoney.setFilters(filter);
        withPrice.setText(balance);

        back.setOnClickListener(clickListener);
        submitWithdrawMoney.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);
        getMsgCode.setOnClickListener(clickListener);

        // The card option is checked before the change listener is attached, so the listener does
        // not fire for it; onCancel2 is therefore called directly to set up the card form.
        payWay.check(R.id.radio_card_pay);
        onCancel2();
        // Each switch clears the newly shown form, disables submit and attaches a fresh
        // required-fields watcher over that form's fields.
        payWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radio_alipay:
                        radioAlipay.setChecked(true);
                        alipayLayout.setVisibility(View.VISIBLE);
                        cardLayout.setVisibility(View.GONE);
                        payType = "1";
                        initStatusBar();
                        break;
                    case R.id.radio_card_pay:
                        radioCardPay.setChecked(true);
                        alipayLayout.setVisibility(View.GONE);
                        cardLayout.setVisibility(View.VISIBLE);
                        payType = "2";
                        onCancel2();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    //银行卡
    public void onCancel2(){
        // Clears the card inputs but not the shared SMS code field, so a code already typed
        // survives a switch of method.
        walletCardNum.setText("");
        walletAccount.setText("");
        walletCardName.setText("");
        walletWithdrawMoney.setText("");
        submitWithdrawMoney.setEnabled(false);
        submitWithdrawMoney.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
        // Watches the four card fields plus the SMS code; submit is enabled only while the watcher
        // reports all of them complete.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(walletCardNum,walletAccount,walletCardName,walletWithdrawMoney,walletMsgCode);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                if (isComplete){
                    submitWithdrawMoney.setEnabled(true);
                    submitWithdrawMoney.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                }else {
                    submitWithdrawMoney.setEnabled(false);
                    submitWithdrawMoney.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }
    //支付宝
    public void initStatusBar(){
        // Alipay counterpart of onCancel2: clears the three Alipay inputs and watches them
        // together with the shared SMS code field.
        etWalletWithdrawApliy.setText("");
        etWalletWithdrawName.setText("");
        etWalletWithdrawMoney.setText("");
        submitWithdrawMoney.setEnabled(false);
        submitWithdrawMoney.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(etWalletWithdrawApliy,etWalletWithdrawName,etWalletWithdrawMoney,walletMsgCode);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                if (isComplete){
                    submitWithdrawMoney.setEnabled(true);
                    submitWithdrawMoney.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                }else {
                    submitWithdrawMoney.setEnabled(false);
                    submitWithdrawMoney.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.title_right:
                    launchActivity(WithDrawActivity.this, WithdrawRecoredActivity.class);
                    break;
                case R.id.get_msg_code://获取验证码
                    showLoadingDialog();
                    // The loading dialog shown here is hidden in every sendSmsCode callback, both
                    // success and error.
                    sendSmsCode(app.getPhone(), "5");
                    break;
                case R.id.submit_withdraw_money://提交提现
                    if (payType.equals("2")) {//银行卡
                        // Spaces are removed so the card number is sent as plain digits.
                        cardNumber = walletCardNum.getText().toString().replace(" ", "");
                        alipayAccount = walletAccount.getText().toString();
                        cardName = walletCardName.getText().toString();
                        money = walletWithdrawMoney.getText().toString();
                        code = walletMsgCode.getText().toString();
                    } else {//支付宝
                        alipayAccountInput = etWalletWithdrawApliy.getText().toString();
                        alipayRealName = etWalletWithdrawName.getText().toString();
                        money = etWalletWithdrawMoney.getText().toString();
                        code = walletMsgCode.getText().toString();
                        // An empty Alipay account field stops submission.
                        if (StringUtils.isEmpty(alipayAccountInput)) {
                            ToastUtil.showToast(WithDrawActivity.this, getResources().getString(R.string.wallet_acount_hint));
                            return;
                        }
                    }
                    // Example with balance "50": an amount of 60 gets the over-balance tip, 5 gets
                    // the minimum tip (below 10), and 20 proceeds to SMS verification.
                    if (Double.parseDouble(money) > Double.parseDouble(balance)) {
                        ToastUtil.showToast(WithDrawActivity.this, getResources().getString(R.string.wallet_draw_tip));
                    } else if (Double.parseDouble(money) < 10) {
                        ToastUtil.showToast(WithDrawActivity.this, getResources().getString(R.string.wallet_draw_low_tip));
                    } else {
                        // The loading dialog is hidden in verifySmsCode's callbacks.
                        showLoadingDialog();
                        verifySmsCode(app.getPhone(), code);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //支付密码弹窗回调
    private Handler passwordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 435:
                    //设置支付密码
                    launchActivityForResult(WithDrawActivity.this, SetPayPasswordActivity.class, 23);
                    break;
                case 894:
                    Bundle data = msg.getData();
                    // checkPayPassword encrypts this string again with PasswordEncryptor before
                    // sending it.
                    String payPasswordEncrypt = data.getString("password");
                    checkPayPassword(payPasswordEncrypt);

                    break;

            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Hides the soft keyboard whenever the screen loses focus; any failure is only logged.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPayLock() {
        // Sends no fields of its own; only the signature parameters added by RequestSigner.
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().tag(this)
                .url("https://api.wallet.example/v2/set-accoun/get-lock")
                .params(RequestSigner.addSignature(this, map))
                .build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolResultMsg response, int id) {
                handleResponse(response, id);

            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                hideLoadingDialogSafely();
            }

            public void handleResponse(ProtocolResultMsg response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    // Code "0" opens the password dialog for the captured amount; "1" sends the
                    // server message as lock_time to UnModifyPayPasswordActivity. Any other code
                    // just hides the loading dialog.
                    if (response.getCode().equals("0")) {
                        verifyDialog = new PayPasswordDialog2(
                                WithDrawActivity.this,
                                passwordHandler,
                                money,"");
                        verifyDialog.showProgress(getResources().getString(R.string.verify_ing));
                        verifyDialog.show();
                    } else if (response.getCode().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("lock_time", response.getMsg());
                        launchActivity(WithDrawActivity.this, UnModifyPayPasswordActivity.class, bundle);
                    }
                }
            }
        });

    }

    /**
     * 检验支付密码
     */
    private void checkPayPassword(String password) {
        Map<String, String> map = new HashMap<>();
        // The password is encrypted before signing, and type "2" is always sent with it.
        map.put("password", PasswordEncryptor.encrypt(password));
        map.put("type", "2");
        OkHttpUtils.post().tag(this)
                .url("https://api.wallet.example/v2/set-accoun/check-account-password")
                .params(RequestSigner.addSignature(this, map))
                .build().execute(new FastCallback<ProtocolPayMsg>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolPayMsg response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                // A network failure resets the dialog through cancelPayment so the user can try
                // again.
                ErrorToaster.showErrorToast(id, e.getMessage(), WithDrawActivity.this);
                if (verifyDialog != null) {
                    verifyDialog.cancelPayment();
                }
            }

            public void handleResponse(ProtocolPayMsg response, int id) {
                if (response != null) {
                    // Code "0" submits the order using the values captured at the submit click.
                    if (response.getCode().equals("0")) {

                        submitWithdraw(money, walletType, payType, alipayAccountInput, alipayRealName, cardNumber, alipayAccount, cardName, code);

                    } else {
                        if (response.getCode().equals("2")) {

                            ToastUtil.showToast(WithDrawActivity.this, response.getMsg());
                            // Example: number "2" leaves the dialog open with a toast, while "0"
                            // dismisses it, opens the lock screen with the message as lock_time,
                            // and finishes this activity.
                            remainingAttempts = Integer.parseInt(response.getNumber());
                            if (remainingAttempts <= 0) {
                                if (verifyDialog != null)
                                    verifyDialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("lock_time", response.getMsg());
                                launchActivity(WithDrawActivity.this, UnModifyPayPasswordActivity.class, bundle);
                                finishWithCleanup();
                            }
                        }
                        // Runs for every non-"0" code, including after the lock hand-off above.
                        if (verifyDialog != null) {
                            verifyDialog.cancelPayment();
                        }
                    }
                }
            }
        });

    }

    private void submitWithdraw(String money, String type, String with_type, String alipaya_ccount, String real_name, String bank_card,
                                String opening_bank, String bank_real_name, String code) {
        Map<String, String> map = new HashMap<>();
        // Both methods' fields are always sent. alipaya_ccount and real_name come from the Alipay
        // form; bank_card, opening_bank and bank_real_name come from the card number,
        // walletAccount and card name fields.
        map.put("money", money);
        map.put("type", type);
        map.put("with_type", with_type);
        map.put("alipaya_ccount", alipaya_ccount);
        map.put("real_name", real_name);
        map.put("bank_card", bank_card);
        map.put("opening_bank", opening_bank);
        map.put("bank_real_name", bank_real_name);
        map.put("code", code);
        OkHttpUtils.post().tag(this)
                .url("https://api.wallet.example/v1/wallet/withdrawals-order")
                .params(RequestSigner.addSignature(this, map))
                .build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolResultMsg response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                ErrorToaster.showErrorToast(id, e.getMessage(), WithDrawActivity.this);
                if (verifyDialog != null)
                    verifyDialog.dismiss();
            }

            public void handleResponse(ProtocolResultMsg response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    // The server message is toasted and the dialog dismissed whatever the code;
                    // only "0" opens the success screen and returns RESULT_OK.
                    ToastUtil.showToast(WithDrawActivity.this, response.getMsg());
                    if (verifyDialog != null)
                        verifyDialog.dismiss();
                    if (response.getCode().equals("0")) {
                        launchActivity(WithDrawActivity.this, WithDrawSuccessActivity.class);
                        finishWithResult();
                    }
                }
            }
        });

    }

    /**
     * 下发验证码
     */
    private void sendSmsCode(String number, String type) {

        Map<String, String> map = new HashMap<>();
        map.put("number", number);
        // The SMS type "5" is passed in from the click handler.
        map.put("type", type);
        OkHttpUtils.post().tag(this)
                .url("https://api.wallet.example/user/send-sms")
                .params(RequestSigner.addSignature(this, map))
                .build().execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolSendMsg response, int id) {
                handleResponse(response, id);

            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                getMsgCode.setVisibility(View.VISIBLE);
                getMsgCodeHint.setText("手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码");
            }

            public void handleResponse(ProtocolSendMsg response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    ToastUtil.showToast(WithDrawActivity.this, response.getMsg());
                    if (response.getCode().equals("0")) {
                        // The server's time is in seconds, so "60" becomes 60 000 ms; the timer
                        // then ticks every 1000 ms into timerHandler.
                        countdownMillis = Integer.parseInt(response.getData().getTime()) * 1000;
                        countDownTimer = new SmsCountDownTimer(countdownMillis, 1000, timerHandler);
                        countDownTimer.start();
                    } else {//发送失败显示原文，可以重新获取验证码
                        // On failure the resend control reappears and the hint drops the "sent"
                        // wording.
                        getMsgCode.setVisibility(View.VISIBLE);
                        getMsgCodeHint.setText("手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码");
                    }
                }
            }
        });
    }

    /**
     * what 1 must carry a Long in obj, since it is cast to long.
     */
    Handler timerHandler = new Handler() {//倒计时
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: 45 000 ms formats as 45 seconds; the resend control stays hidden
                    // and the remaining time is stored in countdownMillis.
                    long millis = (long) msg.obj;
                    String format = String.format(getString(R.string.once_again_to_get), millis / 1000);
                    getMsgCode.setVisibility(View.GONE);
                    getMsgCodeHint.setText("已发送至手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码(" + format + ")");
                    countdownMillis = millis;
                    break;
                case -1:
                    // what -1 brings back the resend control and the plain hint.
                    getMsgCode.setVisibility(View.VISIBLE);
                    getMsgCodeHint.setText("手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码");
                    break;
            }
        }
    };

    private void verifySmsCode(String number, String code) {

        Map<String, String> map = new HashMap<>();
        map.put("phone", number);
        map.put("code", code);
        OkHttpUtils.post().tag(this)
                .url("https://api.wallet.example/v2/home/check-code")
                .params(RequestSigner.addSignature(this, map))
                .build().execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolSendMsg response, int id) {
                handleResponse(response, id);

            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                hideLoadingDialogSafely();
            }

            // The loading dialog shown by the submit click is hidden first, and a success result
            // shows it again before the pay-lock request.
            public void handleResponse(ProtocolSendMsg response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    ToastUtil.showToast(WithDrawActivity.this, response.getMsg());
                    if (response.getCode().equals("0")) {
                        // When the app's password value is "0", the pay-lock status is fetched
                        // before the password dialog. Otherwise PayPasswordDialog opens with 0,
                        // leaving verifyDialog untouched.
                        if ("0".equals(app.getPassword())) {
                            showLoadingDialog();
                            requestPayLock();
                        } else {
                            PayPasswordDialog settingPayPasswordDialog = new PayPasswordDialog(WithDrawActivity.this, passwordHandler, 0);
                            settingPayPasswordDialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets RESULT_OK with an empty intent before finishing, so a caller that started this for a
     * result sees the success.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finishWithCleanup();
    }

}
