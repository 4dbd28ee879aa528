/*
 * Lets the user choose a member level and then a deposit tier for the card id from the launching
 * intent, shows the combined price, and submits the choice for payment. onCreate builds a header
 * holding the level list above the main list of deposits, and loadUpgradeLevels fills levels from
 * the server before revealing the content. Level taps reach onEvent, which swaps in that level's
 * deposit tiers and resets the total; deposit taps reach onNamedValue, which adds the deposit
 * price to memberPrice and enables the pay button. The pay button opens a PayDialog whose onResult
 * calls submitUpgrade, and a successful reply goes to PayManager; an onActivityResult carrying
 * status 0 then returns RESULT_OK and finishes.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.DepositAdapter;
import com.cylalia.adapter.UpgradeAdapter;
import com.cylalia.bean.ProtocolAddMember;
import com.cylalia.bean.Protocoupgrade;
import com.cylalia.dialog.PayDialog;
import com.cylalia.pay.PayManager;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.NamedValueListener;
import com.cylalia.listener.ResultCallback;
import com.cylalia.listener.StringIntCallback;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ListViewHelper;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UpgradeActivity extends BaseAppcompatActivity implements StringIntCallback, ResultCallback, NamedValueListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * Level list held inside the header view; after levels load,
     * ListViewHelper.setListViewHeightBasedOnChildren is applied to it.
     */
    private ListView headerListView;
    @BindView(R.id.all_price_text)
    TextView allPriceText;
    @BindView(R.id.all_price)
    TextView allPrice;
    @BindView(R.id.go_pay)
    TextView goPay;
    @BindView(R.id.go_pay_layout)
    LinearLayout goPayLayout;
    @BindView(R.id.linearLayout)
    FrameLayout linearLayout;
    private UpgradeAdapter levelAdapter;
    private DepositAdapter depositAdapter;
    /**
     * Backing list of levelAdapter; it is only changed in place with addAll, so the adapter keeps
     * the same reference.
     */
    private List<Protocoupgrade.Data> levels = new ArrayList<>();
    /**
     * Backing list of depositAdapter; it is refilled with clear and addAll on every level
     * selection, never replaced.
     */
    private List<Protocoupgrade.Data.Deposit> deposits = new ArrayList<>();
    /**
     * memberLevelId is set when a level is selected and depositLevelId when a deposit is selected;
     * both are sent by submitUpgrade and are null until the first pick.
     */
    private String memberLevelId, depositLevelId;
    private LinearLayout depositLayout;
    private TextView memberPriceText;
    /**
     * Price string of the selected level; onNamedValue parses it as a double, so it must stay
     * numeric once a deposit can be tapped.
     */
    private String memberPrice = "";
    /**
     * Card id from the "card_id" extra; it stays null when the intent has no extras, because the
     * exception is caught.
     */
    private String cardId;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.upgrade_layout);
        ButterKnife.bind(this);
        initStatusBar();
        // getExtras() can return null, and the resulting exception is swallowed, so loading
        // continues with whatever cardId holds.
        try {
            cardId = getIntent().getExtras().getString("card_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content stays hidden until a successful level load makes it visible.
        linearLayout.setVisibility(View.GONE);
        showLoadingDialog();
        loadUpgradeLevels(cardId);
    }

    private void initStatusBar() {
        titleCenter.setText(getResources().getString(R.string.upgrade));
        // The header holds the level list, the deposit section and the member price label; it is
        // inflated with no parent.
        View headeview = LayoutInflater.from(this).inflate(R.layout.upgrade_header, null);
        headerListView = headeview.findViewById(R.id.header_listview);
        depositLayout = headeview.findViewById(R.id.yajin_layout);
        memberPriceText = headeview.findViewById(R.id.member_price);
        // The header is added before setAdapter is called on the same list; older Android releases
        // throw if a header is added after an adapter is set.
        listview.addHeaderView(headeview);
        levelAdapter = new UpgradeAdapter(this, levels);
        // The activity listens to both adapters: onEvent indexes levels and onNamedValue indexes
        // deposits, so each must receive positions from the matching list.
        levelAdapter.setCheckListener(this);
        depositAdapter = new DepositAdapter(this, deposits);
        depositAdapter.setCheckListener(this);
        headerListView.setAdapter(levelAdapter);
        listview.setAdapter(depositAdapter);
        back.setOnClickListener(clickListener);
        goPayLayout.setOnClickListener(clickListener);
    }

    /**
     * One debounced listener serves the back button and the pay layout, dispatching on the view
     * id.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.go_pay_layout:
                    // The dialog gets the total exactly as displayed, currency prefix included,
                    // plus cardId; its choice comes back through onResult.
                    PayDialog padialog = new PayDialog(UpgradeActivity.this, allPrice.getText().toString(), cardId);
                    padialog.setOnPayListener(UpgradeActivity.this);
                    padialog.show();
                    break;
            }
        }
    };

    /**
     * Posts the signed card_id and tags the request with this activity; a response code of "0"
     * appends the returned levels.
     */
    private void loadUpgradeLevels(String card_id) {
        Map<String, String> params = new HashMap<>();
        params.put("card_id", card_id);
        String url = "https://api.app-backend.example/api/member-update";
        OkHttpUtils.post().url(url).tag(this).params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<Protocoupgrade>(new GsonGenericsSerializator()) {

                    public void onResponse(Protocoupgrade response, int id) {
                        onLevelsResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the loading dialog is hidden, so the content area stays
                        // hidden.
                        hideLoadingDialogSafely();
                    }

                    public void onLevelsResponse(Protocoupgrade response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // The server message is toasted for any non-null response, whether or
                            // not the code is "0".
                            ToastUtil.showToast(UpgradeActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // Levels are appended without clearing; onCreate is the only
                                // caller.
                                levels.addAll(response.getData());
                                levelAdapter.notifyDataSetChanged();
                                // The deposit section stays hidden until a level is selected in
                                // onEvent.
                                depositLayout.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                                ListViewHelper.setListViewHeightBasedOnChildren(headerListView);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the level and deposit choice with the pay type; pay_type is final so the callback can
     * hand it to PayManager.
     */
    private void submitUpgrade(String update_type, String card_id, String member_level_id, String deposit_level_id, final String pay_type) {
        Map<String, String> params = new HashMap<>();
        params.put("update_type", update_type);
        params.put("card_id", card_id);
        params.put("member_level_id", member_level_id);
        params.put("deposit_level_id", deposit_level_id);
        params.put("pay_type", pay_type);
        String url = "https://api.app-backend.example/api/member-and-deposit-update";
        OkHttpUtils.post().url(url).tag(this).params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<ProtocolAddMember>(new GsonGenericsSerializator()) {

                    public void onResponse(ProtocolAddMember response, int id) {
                        onSubmitResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    public void onSubmitResponse(ProtocolAddMember response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(UpgradeActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // On success the returned data and the same pay type go to
                                // PayManager.
                                PayManager.getInstance().pay(UpgradeActivity.this, pay_type, response.getData());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Payment result
                case 3231:
                    // A missing extra defaults to 0, which is handled the same as a reported
                    // status of 0.
                    int m_PayReturnStatus = data.getIntExtra("m_PayReturnStatus", 0);
                    if (m_PayReturnStatus == 0) {
                        // The pay button is disabled before finishing, so it cannot be tapped
                        // again while the activity closes.
                        goPayLayout.setEnabled(false);
                        onCancel2();
                    }
                    break;
            }
        }
    }

    /**
     * Returns RESULT_OK with an empty intent to the caller and closes through finishWithCleanup.
     */
    public void onCancel2() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }

    @Override
    public void onResult(int paytype, String relationid) {
        showLoadingDialogSafely(getResources().getString(R.string.paying_hint));
        submitUpgrade("1", relationid, memberLevelId, depositLevelId, paytype + "");
    }

    /**
     * Type "1" unchecks the tapped level and resets both prices to 0.00 with pay disabled; any
     * other type makes the tapped level the only checked one.
     */
    @Override
    public void onEvent(String type, int position) {
        if (type.equals("1")) {
            levels.get(position).setIdchecked(false);
            deposits.clear();
            depositAdapter.notifyDataSetChanged();
            depositLayout.setVisibility(View.GONE);
            memberPriceText.setText(getResources().getString(R.string.doller) + "0.00");
            allPrice.setText(getResources().getString(R.string.doller) + "0.00");
            memberPrice = "0.00";
            goPayLayout.setBackground(getResources().getDrawable(R.drawable.gray_base_button));
            goPayLayout.setEnabled(false);
        } else {
            deposits.clear();
            // Single selection: every level is cleared before the tapped one is set.
            for (int i = 0; i < levels.size(); i++) {
                levels.get(i).setIdchecked(false);
            }
            levels.get(position).setIdchecked(true);
            deposits.addAll(levels.get(position).getDeposit_array());
            // Tier objects can keep a checked flag from an earlier visit to the same level, so all
            // are cleared and pay stays disabled until a deposit is tapped.
            clearDepositChecks(deposits);
            depositAdapter.notifyDataSetChanged();
            depositLayout.setVisibility(View.VISIBLE);
            memberPriceText.setText(getResources().getString(R.string.doller) + levels.get(position).getMember_money());
            // Until a deposit is chosen, the total equals the member price.
            allPrice.setText(getResources().getString(R.string.doller) + levels.get(position).getMember_money());
            memberPrice = levels.get(position).getMember_money();
            goPayLayout.setEnabled(false);
            goPayLayout.setBackground(getResources().getDrawable(R.drawable.gray_base_button));
            memberLevelId = levels.get(position).getMember_level_id();
        }
        // Runs for both branches so the level rows redraw their checked state.
        levelAdapter.notifyDataSetChanged();
    }

    public void clearDepositChecks(List<Protocoupgrade.Data.Deposit> depositlist) {
        for (int i = 0; i < depositlist.size(); i++) {
            depositlist.get(i).setIdchecked(false);
        }
    }

    /**
     * Type "1" unchecks the tapped deposit and reverts the total to memberPrice with pay disabled;
     * any other type checks only the tapped deposit and adds its price.
     */
    @Override
    public void onNamedValue(String type, int position) {
        double _allprice = 0.0;
        if (type.equals("1")) {
            deposits.get(position).setIdchecked(false);
            allPrice.setText(getResources().getString(R.string.doller) + memberPrice);
            goPayLayout.setBackground(getResources().getDrawable(R.drawable.gray_base_button));
            goPayLayout.setEnabled(false);
        } else {
            for (int i = 0; i < deposits.size(); i++) {
                deposits.get(i).setIdchecked(false);
            }
            deposits.get(position).setIdchecked(true);
            // Both strings must parse as numbers; for example, a deposit of "100.00" and
            // memberPrice "50.00" give 150.0, and the label shows the currency prefix followed by
            // "150.0".
            _allprice = Double.parseDouble(deposits.get(position).getDeposit_money()) + Double.parseDouble(memberPrice);
            allPrice.setText(getResources().getString(R.string.doller) + _allprice);
            goPayLayout.setBackground(getResources().getDrawable(R.drawable.login_red_button));
            goPayLayout.setEnabled(true);
            // Remembered for submitUpgrade; only a selected deposit enables the pay button.
            depositLevelId = deposits.get(position).getDeposit_level_id();
        }
        depositAdapter.notifyDataSetChanged();
    }
}
