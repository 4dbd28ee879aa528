/*
 * Runs the payment screen for one order. It reads the order id, booking type and source flag from
 * the intent, fetches the payment info, and starts a one-second countdown to expiry. The user
 * picks wallet, Alipay or WeChat. The handler joins the threads and dialogs: the timer posts 132
 * to redraw the time and 324 on expiry, and the password dialog posts 894 with the entered
 * password. The wallet path runs checkWalletPassword, then the dialog, then checkAccountPassword,
 * then the payment request. Booking types 15 and 16 pay through bookPay, and all others through
 * payOrder. Every exit reports to the caller through finishWithResult.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cylalia.pay.PayManager;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ClickFilter;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.TimeFormatter;
import com.cylalia.view.base.BaseActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.MyRadioButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class PayOrderActivity extends BaseActivity {
    @BindView(R.id.pay_sure)
    TextView paySure;
    @BindView(R.id.alipay)
    LinearLayout alipay;
    @BindView(R.id.WeChatPay)
    LinearLayout WeChatPay;
    @BindView(R.id.order_money)
    TextView orderMoney;
    @BindView(R.id.order_time)
    TextView orderTime;

    @BindView(R.id.radio_alipay)
    MyRadioButton radioAlipay;
    @BindView(R.id.radio_weChat_pay)
    MyRadioButton radioWeChatPay;
    @BindView(R.id.radio_wallet_pay)
    MyRadioButton radioWalletPay;

    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.pay)
    RadioGroup pay;
    @BindView(R.id.Wallet_Pay)
    LinearLayout WalletPay;
    @BindView(R.id.wallet_money)
    TextView walletMoney;

    @BindView(R.id.time_layout)
    RelativeLayout timeLayout;

    @BindView(R.id.order_timeout)
    TextView orderTimeout;

    @BindView(R.id.order_text)
    TextView orderText;

    private DDApplication app;

    /**
     * "15" and "16" route payment to bookPay with the fetched amount as tail_money; after success
     * "15" opens PrePaySuccessActivity, while "16" and other types open PaySuccessActivity.
     */
    private String bookType = "";

    /**
     * Stays "" when the intent has no extras, in which case fetchPayInfo sends an empty orderid.
     */
    private String orderId = "";
    /**
     * Assigned only when fetchPayInfo gets code "0". The confirm button skips wallet and booking
     * payments while it is still null.
     */
    private ProtocolPayInfo payInfo;
    /**
     * 0 until a method is chosen, then 1 for Alipay, 2 for WeChat and 3 for wallet; it is sent to
     * the server as the pay_type string.
     */
    private int payType = 0;
    /**
     * A new dialog is made on each wallet confirm. The payment callbacks dismiss it, and a failed
     * password check calls cancelPayment on it.
     */
    private PayPasswordDialog2 passwordDialog;

    /**
     * Created in startCountdown; it is cancelled when the countdown reaches zero and in onDestroy.
     */
    private Timer timer;
    public TimerTask countdownTask;

    //来源标志位
    private String goType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: binding must precede initStatusBar, which uses the views, and
        // initNotificationManager must set orderId before fetchPayInfo sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payorder);
        ButterKnife.bind(this);
        app = (DDApplication) getApplication();
        initNotificationManager();
        initStatusBar();
        showLoadingDialog();
        fetchPayInfo(orderId);
    }

    private void initNotificationManager() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Each key falls back to "", so the later equals checks on these strings never see
            // null.
            orderId = bundle.getString("order_id", "");
            bookType = bundle.getString("book_type", "");
            goType = bundle.getString("gotype","");
        }
    }

    private void initStatusBar() {
        titleCenter.setText(getResources().getString(R.string.payorder));
        back.setOnClickListener(clickListener);
        // A wallet choice first greys out confirm and waits for the server's password state, while
        // Alipay and WeChat enable it at once. When pay.check selects the wallet after a
        // clearCheck, as in onActivityResult, this case runs again and re-queries the state.
        pay.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_wallet_pay:
                    paySure.setEnabled(false);
                    paySure.setBackground(getResources().getDrawable(R.drawable.login_gray_button));
                    // The isChecked guard limits the server query to a real selection of the
                    // wallet button.
                    if (radioWalletPay.isChecked()) {
                        checkWalletPassword(); //检查钱包密码是否设置
                    }
                    break;
                case R.id.radio_alipay:
                    radioAlipay.setChecked(true);
                    payType = 1;
                    paySure.setEnabled(true);
                    paySure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                    break;
                case R.id.radio_weChat_pay:
                    radioWeChatPay.setChecked(true);
                    payType = 2;
                    paySure.setEnabled(true);
                    paySure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                    break;
            }
        });
        //确认支付按钮的点击事件
        paySure.setOnClickListener(clickListener);
    }

    //返回和确认支付按钮的点击事件
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Back and confirm share this debounced listener; the back branch behaves the same as
            // the hardware back key in onKeyDown.
            switch (v.getId()) {
                case R.id.back:
                    // Coming from source "1", the order list opens on tab 1 and click_type is left
                    // empty; otherwise click_type "1" is returned.
                    if (goType.equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("taborder", 1);
                        launchActivity(PayOrderActivity.this, OrderFragmentActivity.class, bundle);
                        finishWithResult("", "");
                    }else{
                        finishWithResult("1","");
                    }
                    break;
                case R.id.pay_sure:
                    // ClickFilter adds a second fast-click check on top of the debounce, so a
                    // double tap cannot send two payments.
                    if (!ClickFilter.isFastClick()) {
                        // The wallet does not pay here. The dialog collects the password and posts
                        // message 894 back to the handler, which starts the password check.
                        if (3 == payType) {
                            if (payInfo == null) break;
                            //弹窗输钱包设置密码
                            passwordDialog = new PayPasswordDialog2(PayOrderActivity.this, handler, TextFormatUtil.formatCentsLong(payInfo.getAmount()), orderId);
                            passwordDialog.show();
                        } else {
                            // Booking payments need payInfo's amount for tail_money, so they wait
                            // for payInfo; a plain payOrder needs only the id and type.
                            if (bookType.equals("15") || bookType.equals("16")) {
                                if (payInfo == null) break;
                                showLoadingDialogSafely(getResources().getString(R.string.paying_hint));
                                bookPay(orderId, String.valueOf(payType), bookType, String.valueOf(payInfo.getAmount()));
                            } else {
                                showLoadingDialogSafely(getResources().getString(R.string.paying_hint));
                                payOrder(orderId, String.valueOf(payType));
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so messages the timer thread
     * sends are handled on the UI thread, where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            String orderID;
            switch (msg.what) {
                // Posted by the password dialog with the order id and the plain password, which
                // checkAccountPassword encrypts before sending.
                case 894:
                    bundle = msg.getData();
                    orderID = bundle.getString("order_id");
                    String password = bundle.getString("password");
                    checkAccountPassword(password, orderID);
                    break;
                case 132:
                    // char_time counts seconds, so it is scaled to milliseconds first; for
                    // example, 90 becomes 90000 ms before TimeFormatter splits and formats it.
                    String[] times = TimeFormatter.splitDuration(payInfo.getChar_time() * 1000L);
                    orderTime.setText(TimeFormatter.formatDuration(times));
                    break;
                case 324:
                    // On expiry the countdown row is hidden and the timeout text shown; the choice
                    // is cleared, and every option and the confirm button are disabled, so no
                    // payment can start.
                    orderText.setText("订单已失效");
                    timeLayout.setVisibility(View.GONE);
                    orderTimeout.setVisibility(View.VISIBLE);
                    pay.clearCheck();
                    disableRadioGroup(pay);
                    paySure.setEnabled(false);
                    paySure.setBackground(getResources().getDrawable(R.drawable.login_gray_button));
                    break;
            }
        }
    };

    private void fetchPayInfo(String orderid) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderid);
        // tag(this) marks the request with this activity, so OkHttpUtils can find it by tag. The
        // parameters are signed by RequestSigner before sending.
        OkHttpUtils.post()
            .tag(this)
            .url("https://api.shop.example/v2/get-pay-info/get-pay-info-data")
            .params(RequestSigner.addSignature(this, params))
            .build()
            .execute(new FastCallback<ProtocolPayInfo>(new GsonGenericsSerializator()) {
                @Override
                public void onResponse(ProtocolPayInfo response, int id) {
                    hideLoadingDialogSafely();
                    if (response != null) {
                        // The server message is toasted for any non-null response, success
                        // included.
                        ToastUtil.showToast(PayOrderActivity.this, response.getMsg());
                        if (response.getCode().equals("0")) {
                            payInfo = response;
                            startCountdown(response);
                            orderMoney.setText(getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(response.getAmount()));
                            paySure.setText(String.format(getResources().getString(R.string.payorder_go_pay), TextFormatUtil.formatCentsLong(response.getAmount())));
                            // The raw values are compared: a wallet of 5000 against an amount of
                            // 4999 enables the wallet option, and 4998 against 4999 disables it
                            // and greys the hint.
                            if (response.getWallet_money() >= response.getAmount()) {
                                radioWalletPay.setEnabled(true);
                                walletMoney.setText(String.format(getResources().getString(R.string.wallet_able_hint), TextFormatUtil.formatCentsLong(response.getWallet_money())));
                                walletMoney.setTextColor(getResources().getColor(R.color._181818));
                            } else {
                                radioWalletPay.setEnabled(false);
                                walletMoney.setText(String.format(getResources().getString(R.string.wallet_unable_hint), TextFormatUtil.formatCentsLong(response.getWallet_money())));
                                walletMoney.setTextColor(getResources().getColor(R.color._cccccc));
                            }
                        }
                    }
                }
    
                @Override
                public void onError(Call call, Exception e, int id) {
                    hideLoadingDialogSafely();
                    ErrorToaster.showErrorToast(id, e.getMessage(), PayOrderActivity.this);
                }
            });
    }

    /**
     * Runs on the Timer's own thread, first at once and then every 1000 ms, lowering char_time on
     * the response object, which is also payInfo. Starting from 2, the first tick gives 1, the
     * second gives 0, and the third finds it below 1, cancels the timer and posts 324.
     */
    public void startCountdown(ProtocolPayInfo response) {
        timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderId);
                    if (response.getChar_time() < 1L) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        handler.sendEmptyMessage(324);
                    } else {
                        response.setChar_time(response.getChar_time() - 1L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted on every tick, including the expiring one, so the shown time ends at
                // zero.
                handler.sendEmptyMessage(132);
            }
        };
        timer.schedule(countdownTask, 0L, 1000L);
    }

    public void disableRadioGroup(RadioGroup testRadioGroup) {
        // Only direct children are disabled, which here are the wallet, Alipay and WeChat options.
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(false);
        }
    }

    //检查钱包密码是否设置
    private void checkWalletPassword() {
        // Only the signature is sent. Code 0 means a password is set: the wallet is selected,
        // confirm is enabled and payType becomes 3. Code 1 opens UnModifyPayPasswordActivity with
        // the message as lock_time, code 2 opens SetPayPasswordActivity, and any other code clears
        // the choice.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.post()
            .tag(this)
            .url("https://api.shop.example/v2/book/get-password-state")
            .params(RequestSigner.addSignature(this, params))
            .build()
            .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                @Override
                public void onResponse(ProtocolResultMsg response, int id) {
                    if (response != null) {
                        if (response.getCode().equals("0")) {
                            pay.check(radioWalletPay.getId());
                            paySure.setEnabled(true);
                            paySure.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                            payType = 3;
                        } else if (response.getCode().equals("1")) {
                            pay.clearCheck();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("lock_time", response.getMsg());
                            launchActivity(PayOrderActivity.this, UnModifyPayPasswordActivity.class, bundle1);
                        } else if (response.getCode().equals("2")) {
                            pay.clearCheck();
                            // Request code 23 is handled in onActivityResult, which selects the
                            // wallet again once the password is set.
                            launchActivityForResult(PayOrderActivity.this, SetPayPasswordActivity.class, 23);
                        } else {
                            pay.clearCheck();
                        }
                    }
                }
    
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed query only unchecks the wallet button, so confirm stays greyed
                    // until another method is picked.
                    radioWalletPay.setChecked(false);
                }
            });
    }

    //校验密码
    private void checkAccountPassword(String password, String order_id) {
        Map<String, String> params = new HashMap<>();
        // Type "2" is sent with the encrypted password. The order id is kept for the payment call
        // that follows and is not sent here.
        params.put("password", PasswordEncryptor.encrypt(password));
        //密码类型
        params.put("type", "2");
        OkHttpUtils.post()
            .tag(this)
            .url("https://api.shop.example/v2/set-accoun/check-account-password")
            .params(RequestSigner.addSignature(this, params))
            .build()
            .execute(new FastCallback<ProtocolPayMsg>(new GsonGenericsSerializator()) {
                @Override
                public void onResponse(ProtocolPayMsg response, int id) {
                    if (response != null) {
                        // A correct password leads to the same payment call as the other methods,
                        // with pay_type fixed to "3".
                        if (response.getCode().equals("0")) {
                            if ("15".equals(bookType) || "16".equals(bookType)) {
                                bookPay(order_id, "3", bookType, String.valueOf(payInfo.getAmount()));
                            } else {
                                payOrder(order_id, "3");
                            }
                        } else if (response.getCode().equals("2")) {
                            ToastUtil.showToast(PayOrderActivity.this, response.getMsg());
                            if (Integer.parseInt(response.getNumber()) <= 0) {
                                radioWalletPay.setChecked(false);
                                if (passwordDialog != null)
                                    passwordDialog.dismiss();
                                pay.clearCheck();
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("lock_time", response.getMsg());
                                launchActivity(PayOrderActivity.this, UnModifyPayPasswordActivity.class, bundle1);
                            }
                            if (passwordDialog != null)
                                passwordDialog.cancelPayment();
    
                        } else {
                            if (passwordDialog != null)
                                passwordDialog.cancelPayment();
                        }
                    }
                }
    
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Unlike payOrder and bookPay, a network failure here is toasted and leaves
                    // the dialog open, with its payment cancelled.
                    hideLoadingDialogSafely();
                    ErrorToaster.showErrorToast(id, e.getMessage(), PayOrderActivity.this);
                    if (passwordDialog != null)
                        passwordDialog.cancelPayment();
                }
            });
    }

    //订单支付
    private void payOrder(String order_id, String pay_type) {
        Map<String, String> params = new HashMap<>();
        // Used both by the confirm button and, for wallet payments, after the password check.
        params.put("orderid", order_id);
        //支付类型
        params.put("pay_type", pay_type);
        OkHttpUtils.post()
            .tag(this)
            .url("https://api.shop.example/v1/place-order/pay-order")
            .params(RequestSigner.addSignature(this, params))
            .build()
            .execute(new FastCallback<ProtocolAddMember>(new GsonGenericsSerializator()) {
                @Override
                public void onResponse(ProtocolAddMember response, int id) {
                    hideLoadingDialogSafely();
                    if (response != null) {
                        ToastUtil.showToast(PayOrderActivity.this, response.getMsg());
                        // The dialog is closed for any non-null response, whatever its code.
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                        // Code 0 passes the returned data to PayManager for the chosen channel.
                        // Code 10005 goes straight to the success screen and finishes this one.
                        // Any other code shows only the toast.
                        if (response.getCode().equals("0")) {
                            PayManager.getInstance().pay(PayOrderActivity.this, pay_type, response.getData());
                        } else if (response.getCode().equals("10005")) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("order_id", order_id);
                            launchActivity(PayOrderActivity.this, PaySuccessActivity.class, bundle1);
                            finishWithResult("1", "");
                        }
                    }
                }
    
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed request is not toasted; it only hides the loading dialog and closes
                    // the password dialog.
                    hideLoadingDialogSafely();
                    if (passwordDialog != null)
                        passwordDialog.dismiss();
                }
            });
    }

    //预定订单支付
    private void bookPay(String order_id, String pay_type, String book_type, String tail_money) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", order_id);
        //支付类型
        params.put("pay_type", pay_type);
        params.put("book_type", book_type);
        // tail_money carries payInfo's amount as a string, the same raw value shown in the wallet
        // comparison.
        params.put("tail_money", tail_money);
        OkHttpUtils.post()
            .tag(this)
            .url("https://api.shop.example/v2/book/book-pay")
            .params(RequestSigner.addSignature(this, params))
            .build()
            .execute(new FastCallback<ProtocolAddMember>(new GsonGenericsSerializator()) {
                @Override
                public void onResponse(ProtocolAddMember response, int id) {
                    hideLoadingDialogSafely();
                    if (response != null) {
                        ToastUtil.showToast(PayOrderActivity.this, response.getMsg());
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                        if (response.getCode().equals("0")) {
                            PayManager.getInstance().pay(PayOrderActivity.this, pay_type, response.getData());
                        } else if (response.getCode().equals("10005")) {
                            // For code 10005, type "15" shows PrePaySuccessActivity with the tail
                            // time from payInfo, and type "16" shows PaySuccessActivity.
                            if (book_type.equals("15")) {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("order_id", order_id);
                                bundle1.putString("tail_time", payInfo.getTail_time());
                                launchActivity(PayOrderActivity.this, PrePaySuccessActivity.class, bundle1);
                                finishWithResult("1", "");
                            } else {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("order_id", order_id);
                                launchActivity(PayOrderActivity.this, PaySuccessActivity.class, bundle1);
                                finishWithResult("1", "");
                            }
                        }
                    }
                }
    
                @Override
                public void onError(Call call, Exception e, int id) {
                    hideLoadingDialogSafely();
                    if (passwordDialog != null)
                        passwordDialog.dismiss();
                }
            });
    }

    //回传
    private void finishWithResult(String type, String position) {
        Intent intent = new Intent();
        intent.putExtra("click_type", type);
        // click_position is added only when the position is non-empty, while click_type is always
        // set.
        if (!StringUtils.isEmpty(position))
            intent.putExtra("click_position", position);
        // RESULT_OK is set on every exit, including back, so the caller tells the cases apart by
        // click_type.
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; any other result code goes straight to super.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 3231) {
                    // When the extra is absent the default is 0, which is the success value, so a
                    // missing status counts as a successful payment.
                    int m_PayReturnStatus = data.getIntExtra("m_PayReturnStatus", 0);
                    if (m_PayReturnStatus == 0) { //支付成功
                        if (bookType.equals("15")) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("order_id", orderId);
                            bundle1.putString("tail_time", payInfo.getTail_time());
                            launchActivity(this, PrePaySuccessActivity.class, bundle1);
                            finishWithResult("1", "");
                        } else {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("order_id", orderId);
                            launchActivity(this, PaySuccessActivity.class, bundle1);
                            finishWithResult("1", "");
                        }
                    } else {
                        // For a non-zero status, only source "1" leaves the screen, opening the
                        // order list; otherwise the user stays here to try again.
                        if ("1".equals(goType)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("taborder", 1);
                            launchActivity(this, OrderFragmentActivity.class, bundle);
                            finishWithResult("", "");
                        }
                    }

                } else if (requestCode == 23) {
                    // After SetPayPasswordActivity, the wallet is selected again only if the
                    // application's password value is "0"; that selection runs the group listener,
                    // which checks the state with the server once more.
                    if ("0".equals(app.getPassword())) {
                        pay.check(radioWalletPay.getId());
                    }
                }
                break;
        }
        // super runs for every request and result code, after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goType.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putInt("taborder", 1);
                launchActivity(this, OrderFragmentActivity.class, bundle);
                finishWithResult("", "");
            }else{
                finishWithResult("1", "");
            }
            // Returning true consumes the back key, so the default back handling does not finish
            // the activity a second time.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from posting to the handler after the views are
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
