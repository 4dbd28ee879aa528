/*
 * Shows a paged list of wallet detail entries with pull-to-refresh and load-more, headed by a rate
 * and an amount passed in by the caller. onCreate reads the extras, builds the header and list,
 * and starts an automatic refresh 150 ms later. Both refresh and onCancel2 go through loadDetails,
 * using isLoading so only one request runs at a time and isRefreshing to decide whether the list
 * is cleared before new rows are appended.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.CurrencyDetailAdapter;
import com.cylalia.bean.ProtocolCurrencyDetail;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RedPacket_DetailActivity extends BaseAppcompatActivity implements LoadMoreListView.LoadMoreListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.frame_refresh_layout)
    PtrRefreshLayout frameRefreshLayout;
    @BindView(R.id.listview)
    LoadMoreListView listview;
    @BindView(R.id.background_layout)
    LinearLayout backgroundLayout;
    @BindView(R.id.image_view)
    ImageView imageView;
    private CurrencyDetailAdapter adapter;
    /**
     * Set before each request and cleared in both callbacks; while true, refresh and load-more
     * requests are ignored.
     */
    private boolean isLoading;
    /**
     * True for a refresh (offset 0), which replaces the list; false for load-more, which appends.
     */
    private boolean isRefreshing;
    private List<ProtocolCurrencyDetail.Data> detailList = new ArrayList<ProtocolCurrencyDetail.Data>();
    private View headerView;
    private TextView yesterdayRateView;
    private TextView totalMoneyView;
    private String yesMoney ="";
    private String rate ="";
    /**
     * Sent as the type parameter on every request made by this screen.
     */
    private String type ="4";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        ButterKnife.bind(this);
        initStatusBar();
        initViews();
        // Deferred 150 ms through the layout's message queue instead of being run directly in
        // onCreate.
        frameRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameRefreshLayout.autoRefresh(true);
            }
        },150);
    }

    private void initStatusBar() {
        // Must run before initViews, because the header texts are built from rate and yesMoney.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            rate =bundle.getString("property_rate","");
            yesMoney =bundle.getString("property_yes_money","");
        }
    }

    private void initViews() {
        titleCenter.setText(getResources().getString(R.string.red_packet_detail_recored));
        back.setOnClickListener(clickListener);
        frameRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Delegates to checkContentCanBePulledDown, using the list as the content view.
                return PtrHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        // Hidden until a response brings at least one row. Inflated without a parent because the
        // list adds it as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.red_packet_detail_header, null);
        headerView.setVisibility(View.GONE);
        yesterdayRateView = (TextView) headerView.findViewById(R.id.yesterday_rate);
        // E.g. a property_rate of "3.5" is shown as "3.5%".
        yesterdayRateView.setText(rate+"%");
        totalMoneyView = (TextView) headerView.findViewById(R.id.total_money);
        totalMoneyView.setText(String.format(getResources().getString(R.string.red_packet_total),yesMoney));
        adapter = new CurrencyDetailAdapter(this, detailList);
        // The header is added before setAdapter so the list includes it in the wrapped adapter.
        listview.addHeaderView(headerView);
        listview.setAdapter(adapter);
        listview.setOnLoadMoreListener(this);
    }

    /**
     * num is the offset of the first row wanted: 0 on refresh, or the current row count on
     * load-more, so with 20 rows loaded the next request asks from 20.
     */
    private void loadDetails(String type, int num) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("num", String.valueOf(num));
        params.put("type", type);
        OkHttpUtils.
                post()
                .tag(this)
                .url("https://api.app-backend.example/v1/wallet/get-detailed")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolCurrencyDetail>(new GsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears the loading flag and ends the pull animation so the user can
                        // retry; isRefreshing is left as it was.
                        isLoading = false;
                        hideLoadingDialogSafely();
                        frameRefreshLayout.refreshComplete();
                        headerView.setVisibility(View.GONE);
                        EmptyStateHelper.showNoNetworkState(RedPacket_DetailActivity.this, detailList, imageView, backgroundLayout);
                        ErrorToaster.showErrorToast(id, e.getMessage(), RedPacket_DetailActivity.this);

                    }

                    @Override
                    public void onResponse(ProtocolCurrencyDetail response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // A refresh clears the old rows only once a response arrives, so a
                            // failed refresh keeps the rows that were already shown.
                            if (isRefreshing) {
                                detailList.clear();
                            }
                            detailList.addAll(response.getData());
                            if (detailList.size() > 0) {
                                headerView.setVisibility(View.VISIBLE);
                            } else {
                                headerView.setVisibility(View.GONE);
                            }
                        }
                        // When response is null, no further page is assumed.
                        EmptyStateHelper.updateListEmptyState(detailList, imageView, backgroundLayout,
                                listview, response != null ? response.getNext() : "0", getResources().getDrawable(R.mipmap.un_property));
                        // Runs whether or not the response was null, so the empty view and the
                        // list always match detailList.
                        adapter.notifyDataSetChanged();
                        // Cleared only after the list is updated, so a load-more cannot start from
                        // a stale row count.
                        isLoading = false;
                        frameRefreshLayout.refreshComplete();
                    }
                });
    }

    private void refresh() {
        if (!isLoading) {
            // Re-enables load-more, since a refresh starts paging again from the first row.
            listview.setLoadComplete(false);
            isLoading = true;
            isRefreshing = true;
            loadDetails(type, 0);
        }
    }

    @Override
    public void onCancel2() {
        if (!isLoading) {
            isRefreshing = false;
            isLoading = true;
            loadDetails(type, detailList.size());
        }
    }


    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
            }
        }
    };
}
