/*
 * Shows a paged list of wallet detail records whose kind is chosen from the title passed in the
 * launching intent. onCreate reads the title, maps it to a type code, wires the pull-to-refresh
 * layout and the load-more list, then schedules an automatic refresh. A pull or the auto refresh
 * calls refreshData for offset 0, and the list's load-more callback calls onCancel2 for an offset
 * equal to the rows already held. Both go through loadData, whose callback fills the shared
 * dataList and updates the adapter and empty state. The isLoading flag lets only one request run
 * at a time, and isRefresh tells the response whether to replace or append.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.CurrencyDetailAdapter3;
import com.cylalia.bean.ProtocolCurrencyDetail;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Wallet_DetailActivity extends BaseAppcompatActivity implements LoadMoreListView.LoadMoreListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.default_image)
    ImageView imageView;
    @BindView(R.id.background_layout)
    LinearLayout backgroundLayout;
    @BindView(R.id.frame_refresh_layout)
    PtrRefreshLayout frameRefreshLayout;
    @BindView(R.id.ListView)
    LoadMoreListView listview;
    private CurrencyDetailAdapter3 adapter;
    /**
     * Shared row list handed to the adapter, so changing it and then calling notifyDataSetChanged
     * is how the screen updates; its size also serves as the next paging offset.
     */
    private List<ProtocolCurrencyDetail.Data> dataList = new ArrayList<>();

    private String title = "";
    /**
     * True from the moment a request is sent until its success or error callback runs; refreshData
     * and onCancel2 both do nothing while it is set.
     */
    private boolean isLoading;
    /**
     * Set by refreshData and cleared by onCancel2; it makes handleResponse clear dataList before
     * appending the new page.
     */
    private boolean isRefresh;
    /**
     * Stays empty when the title matches none of the mapped titles.
     */
    private String type = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail);
        ButterKnife.bind(this);

        // resolveType runs before initViews because initViews writes title into the header.
        resolveType();
        initViews();


        // After 150 ms the layout refreshes itself, which reaches onRefreshBegin and so
        // refreshData, loading the first page without a user pull.
        frameRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameRefreshLayout.autoRefresh(true);
            }
        }, 150);
    }

    private void resolveType(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // A missing key gives the empty string, keeping title non-null for setText and for the
            // switch in mapTitleToType, since switching on a null String throws.
            title = bundle.getString("property_center_title","");
        }
        mapTitleToType();
    }

    // Maps the page title to the detail type sent to the server
    private void mapTitleToType(){
        // Titles other than the five cases leave type unchanged, so loadData then sends an empty
        // type.
        switch (title){
            case "总明细":
                type = "1";
                break;
            case "可用余额明细":
                type = "2";
                break;
            case "在租首饰明细":
                type = "3";
                break;
            case "累计奖励明细":
                type = "5";
                break;
            case "奖励余额明细":
                type = "6";
                break;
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

    private void initViews() {
        titleCenter.setText(title);
        back.setOnClickListener(clickListener);

        frameRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list itself can be pulled, tested on listview
                // rather than on the content view passed in.
                return PtrHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        adapter = new CurrencyDetailAdapter3(this, dataList);
        listview.setAdapter(adapter);
        listview.setOnLoadMoreListener(this);
    }

    /**
     * num is sent as a row offset: refreshData passes 0 and onCancel2 passes dataList.size(), so
     * with 20 rows shown the request carries num=20.
     */
    private void loadData(String type, int num) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("num", String.valueOf(num));

        // The parameter map passes through RequestSigner.addSignature before posting, and the
        // response body is parsed into ProtocolCurrencyDetail by the Gson-based serializer.
        OkHttpUtils.post().tag(this).url("https://api.wallet-app.example/v1/wallet/get-detailed")
                .params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<ProtocolCurrencyDetail>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolCurrencyDetail o, int i) {
                        handleResponse((ProtocolCurrencyDetail) o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // isLoading is cleared so the next pull or load-more can retry; dataList
                        // is left as it was and handed to the no-network state helper.
                        isLoading = false;
                        hideLoadingDialog();
                        ErrorToaster.showErrorToast(id, e.getMessage(), Wallet_DetailActivity.this);

                        EmptyStateHelper.showNoNetworkState(Wallet_DetailActivity.this, dataList, imageView, backgroundLayout);
                        // Ends the pull animation on failure as well as on success.
                        frameRefreshLayout.refreshComplete();
                    }

                    public void handleResponse(ProtocolCurrencyDetail response, int id) {
                        hideLoadingDialog();

                        if (response != null) {
                            // On refresh the old rows are dropped just before the first page is
                            // added, so the two are never mixed; a null response leaves dataList
                            // untouched even on refresh.
                            if (isRefresh) {
                                dataList.clear();
                            }
                            dataList.addAll(response.getData());
                        }

                        // When response is null, no further page is assumed.
                        EmptyStateHelper.updateListEmptyState(dataList, imageView, backgroundLayout, listview, response != null ? response.getNext() : "0", getResources().getDrawable(R.mipmap.un_property));

                        adapter.notifyDataSetChanged();
                        // Cleared only after the rows, empty state and adapter are updated.
                        isLoading = false;
                        frameRefreshLayout.refreshComplete();
                    }
                });
    }

    private void refreshData() {
        if (!isLoading) {
            // Resets the list's load-complete state to false before loading again from offset 0.
            listview.setLoadComplete(false);
            isLoading = true;
            isRefresh = true;
            loadData(type, 0);
        }
    }

    @Override
    public void onCancel2() {
        if (!isLoading) {
            isRefresh = false;
            isLoading = true;
            loadData(type, dataList.size());
        }
    }

}
