/*
 * Shows the member's wallet: after the layout is bound, it posts a signed form request for wallet
 * data, keeps the reply in wallet when its code is "0", and writes its amounts into the bound
 * views. One shared click listener sends taps to detail, explanation, charge and withdraw screens,
 * and several of those routes read values from that cached wallet. Withdrawal first posts a lock
 * check, and its reply chooses between the withdraw screen and a locked-account screen. Coming
 * back with RESULT_OK from withdraw (request 23) or charge (request 24) sends the wallet request
 * again, so the shown amounts are refreshed.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolPropertyWallet;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.IntentExtras;
import com.cylalia.utils.DensityUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseActivity;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.number_text.NumberRunningTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PropertyActivity extends BaseActivity {
    /**
     * Bound view fields are package-private rather than private so that
     * PropertyActivity_ViewBinding can assign and clear them directly.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.total_property)
    NumberRunningTextView totalProperty;
    @BindView(R.id.explain_layout)
    LinearLayout explain_layout;
    @BindView(R.id.yesterday_rate)
    TextView yesterdayRate;
    @BindView(R.id.total_property_detail_layout)
    LinearLayout totalPropertyDetailLayout;
    @BindView(R.id.remain_recharge_layout)
    LinearLayout remainRechargeLayout;
    @BindView(R.id.wallet_charge_money)
    TextView walletChargeMoney;
    @BindView(R.id.yesterday_earnings)
    TextView yesterdayEarnings;
    @BindView(R.id.wallet_rent_money)
    TextView walletRentMoney;
    @BindView(R.id.total_earnings)
    TextView totalEarnings;
    @BindView(R.id.wallet_usable_money)
    TextView walletUsableMoney;
    @BindView(R.id.wallet_withdraw_tv)
    TextView walletWithdrawTv;
    @BindView(R.id.usable_withdraw_earnings)
    TextView usableWithdrawEarnings;
    @BindView(R.id.earnings_withdraw_tv)
    TextView earningsWithdrawTv;
    @BindView(R.id.red_packet_one)
    TextView redPacketOne;
    @BindView(R.id.red_packet_two)
    TextView redPacketTwo;
    @BindView(R.id.red_packet_three)
    TextView redPacketThree;
    @BindView(R.id.red_packet_four)
    TextView redPacketFour;
    @BindView(R.id.red_packet_five)
    TextView redPacketFive;
    @BindView(R.id.charge)
    Button charge;
    @BindView(R.id.title_right)
    TextView titleRight;
    /**
     * Scratch holder for the extras of the screen being launched. Each click branch replaces it
     * with a new Bundle before filling it, so no extras carry over from one tap to the next.
     */
    private Bundle bundle;
    /**
     * Last wallet response whose code was "0"; null until one arrives. Click handlers that read it
     * either catch the resulting exception or, for red_packet_one, check it for null first.
     */
    private ProtocolPropertyWallet wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The layout must be set before ButterKnife.bind looks up views in
        // it, and bind must come before initData, which sets text and listeners on those views.
        // The wallet request goes last so that its reply has views to fill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property);
        ActivityTracker.getInstance().onActivityCreated(this);
        ButterKnife.bind(this);
        initData();
        initStatusBar();
    }

    /**
     * Sets the fixed title texts and attaches the single clickListener to every clickable view.
     * Which action runs is decided later, by view id, in onDebouncedClick.
     */
    private void initData() {
        titleCenter.setText(getResources().getString(R.string.property_title));
        titleRight.setVisibility(View.VISIBLE);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so setTextSize takes raw pixels here and the 13
        // dip size is passed through DensityUtils.dipFloatToPixels first.
        titleRight.setTextSize(0, DensityUtils.dipFloatToPixels(this, 13.0F));
        titleRight.setText(getResources().getString(R.string.property_title_right));
        back.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);
        charge.setOnClickListener(clickListener);
        explain_layout.setOnClickListener(clickListener);
        redPacketOne.setOnClickListener(clickListener);
        redPacketTwo.setOnClickListener(clickListener);
        redPacketThree.setOnClickListener(clickListener);
        redPacketFour.setOnClickListener(clickListener);
        redPacketFive.setOnClickListener(clickListener);
        walletWithdrawTv.setOnClickListener(clickListener);
        earningsWithdrawTv.setOnClickListener(clickListener);
    }

    /**
     * This field initializer runs when the activity is constructed, so the listener already exists
     * when initData attaches it. All clickable views share this one instance, and the switch tells
     * them apart by id.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                // The total-details link and red_packet_two to five all open
                // Wallet_DetailActivity. The only difference between them is the
                // property_center_title extra.
                case R.id.title_right: //总明细
                    bundle = new Bundle();
                    bundle.putString("property_center_title", "总明细");
                    launchActivity(PropertyActivity.this, Wallet_DetailActivity.class, bundle);
                    break;
                case R.id.explain_layout: //说明页面
                    // Reading wallet throws NullPointerException until a successful wallet reply
                    // has arrived. The catch turns such a tap into a logged no-op.
                    try {
                        bundle = new Bundle();
                        bundle.putString("home_url", wallet.getExplain_url());
                        launchActivity(PropertyActivity.this, WebActivity.class, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.red_packet_one: //跳转到红包详情
                    // Unlike the other wallet reads, this branch is not wrapped in try/catch; a
                    // tap before wallet is loaded is a no-op.
                    if (wallet == null) {
                        break;
                    }
                    bundle = new Bundle();
                    bundle.putString("property_rate", wallet.getRate());
                    bundle.putString("property_yes_money", wallet.getYes_money());
                    launchActivity(PropertyActivity.this, RedPacket_DetailActivity.class, bundle);
                    break;
                case R.id.red_packet_two:
                    bundle = new Bundle();
                    bundle.putString("property_center_title", "在租首饰明细");
                    launchActivity(PropertyActivity.this, Wallet_DetailActivity.class, bundle);
                    break;
                case R.id.red_packet_three:
                    bundle = new Bundle();
                    bundle.putString("property_center_title", "累计奖励明细");
                    launchActivity(PropertyActivity.this, Wallet_DetailActivity.class, bundle);
                    break;
                case R.id.red_packet_four:
                    bundle = new Bundle();
                    bundle.putString("property_center_title", "可用余额明细");
                    launchActivity(PropertyActivity.this, Wallet_DetailActivity.class, bundle);
                    break;
                case R.id.red_packet_five:
                    bundle = new Bundle();
                    bundle.putString("property_center_title", "奖励余额明细");
                    launchActivity(PropertyActivity.this, Wallet_DetailActivity.class, bundle);
                    break;
                case R.id.wallet_withdraw_tv:
                    // Type "1" withdraws from the balance amount and type "2" from the
                    // withdrawable profit. The amount is read from the cached wallet at tap time,
                    // so a tap with a null wallet is caught here and no lock request is sent.
                    try {
                        checkLockAndWithdraw(wallet.getBalance_money(), "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.earnings_withdraw_tv:
                    try {
                        checkLockAndWithdraw(wallet.getWithdraw_profit_money(), "2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.charge:
                    // Request code 24 is matched in onActivityResult so that a successful charge
                    // reloads the wallet data.
                    launchActivityForResult(PropertyActivity.this, WalletChargeActivity.class, 24);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts an empty parameter map, signed by RequestSigner, to the wallet-data endpoint and
     * parses the reply with Gson into ProtocolPropertyWallet. The same call runs again from
     * onActivityResult to refresh the data.
     */
    private void initStatusBar() {
        Map<String, Object> params = new HashMap<>();
        ((PostFormBuilder) OkHttpUtils.post().url("https://api.wallet-service.example/v2/member-wallet/get-member-wallet-data").tag(this)).params(RequestSigner.addSignature(this, params))
                .build().execute(new FastCallback<ProtocolPropertyWallet>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolPropertyWallet o, int i) {
                onWalletResponse((ProtocolPropertyWallet) o, i);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the dialog is hidden. The wallet field and the views keep their
                // previous values.
                hideLoadingDialogSafely();
            }

            public void onWalletResponse(ProtocolPropertyWallet response, int id) {
                hideLoadingDialogSafely();
                // Only code "0" counts as success. Any other code, or a null reply, leaves the
                // earlier wallet and the shown amounts untouched.
                if (response != null && response.getCode().equals("0")) {
                    wallet = response;
                    showWalletData(response);
                }
            }
        });
    }

    /**
     * 检查是否锁定和提现
     *
     * @param usablemoney 可提现金额
     * @param type        钱包类型（"1" 或 "2"）
     **/
    private void checkLockAndWithdraw(String usablemoney, String type) {
        // Queries the account lock state with a signed empty form before allowing a withdrawal.
        // The callback captures usablemoney and type and passes them on only when the reply says
        // the account is not locked.
        Map params = new HashMap<>();
        ((PostFormBuilder) OkHttpUtils.post().tag(this).url("https://api.wallet-service.example/v2/set-accoun/get-lock"))
                .params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg o, int i) {
                onLockResponse((ProtocolResultMsg) o, i);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
            }

            public void onLockResponse(ProtocolResultMsg response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    // Code "0" means the account is not locked. The withdraw screen opens with the
                    // amount and wallet type, using request code 23 so that a successful
                    // withdrawal triggers a wallet reload.
                    if (response.getCode().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString(IntentExtras.walletMoneyKey, usablemoney);
                        bundle.putString("wallettype", type);
                        launchActivityForResultWithExtras(PropertyActivity.this, WithDrawActivity.class, bundle, 23);
                    } else if (response.getCode().equals("1")) { // 锁
                        Bundle bundle = new Bundle();
                        bundle.putString("lock_time", response.getMsg());
                        launchActivity(PropertyActivity.this, UnModifyPayPasswordActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * Copies the reply's string fields straight into the views. Only the rate gets extra text:
     * "3.5" is shown as "3.5%". The total goes through NumberRunningTextView.setContent rather
     * than setText.
     */
    private void showWalletData(ProtocolPropertyWallet response) {
        yesterdayRate.setText(response.getRate() + "%");
        totalProperty.setContent(response.getTotal_money());
        walletChargeMoney.setText(response.getProfit_money());
        walletRentMoney.setText(response.getLease_money());
        walletUsableMoney.setText(response.getBalance_money());
        yesterdayEarnings.setText(response.getYesterday_money());
        totalEarnings.setText(response.getTotal_profit());
        usableWithdrawEarnings.setText(response.getWithdraw_profit_money());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from withdraw (23) or charge (24) reloads the wallet. Cancelled returns
        // and other request codes just pass on to super.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 23 || requestCode == 24) {
                    initStatusBar();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
