/*
 * Lists nearby stores in a load-more list, fetched in pages from a store index request using the
 * latitude and longitude held by DDApplication. An automatic refresh 150 ms after creation and
 * pull-to-refresh both call refreshData, and the list's load-more callback calls onCancel2. Both
 * go through requestStores under the shared isLoading flag, and isRefresh chooses between
 * replacing and extending the stores list given to the adapter. A Handler turns location messages
 * into either a first-page request or a LocationFailDialog for error codes 12 and 13. Tapping a
 * row opens StoreDetailActivity, and tapping an address starts map navigation.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.cylalia.R;
import com.cylalia.adapter.StoreListAdapter;
import com.cylalia.bean.ProtocolStoreList;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.LocationFailDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.MapNavigation;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class StoreListActivity extends BaseAppcompatActivity implements StoreListAdapter.OnAddressClickListener, LoadMoreListView.LoadMoreListener {

    private DDApplication app;
    /**
     * Set to false when location fails with error code 12 or 13.
     */
    private boolean locationOk = true;
    private LoadMoreListView listView;
    private PtrRefreshLayout refreshLayout;
    private StoreListAdapter adapter;
    private ImageView emptyImage;
    private LinearLayout backgroundLayout;
    private ImageView backButton;
    private TextView titleView;
    private boolean isLoading;
    private boolean isRefresh;
    private int page = 0;
    /**
     * The adapter is built with this list, and responses change it in place with clear and addAll
     * before the adapter is notified.
     */
    private List<ProtocolStoreList.Data.Store> stores = new ArrayList<>();
    private List<String> locations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        ButterKnife.bind(this);

        ActivityTracker.getInstance().setStoreListActivity(this);

        initViews();

        // As with a manual pull, the first load goes through onRefreshBegin, so it shows the
        // header and respects isLoading.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 150);

    }

    private void initViews() {
        app = (DDApplication) getApplication();
        titleView = (TextView) findViewById(R.id.title_center);
        backButton = (ImageView) findViewById(R.id.back);
        titleView.setText(getResources().getString(R.string.store));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });

        refreshLayout = (PtrRefreshLayout) this.findViewById(R.id.frame_refresh_layout);
        emptyImage = (ImageView) findViewById(R.id.image_view);

        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // listView is assigned further down in initViews; the handler reads it only when a
                // pull is checked, after initViews has finished.
                return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        emptyImage = (ImageView) findViewById(R.id.image_view);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        listView = (LoadMoreListView) findViewById(R.id.load_more_list_view);
        adapter = new StoreListAdapter(StoreListActivity.this, stores);
        adapter.setAddressClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Bundle bundle = new Bundle();
                    // The row position indexes stores directly; a failure is only printed.
                    bundle.putString("store_id", stores.get(position).getId());
                    bundle.putString("store_name", stores.get(position).getName());
                    BaseAppcompatActivity.launchActivity(StoreListActivity.this, StoreDetailActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void refreshData() {
        if (!isLoading) {//load flag
            // Re-enables load-more in case an earlier page had reached the end of the data.
            listView.setLoadComplete(false);//can loadmore after load complete
            isLoading = true;
            isRefresh = true;
            requestStores(app.getLatitude(), app.getLongitude(), "0", "0");
        }
    }

    /**
     * load more data
     */
    @Override
    public void onCancel2() {
        if (!isLoading) {//load flag
            isRefresh = false;
            isLoading = true;
            // pagenum is an item offset, not a page number: with 20 stores loaded it sends "20".
            requestStores(app.getLatitude(), app.getLongitude(), "" + stores.size(), "0");
        }
    }

    private void requestStores(final String lat, final String lng, String pagenum, String orderby) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("pagenum", pagenum);
        params.put("orderby", orderby);
        OkHttpUtils
                .post()
                .url("https://api.shop-service.example/shop/index")
                .tag(this)
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolStoreList>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolStoreList response, int id) {
                        handleStoresResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The loading flag and refresh header are reset first. The list footer
                        // shows a network error only when stores exist, and the empty-state helper
                        // decides the full-screen view.
                        hideLoadingDialogSafely();
                        isLoading = false;
                        refreshLayout.refreshComplete();
                        if (stores.size() > 0) {
                            listView.showNetworkError();
                        }
                        EmptyStateHelper.showNoNetworkState(StoreListActivity.this, stores, emptyImage, backgroundLayout);
                        ErrorToaster.showErrorToast(id, e.getMessage(), StoreListActivity.this);
                    }

                    public void handleStoresResponse(ProtocolStoreList response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            try {
                                // Other codes leave stores unchanged, but the adapter is still
                                // notified.
                                if (response.getCode().equals("0")) {
                                    if (isRefresh) {
                                        stores.clear();
                                    }
                                    stores.addAll(response.getData().getList());
                                    // The server's next flag tells the helper whether load-more
                                    // should continue.
                                    EmptyStateHelper.updateListEmptyState(stores, emptyImage, backgroundLayout, listView, response.getNext(), getResources().getDrawable(R.mipmap.un_store));
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Runs for null responses and failed parsing too, so a new request can
                        // start afterwards.
                        refreshLayout.refreshComplete();
                        isLoading = false;
                    }


                });
    }


    /**
     * 666 means location failed. It hides the loading dialog and shows a LocationFailDialog for
     * error code 12 or 13 unless the activity is finishing. It then shows the empty state with no
     * further pages and stops the refresh header. 888 means a fix was stored, and it requests the
     * first page.
     */
    private void handleLocateState(int locateState, int errorCode) {
        switch (locateState) {
            case 666:
                hideLoadingDialogSafely();
                if (errorCode == 12) {
                    if (!StoreListActivity.this.isFinishing()) {
                        LocationFailDialog location_faildDialog = new LocationFailDialog(StoreListActivity.this, getResources().getString(R.string.location_hint), errorCode);
                        location_faildDialog.show();
                    }
                    locationOk = false;

                } else if (errorCode == 13) {
                    if (!StoreListActivity.this.isFinishing()) {
                        LocationFailDialog location_faildDialog = new LocationFailDialog(StoreListActivity.this, getResources().getString(R.string.location_hint_13), errorCode);
                        location_faildDialog.show();
                    }
                    locationOk = false;
                }
                EmptyStateHelper.updateListEmptyState(stores, emptyImage, backgroundLayout, listView, "0", getResources().getDrawable(R.mipmap.un_store));
                refreshLayout.refreshComplete();
                break;
            case 888:
                requestStores(app.getLatitude(), app.getLongitude(), "0", "0");
                break;

            default:
                break;
        }
    }

    /**
     * 10000 carries an AMapLocation. Its coordinates are stored in DDApplication as strings before
     * the check, and an empty country is treated as failure code 12. 10001 carries the Integer
     * error code directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    String country = aMapLocation.getCountry();
                    aMapLocation.getProvince();
                    aMapLocation.getCity();
                    aMapLocation.getDistrict();
                    app.setLatitude("" + aMapLocation.getLatitude());
                    app.setLongitude("" + aMapLocation.getLongitude());
                    if (!StringUtils.isEmpty(country)) {
                        handleLocateState(888, 0);
                    } else {
                        handleLocateState(666, 12);
                    }

                    break;
                case 10001:
                    handleLocateState(666, (Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onAddressClick(int position) {
        // Navigates to the tapped store's coordinates, labelled with its name.
        MapNavigation.navigateTo(this, app, stores.get(position).getLat(), stores.get(position).getLng(), stores.get(position).getName());
    }
}
