/*
 * Lets the user bind a bank card through three signed form posts. Tapping the bank field looks up
 * the card number to fill in the bank name and learn the expected digit count. The code button
 * sends an SMS code to the account phone and starts a countdown. The bind button posts all four
 * fields. The bind button is enabled only while the fields watcher reports all four inputs
 * complete. A successful bind returns the bank name and card id with RESULT_OK, first opening the
 * success page when bindType is "1". The activity registers itself with ActivityTracker so that
 * the success page can close it.
 */
package com.cylalia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolBankInfo;
import com.cylalia.bean.ProtocolBindCard;
import com.cylalia.bean.ProtocolSendMsg;
import com.cylalia.http.RequestSigner;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.tools.ToastUtil;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.widget.CardNumberFormatter;
import com.cylalia.widget.SmsCountDownTimer;
import com.cylalia.widget.OnSingleClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BindBankCardActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.wallet_card_name)
    EditText walletCardName;
    @BindView(R.id.wallet_number)
    EditText walletNumber;
    @BindView(R.id.wallet_card_acount)
    EditText walletCardAcount;
    @BindView(R.id.wallet_msg_code)
    EditText walletMsgCode;
    @BindView(R.id.get_msg_code)
    TextView getMsgCode;
    @BindView(R.id.get_msg_code_hint)
    TextView getMsgCodeHint;
    @BindView(R.id.bind_card)
    TextView bindCard;
    private InputMethodManager inputMethodManager;

    /**
     * A new timer is created on each successful SMS send, and it posts its ticks to
     * countdownHandler.
     */
    private SmsCountDownTimer countDownTimer;
    private DDApplication app;

    /**
     * Digit count reported by the card lookup. It stays 0 until a lookup succeeds, so any
     * non-empty number fails the length check in the bind click until queryBankCard has run.
     */
    private int cardNumberLength = 0;
    private String cardHolderName = "";//持卡人
    private String cardNumber = "";//银行卡号
    private String bankName = "";//银行
    private String msgCode = "";//验证码
    /**
     * Sent unchanged as the type field of the bind request.
     */
    String bindType = "";//绑卡类型，为 1 时绑定成功后打开成功页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindbankcardlayout);
        // Registered so that BindSuccessActivity can finish this page from its close and go-home
        // buttons.
        ActivityTracker.getInstance().setBindCardActivity(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        app = (DDApplication) getApplication();
        ButterKnife.bind(this);

        // getExtras() returns null when the launching intent carries no extras; bindType is then
        // "1".
        try {
            Bundle extras = getIntent().getExtras();
            bindType = extras != null ? extras.getString("bind_type", "1") : "1";
        } catch (Exception e) {
            // If reading the extras throws, bindType keeps its empty default, so no success page
            // opens after binding.
            e.printStackTrace();
        }

        initViews();
    }

    private void initViews() {
        titleCenter.setText(getResources().getString(R.string.bind_new_card));
        // The hint shows the account phone masked by TextFormatUtil, and this same text is
        // restored whenever the countdown ends or a send fails.
        getMsgCodeHint.setText("手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码");

        back.setOnClickListener(clickListener);
        bindCard.setOnClickListener(clickListener);
        getMsgCode.setOnClickListener(clickListener);

        CardNumberFormatter.attach(walletNumber);

        // Tapping the bank field, rather than typing in it, triggers the lookup that fills it and
        // sets cardNumberLength.
        walletCardAcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(walletNumber.getText().toString())) {
                    ToastUtil.showToast(BindBankCardActivity.this, "请输入银行卡号");
                } else {
                    showLoadingDialog();
                    // Spaces are removed so only the digits are sent to the lookup.
                    queryBankCard("YOUR_MOB_APP_KEY", walletNumber.getText().toString().replace(" ", ""));
                }
            }
        });


        // Watches the four inputs, and the bind button's enabled state and background follow the
        // complete flag it reports. The bank name filled in by the lookup counts toward that flag.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(walletCardName, walletNumber, walletCardAcount, walletMsgCode);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean complete) {
                if (complete) {
                    bindCard.setEnabled(true);
                    bindCard.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                } else {
                    bindCard.setEnabled(false);
                    bindCard.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
                }
            }
        });
    }

    /**
     * One handler for the back, send-code and bind views, with the case chosen by view id.
     */
    OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.get_msg_code:
                    showLoadingDialog();
                    // The code goes to the phone stored on the application object, with type "6".
                    sendSmsCode(app.getPhone(), "6");
                    break;
                case R.id.bind_card:
                    cardHolderName = walletCardName.getText().toString();
                    cardNumber = walletNumber.getText().toString();
                    bankName = walletCardAcount.getText().toString();
                    msgCode = walletMsgCode.getText().toString();

                    // Example: "6222 0212 3456 7890 123" strips to 19 characters and passes only
                    // if the lookup reported 19. Before any lookup cardNumberLength is 0, so a
                    // non-empty number is rejected.
                    if (cardNumber.replace(" ", "").length() != cardNumberLength) {
                        ToastUtil.showToast(BindBankCardActivity.this, "请输入正确的卡号");
                    } else {
                        showLoadingDialog();
                        // The bank name is sent as the field text, and the holder name and code
                        // are sent exactly as typed.
                        bindCard(cardNumber.replace(" ", ""), bankName, cardHolderName, msgCode, bindType);
                    }
                    break;
            }
        }
    };

    //获取验证码
    private void sendSmsCode(String mobile, String type) {
        // Parameters are signed by RequestSigner before posting, and the reply is parsed with Gson
        // into ProtocolSendMsg.
        Map<String, String> map = new HashMap<>();
        map.put("number", mobile);
        map.put("type", type);
        OkHttpUtils.post().tag(this)
                .url("https://api.service.example/user/send-sms")
                .params(RequestSigner.addSignature(this, map))
                .build().execute(new FastCallback<ProtocolSendMsg>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolSendMsg response, int id) {
                handleSendMsg(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                // On a network failure the send button reappears and the hint drops the countdown
                // text, so the user can retry.
                getMsgCode.setVisibility(View.VISIBLE);
                getMsgCodeHint.setText("手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码");
            }

            public void handleSendMsg(ProtocolSendMsg response, int id) {
                hideLoadingDialogSafely();
                // A null response only dismisses the loading dialog.
                if (response != null) {
                    ToastUtil.showToast(BindBankCardActivity.this, response.getMsg());

                    if (response.getCode().equals("0")) {
                        // The server time is in seconds, so "60" gives 60000 ms counted down in
                        // 1000 ms ticks. A non-numeric value makes parseInt throw
                        // NumberFormatException.
                        countdownMillis = Integer.parseInt(response.getData().getTime()) * 1000;
                        countDownTimer = new SmsCountDownTimer(countdownMillis, 1000, countdownHandler);
                        countDownTimer.start();
                    } else {
                        // Any code other than "0" restores the button and the plain hint.
                        getMsgCode.setVisibility(View.VISIBLE);
                        getMsgCodeHint.setText("手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码");
                    }

                }
            }
        });
    }

    /**
     * Receives countdown ticks. A message with what 1 carries the remaining milliseconds as a Long
     * in obj, and what -1 marks the end.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long leaveTime = (long) msg.obj;
                    // With leaveTime at 45000 the format argument is 45. The send button stays
                    // hidden while counting.
                    String str = String.format(getString(R.string.once_again_to_get), leaveTime / 1000);
                    getMsgCode.setVisibility(View.GONE);
                    getMsgCodeHint.setText("已发送至手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码(" + str + ")");
                    // Keeps the latest remaining time in the static field.
                    countdownMillis = leaveTime;
                    break;
                case -1:
                    // When the countdown ends, the button and the plain hint come back so that a
                    // new code can be requested.
                    getMsgCode.setVisibility(View.VISIBLE);
                    getMsgCodeHint.setText("手机号" + TextFormatUtil.maskPhone(app.getPhone()) + "验证码");
                    break;
            }
        }
    };

    //银行卡查询
    private void queryBankCard(String key, String card) {
        // Posts the key and the space-free card number to the card lookup service, signed in the
        // same way as the other requests.
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("card", card);
        OkHttpUtils.post().tag(this)
                .url("https://apicloud.mob.com/appstore/bank/card/query")
                .params(RequestSigner.addSignature(this, map))
                .build().execute(new FastCallback<ProtocolBankInfo>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolBankInfo response, int id) {
                handleBankInfo(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the dialog closes, and the bank field and cardNumberLength keep
                // their earlier values.
                hideLoadingDialogSafely();
            }

            public void handleBankInfo(ProtocolBankInfo response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    // A retCode of "200" means the card was found. The bank name fills the field,
                    // and the reported card number length, parsed as an int, becomes the required
                    // digit count.
                    if (response.getRetCode().equals("200")) {
                        walletCardAcount.setText(response.getResult().getBank());
                        cardNumberLength = Integer.parseInt(response.getResult().getCardNumber());
                    } else {
                        // On any other retCode the field is cleared, which makes the watched
                        // fields incomplete again. cardNumberLength is not reset.
                        walletCardAcount.setText("");
                        ToastUtil.showToast(BindBankCardActivity.this, "请输入正确的银行卡号！");
                    }

                }
            }
        });
    }

    //绑定银行卡
    private void bindCard(String bank_card, String bank_name, String real_name, String code, String type) {
        // Sends the stripped card number, the bank name, the holder name, the SMS code and
        // bindType as type.
        Map<String, String> map = new HashMap<>();
        map.put("bank_card", bank_card);
        map.put("bank_name", bank_name);
        map.put("real_name", real_name);
        map.put("code", code);
        map.put("type", type);
        OkHttpUtils.post().tag(this)
                .url("https://api.service.example/v2/bankcard/band-card")
                .params(RequestSigner.addSignature(this, map))
                .build().execute(new FastCallback<ProtocolBindCard>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolBindCard response, int id) {
                handleBindCard(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
            }

            public void handleBindCard(ProtocolBindCard response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    // The server message is shown for success and failure alike.
                    ToastUtil.showToast(BindBankCardActivity.this, response.getMsg());
                    if (response.getCode().equals("0")) {
                        // The success page is launched before returnResult finishes this activity.
                        if (bindType.equals("1"))
                            launchActivity(BindBankCardActivity.this, BindSuccessActivity.class);

                        returnResult(response.getBankName(), response.getCard_id());
                    }

                }
            }
        });
    }

    /**
     * Hands the new card's bank name and id back to the caller as the RESULT_OK extras bank_name
     * and bank_card_id, then closes this page.
     */
    private void returnResult(String bankname, String cardid) {
        Intent intent = new Intent();
        intent.putExtra("bank_card_id", cardid);
        intent.putExtra("bank_name", bankname);
        setResult(Activity.RESULT_OK, intent);
        finishWithCleanup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 隐藏软键盘
        try {
            // Uses the decor view's window token, so the keyboard is hidden whichever field has
            // focus.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it is shared by every instance and outlives this page. It starts at 60000 ms and
     * is overwritten by each successful send and each tick.
     */
    public static long countdownMillis = 1000 * 60;
}
