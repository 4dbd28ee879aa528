/*
 * Shows the wallet balance and rule text loaded from the server, and routes to the detail, top-up
 * and withdraw screens. onCreate binds views, registers with ActivityTracker and calls
 * loadWalletInfo, whose success stores the response in currency and shows a notice when frozen
 * money is positive. A withdraw tap first calls checkWithdrawLock: code "0" opens WithDrawActivity
 * with the stored money, and code "1" opens UnModifyPayPasswordActivity. A RESULT_OK return from
 * the withdraw (23) or top-up (24) screen reloads the wallet info.
 */
package com.cylalia.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolCurrency;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WalletActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.currency_rule)
    TextView currencyRule;
    @BindView(R.id.withdraw)
    TextView withdraw;
    @BindView(R.id.money_hint)
    TextView moneyHint;
    @BindView(R.id.wallet_cncel)
    ImageView walletCncel;
    @BindView(R.id.notify_layout)
    LinearLayout notifyLayout;
    @BindView(R.id.pay_wallet)
    TextView payWallet;
    /**
     * This stays null until the first successful load. A withdraw tap before that does nothing
     * inside onLockResponse.
     */
    private ProtocolCurrency currency;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.currency_layout);
        ButterKnife.bind(this);
        ActivityTracker.getInstance().onActivityCreated(this);
        initTitleBar();
        // The dialog shown here is hidden by both callbacks of loadWalletInfo.
        showLoadingDialog();
        loadWalletInfo();
    }

    private void initTitleBar() {
        titleCenter.setText(getResources().getString(R.string.mine_jwelry_coin));
        titleRight.setText(getResources().getString(R.string.detail_recored));
        // All five clickable views share one debounced listener that dispatches on the view id.
        back.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);
        payWallet.setOnClickListener(clickListener);
        withdraw.setOnClickListener(clickListener);
        walletCncel.setOnClickListener(clickListener);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.title_right:
                    BaseAppcompatActivity.launchActivity(WalletActivity.this, Wallet_DetailActivity.class);
                    break;
                case R.id.pay_wallet:
                    // Request code 24 is matched in onActivityResult to reload the balance after a
                    // top-up.
                    BaseAppcompatActivity.launchActivityForResult(WalletActivity.this, WalletChargeActivity.class, 24);
                    break;
                case R.id.withdraw:
                    // Withdrawal is gated by the server's lock check rather than opened directly.
                    checkWithdrawLock();
                    break;
                case R.id.wallet_cncel:
                    // Hides the notice only until the next successful load with positive frozen
                    // money shows it again.
                    notifyLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Sends only the signature fields built from an empty map; any code other than "0" or "1"
     * leads nowhere.
     */
    private void checkWithdrawLock() {
        Map<String, String> params = new HashMap<>();
        String url = "https://api.app-backend.example/v2/set-accoun/get-lock";
        OkHttpUtils.post().url(url).tag(this).params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    public void onResponse(ProtocolResultMsg response, int id) {
                        onLockResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    public void onLockResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            if (response.getCode().equals("0") && currency != null) {
                                Bundle bundle = new Bundle();
                                // Passes the available money, not the total, with wallettype "1",
                                // under request code 23 so a RESULT_OK return reloads the wallet.
                                bundle.putString(IntentExtras.walletMoneyKey, currency.getMoney());
                                bundle.putString("wallettype", "1");
                                BaseAppcompatActivity.launchActivityForResultWithExtras(WalletActivity.this, WithDrawActivity.class, bundle, 23);
                            } else if (response.getCode().equals("1")) {
                                //冻结状态
                                Bundle bundle = new Bundle();
                                // The server message is forwarded as lock_time.
                                bundle.putString("lock_time", response.getMsg());
                                BaseAppcompatActivity.launchActivity(WalletActivity.this, UnModifyPayPasswordActivity.class, bundle);
                            }
                        }
                    }
                });
    }

    /**
     * Called from onCreate and after RESULT_OK returns for 23 and 24; each success replaces
     * currency.
     */
    private void loadWalletInfo() {
        Map<String, String> params = new HashMap<>();
        String url = "https://api.app-backend.example/v1/wallet/get-wallet-info";
        OkHttpUtils.post().url(url).tag(this).params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<ProtocolCurrency>(new GsonGenericsSerializator()) {

                    public void onResponse(ProtocolCurrency response, int id) {
                        onWalletInfoResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // Failures here are also reported to the user through ErrorToaster with
                        // the callback id and exception message.
                        ErrorToaster.showErrorToast(id, e.getMessage(), WalletActivity.this);
                    }

                    @SuppressLint("StringFormatMatches")
                    public void onWalletInfoResponse(ProtocolCurrency response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // The server message is toasted for any non-null response.
                            ToastUtil.showToast(WalletActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                currency = response;
                                // The balance label uses total_money, while withdraw and the hint
                                // use money.
                                price.setText(TextFormatUtil.formatPrice(WalletActivity.this, response.getTotal_money()));
                                currencyRule.setText(response.getWallet_rule());
                                // frozen_money must parse as a number; for example, "12.50" shows
                                // the notice and hint, while "0" hides both.
                                if (Double.parseDouble(response.getFrozen_money()) > 0) {
                                    notifyLayout.setVisibility(View.VISIBLE);
                                    moneyHint.setVisibility(View.VISIBLE);
                                    // The money_hint format receives money first and frozen money
                                    // second.
                                    moneyHint.setText(String.format(getResources().getString(R.string.money_hint), response.getMoney(), response.getFrozen_money()));
                                } else {
                                    moneyHint.setVisibility(View.GONE);
                                    notifyLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload; other result codes pass straight to super.
        switch (resultCode) {
            case RESULT_OK:
                // Reload after a withdrawal or a top-up
                if (requestCode == 23 || requestCode == 24) {
                    loadWalletInfo();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
