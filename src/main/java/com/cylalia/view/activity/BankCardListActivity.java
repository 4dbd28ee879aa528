/*
 * Lists the user's bank cards with pull-to-refresh and an add-card header, and routes taps to the
 * detail and bind screens. Loading starts shortly after onCreate through the refresh layout, whose
 * onRefreshBegin calls refreshBankCards; the isLoading flag keeps at most one list request in
 * flight. The card data is a single mutable list shared with the adapter and refilled by each
 * successful load. Adding a card first asks the server for password and card state, then branches
 * to the bind, certification, lock or set-password screens. RESULT_OK from the bind or detail
 * screen triggers a full reload.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.BankCardAdapter;
import com.cylalia.bean.ProtocolBankCardList;
import com.cylalia.bean.ProtocolCheck;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.CertificationDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.RequestSigner;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.ViewUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.OnSingleClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
 * 银行卡列表
 */
public class BankCardListActivity extends BaseAppcompatActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.listview)
    LoadMoreListView listview;
    @BindView(R.id.frame_refresh_layout)
    PtrRefreshLayout frameRefreshLayout;

    private BankCardAdapter adapter;
    /**
     * Handed to BankCardAdapter and then changed in place, so each change is followed by
     * notifyDataSetChanged. The item click handler indexes into this list after subtracting the
     * header.
     */
    private List<ProtocolBankCardList.Data> bankCards = new ArrayList<>();
    private View headerView;
    private LinearLayout backgroundLayout;
    private LinearLayout headerLayout;
    private ImageView emptyImage, addBankCardButton;
    /**
     * isLoading is set when a load starts and cleared in both callbacks. isRefreshing is set
     * before each load and tells the success path to clear the old cards first.
     */
    private boolean isLoading, isRefreshing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        // Registered with ActivityTracker so it can be closed together with other activities.
        ActivityTracker.getInstance().setBankCardListActivity(this);
        ButterKnife.bind(this);
        initViews();
        // The first load starts 150 ms after onCreate by asking the refresh layout to
        // auto-refresh. The request itself comes from onRefreshBegin below.
        frameRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameRefreshLayout.autoRefresh(true);
            }
        }, 150);
    }

    /*
     * 初始化Views
     */
    private void initViews() {
        titleCenter.setText(getResources().getString(R.string.mine_bank_card));
        back.setOnClickListener(clickListener);

        emptyImage = (ImageView) findViewById(R.id.image_view);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        frameRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is judged on the list view, not on the content view passed in.
                return PtrHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshBankCards();
            }
        });

        // The header holds the add-card button. It is added before setAdapter, which older
        // platform versions require, and becomes list position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.bank_card_item_headerview, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        addBankCardButton = (ImageView) headerView.findViewById(R.id.add_bank_card);
        ViewUtils.applyAddCardIcon(this, addBankCardButton);

        listview = (LoadMoreListView) findViewById(R.id.listview);
        listview.addHeaderView(headerView);
        adapter = new BankCardAdapter(this, bankCards);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是头部视图
                if (position < 1 || position > bankCards.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The cast needs the card type to be Serializable. Request code 24 matches the
                // reload case in onActivityResult.
                bundle.putSerializable("bank_card", (Serializable) bankCards.get(position - 1));
                bundle.putInt("bank_card_position", position - 1);
                BaseAppcompatActivity.launchActivityForResultWithExtras(BankCardListActivity.this, BankCardDetailActivity.class, bundle, 24);
            }
        });

        addBankCardButton.setOnClickListener(clickListener);
    }

    /*
     * 刷新
     */
    private void refreshBankCards() {
        // A refresh asked for while a load is running is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            isRefreshing = true;
            loadBankCardList("1");
        }
    }

    /*
     * 查询所有银行卡
     */
    private void loadBankCardList(String type) {
        // Type is always "1", because refreshBankCards is the only caller.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.app.example/v2/bankcard/get-bank-card-list")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolBankCardList>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolBankCardList response, int id) {
                        handleResponse((ProtocolBankCardList) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // Clearing isLoading lets the next pull start a new request. The list
                        // keeps its old cards and shows the network error only when it has some.
                        // The add-card header is hidden, and the list goes to EmptyStateHelper for
                        // the no-network state.
                        isLoading = false;
                        frameRefreshLayout.refreshComplete();
                        if (bankCards.size() > 0) {
                            listview.showNetworkError();
                        }
                        headerLayout.setVisibility(View.GONE);
                        ErrorToaster.showErrorToast(id, e.getMessage(), BankCardListActivity.this);
                        EmptyStateHelper.showNoNetworkState(BankCardListActivity.this, bankCards, emptyImage, backgroundLayout);
                    }

                    public void handleResponse(ProtocolBankCardList response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // The server message is toasted for every non-null answer, success
                            // included.
                            ToastUtil.showToast(BankCardListActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // With isRefreshing set, the old cards are replaced rather than
                                // appended to.
                                if (isRefreshing) {
                                    bankCards.clear();
                                }
                                bankCards.addAll(response.getData());
                                // The add-card header shows below ten cards and hides at ten or
                                // more: 9 cards keep it, and 10 remove it.
                                if (bankCards.size() >= 10) {
                                    headerLayout.setVisibility(View.GONE);
                                } else {
                                    headerLayout.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The refresh indicator and isLoading are reset whatever the code,
                        // including a null answer, so no answer blocks later refreshes.
                        frameRefreshLayout.refreshComplete();
                        isLoading = false;
                    }
                });
    }

    /*
     * 检查支付密码及银行卡状态
     */
    private void checkCardState() {
        Map<String, String> params = new HashMap<>();
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.app.example/v2/book/get-password-state")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolCheck>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolCheck response, int id) {
                        handleResponse((ProtocolCheck) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed state check only hides the loading dialog shown by the add-card
                        // click; no screen opens and no toast appears.
                        hideLoadingDialogSafely();
                    }

                    public void handleResponse(ProtocolCheck response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // Code "0" branches on card_state. "1" opens binding with bind_type
                            // "1" under request code 23, "3" shows the certification prompt with
                            // this handler, and any other value opens certification directly. Code
                            // "1" passes the server message on as lock_time, and every other code
                            // opens the set-password screen.
                            if (response.getCode().equals("0")) {
                                if (response.getCard_state().equals("1")) {//绑定界面
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bind_type", "1");
                                    BaseAppcompatActivity.launchActivityForResultWithExtras(BankCardListActivity.this, BindBankCardActivity.class, bundle, 23);
                                } else if (response.getCard_state().equals("3")) {//实名认证提示
                                    CertificationDialog certificationDialog = new CertificationDialog(BankCardListActivity.this, handler);
                                    certificationDialog.show();
                                } else {//实名认证界面
                                    BaseAppcompatActivity.launchActivity(BankCardListActivity.this, CertificationActivity.class);
                                }
                            } else if (response.getCode().equals("1")) {//密码锁定
                                Bundle bundle = new Bundle();
                                bundle.putString("lock_time", response.getMsg());
                                BaseAppcompatActivity.launchActivity(BankCardListActivity.this, UnModifyPayPasswordActivity.class, bundle);
                            } else {//设置密码界面
                                BaseAppcompatActivity.launchActivity(BankCardListActivity.this, SetPayPasswordActivity.class);
                            }
                        }
                    }
                });
    }

    OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.add_bank_card:
                    // The loading dialog is shown before the request, and both callbacks of
                    // checkCardState hide it.
                    showLoadingDialog();
                    checkCardState();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Given to CertificationDialog. Message 784 opens the same certification screen as the
     * card_state fallback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 784://去实名认证
                    BaseAppcompatActivity.launchActivity(BankCardListActivity.this, CertificationActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * 处理返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from request codes 23 and 24 reloads. The reload goes through
        // refreshBankCards, so it is skipped while a load is running, and the position extra from
        // the detail screen is not read.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 23://绑定银行卡
                    case 24://银行卡详情
                        refreshBankCards();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // super is called after handling, for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
