/*
 * Shows one bank card passed in by the list screen and runs the unbind flow for it. onCreate reads
 * the card and its list position from the Intent, sizes the card area and wires two clicks.
 * Unbinding runs as a chain through the handler, which both dialogs receive: one message starts
 * the password-state request, whose code "0" answer opens the payment password dialog, and another
 * message carries the entered password to the server check. Only a code "0" answer to that check
 * leads to the delete request. A successful delete opens the success screen and finishes with the
 * card's position as the result.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolBankCardList;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.bean.ProtocolPayMsg;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.dialog.PayPasswordDialog2;
import com.cylalia.dialog.UnbindBankCardDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.RequestSigner;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ScreenUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.OnSingleClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/*
 * 银行卡详情
 */
public class BankCardDetailActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.iamgeview)
    ImageView iamgeview;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.bank_num)
    TextView bankNum;
    @BindView(R.id.relative_layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.unbind_bank_card)
    TextView unbindBankCard;

    /**
     * Card shown and unbound by this screen. It is set only from the "bank_card" extra and is read
     * without a null check in initViews and after a correct password, so the launching Intent must
     * supply it.
     */
    private ProtocolBankCardList.Data bankCard;
    /**
     * Holds the most recent payment password dialog, replaced on each code "0" password-state
     * answer; callbacks null-check it before dismissing or resetting it.
     */
    private PayPasswordDialog2 passwordDialog;
    /**
     * Index of the card in the list screen's data, 0 when the extra is absent, and handed back as
     * the result extra after a successful unbind.
     */
    private int bankCardPosition = 0;
    private String emptyText = "";

    /**
     * Order matters: views must be bound before initViews writes the card into them, and
     * readIntentExtras must run before initViews reads bankCard. The listener and handler fields
     * are already set by field initialization when bindClickListeners runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_detail);
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        bindClickListeners();
    }

    /*
     * 读取Intent参数
     */
    private void readIntentExtras() {
        // Without extras both fields keep their defaults: bankCard stays null and the position
        // stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bankCard = (ProtocolBankCardList.Data) extras.getSerializable("bank_card");
            bankCardPosition = extras.getInt("bank_card_position", 0);
        }
    }

    /*
     * 初始化Views
     */
    private void initViews() {
        titleCenter.setText(getResources().getString(R.string.mine_bank_card));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The card area spans the screen width less 30 dp and keeps a 690:450 width-to-height
        // ratio. If 30 dp converts to 90 px on a 1080 px screen, the width is 990 px and the
        // height is 990 * 450 / 690 = 645 px, with integer division dropping the fraction.
        int width = ScreenUtils.getScreenWidth(this) - DensityUtils.dipFloatToPixels(this, 30.0F);
        layoutParams.height = width * 450 / 690;
        // Padding is 15 dp on the left, top and right and 30 dp at the bottom. The edited params
        // object has to be set back on the view for the new height to be applied.
        relativeLayout.setPadding(DensityUtils.dipFloatToPixels(this, 15.0F), DensityUtils.dipFloatToPixels(this, 15.0F), DensityUtils.dipFloatToPixels(this, 15.0F), DensityUtils.dipFloatToPixels(this, 30.0F));
        relativeLayout.setLayoutParams(layoutParams);
        bankName.setText(bankCard.getBank_name());
        bankNum.setText(bankCard.getBank_card());
    }

    /*
     * 绑定监听器
     */
    private void bindClickListeners() {
        back.setOnClickListener(clickListener);
        unbindBankCard.setOnClickListener(clickListener);
    }

    /*
     * 解绑银行卡
     */
    private void deleteBankCard(final String card_id) {
        // Sends only the card id. The map goes through RequestSigner.addSignature, and its result
        // is posted as the form body.
        Map<String, String> params = new HashMap<>();
        params.put("card_id", card_id);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.app.example/v2/bankcard/delete-bank-card")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolMsg response, int id) {
                        handleResponse((ProtocolMsg) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed delete the error is toasted, but the password dialog is left
                        // open.
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), BankCardDetailActivity.this);
                    }

                    public void handleResponse(ProtocolMsg response, int id) {
                        hideLoadingDialogSafely();
                        // Every non-null answer is toasted and closes the password dialog whatever
                        // its code; only code "0" leaves the screen.
                        if (response != null) {
                            ToastUtil.showToast(BankCardDetailActivity.this, response.getMsg());
                            if (passwordDialog != null) {
                                passwordDialog.dismiss();
                            }
                            if (response.getCode().equals("0")) {
                                // The success screen is started before this one finishes.
                                // RESULT_OK then reaches the list screen's onActivityResult under
                                // request code 24, which reloads the whole list.
                                BaseAppcompatActivity.launchActivity(BankCardDetailActivity.this, UnBindSuccessActivity.class);
                                finishWithResult();
                            }
                        }
                    }
                });
    }

    /*
     * 获取支付密码状态
     */
    private void checkPasswordState() {
        // Sends an empty parameter map through the signer.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.app.example/v2/book/get-password-state")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleResponse((ProtocolResultMsg) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure here only hides the loading dialog: no toast is shown and no
                        // password dialog opens.
                        hideLoadingDialogSafely();
                    }

                    public void handleResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // Code "0" opens a new payment password dialog wired to the same
                            // handler. Code "1" passes the server message on as lock_time to the
                            // lock screen. Any other code does nothing further.
                            if (response.getCode().equals("0")) {
                                passwordDialog = new PayPasswordDialog2(BankCardDetailActivity.this, handler, emptyText, "");
                                passwordDialog.showProgress(getResources().getString(R.string.verify_ing));
                                passwordDialog.show();
                            } else if (response.getCode().equals("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lock_time", response.getMsg());
                                BaseAppcompatActivity.launchActivity(BankCardDetailActivity.this, UnModifyPayPasswordActivity.class, bundle);
                            }
                        }
                    }
                });
    }

    /*
     * 检查支付密码是否正确
     */
    private void checkAccountPassword(String password) {
        Map<String, String> params = new HashMap<>();
        // Only the encrypted form of the entered password is sent, with type fixed at "2".
        params.put("password", PasswordEncryptor.encrypt(password));
        params.put("type", "2");
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.app.example/v2/set-accoun/check-account-password")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolPayMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolPayMsg response, int id) {
                        handleResponse((ProtocolPayMsg) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed check toasts the error and resets the open password dialog with
                        // cancelPayment.
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), BankCardDetailActivity.this);
                        if (passwordDialog != null) {
                            passwordDialog.cancelPayment();
                        }
                    }

                    public void handleResponse(ProtocolPayMsg response, int id) {
                        // A correct password moves straight on to the delete request for
                        // bankCard's id. The password dialog stays open until the delete answer
                        // dismisses it.
                        if (response != null) {
                            if (response.getCode().equals("0")) {
                                deleteBankCard(bankCard.getCard_id());
                            } else {
                                // Code "2" toasts the message and reads the number field, which
                                // must parse as an integer. At zero or below, the dialog is
                                // dismissed and the lock screen opens with the message as
                                // lock_time, so "3" only toasts while "0" locks. Every code other
                                // than "0", including "2", then resets the dialog with
                                // cancelPayment.
                                if (response.getCode().equals("2")) {
                                    ToastUtil.showToast(BankCardDetailActivity.this, response.getMsg());
                                    int number = Integer.parseInt(response.getNumber());
                                    if (number <= 0) {
                                        if (passwordDialog != null) {
                                            passwordDialog.dismiss();
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString("lock_time", response.getMsg());
                                        BaseAppcompatActivity.launchActivity(BankCardDetailActivity.this, UnModifyPayPasswordActivity.class, bundle);
                                    }
                                }
                                if (passwordDialog != null) {
                                    passwordDialog.cancelPayment();
                                }
                            }
                        }
                    }
                });
    }

    /*
     * 带返回值结束界面
     */
    private void finishWithResult() {
        // The position goes back under the same "bank_card_position" key that the list screen used
        // to start this one.
        Intent intent = new Intent();
        intent.putExtra("bank_card_position", bankCardPosition);
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }

    /**
     * Back only finishes. The unbind button opens the confirmation dialog with the shared handler
     * and the card position, starting the chain.
     */
    OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.unbind_bank_card:
                    UnbindBankCardDialog unbindBankCardDialog = new UnbindBankCardDialog(BankCardDetailActivity.this, "", handler, bankCardPosition);
                    unbindBankCardDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity,
     * normally the main thread, so these requests start from there. Message 894 must carry the
     * entered password under "password" in its data bundle.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 594://密码验证
                    checkPasswordState();
                    break;
                case 894://已输入支付密码
                    Bundle bundle = msg.getData();
                    String password = bundle.getString("password");
                    checkAccountPassword(password);
                    break;
                default:
                    break;
            }
        }
    };
}
