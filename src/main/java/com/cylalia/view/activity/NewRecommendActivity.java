/*
 * Shows a two-column list of goods for one banner campaign, loaded page by page from the
 * active-list service with pull-to-refresh and load-more. Both paths go through requestActiveList:
 * refreshData asks from offset 0 and replaces the list, while onCancel2 asks from the current item
 * count and appends. The shared loading flag lets only one request run at a time, and isRefreshing
 * tells the reply whether to clear the list first. Tapping an item opens a detail screen for a
 * result.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.RecommendShopAdapter;
import com.cylalia.bean.ProtocolActive;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.HeaderWrapperAdapter;
import com.cylalia.widget.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewRecommendActivity extends BaseAppcompatActivity implements View.OnClickListener,LoadMoreListView.LoadMoreListener {

    private LoadMoreListView listView;
    private HeaderWrapperAdapter wrapperAdapter;
    private RecommendShopAdapter adapter;
    private ImageView backButton,emptyImage;
    private TextView titleCenter;
    private PtrRefreshLayout refreshLayout;
    private LinearLayout backgroundLayout;
    private int screenWidth = 0;
    /**
     * loading is true while a request is in flight; isRefreshing records whether that request
     * should replace rather than extend activeList.
     */
    private boolean loading,isRefreshing;
    private String bannerId = "";
    private String title = "";

    private List<ProtocolActive.Data> activeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(IntentExtras.bannerNameKey, "");
            bannerId = bundle.getString(IntentExtras.bannerIdKey, "");
        }
        initViews();
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // After 150 ms the layout starts its own refresh, which calls refreshData through the
        // handler set in initViews.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true); //自动刷新
            }
        }, 150);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(title);
        emptyImage = (ImageView) findViewById(R.id.image_view);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        refreshLayout = (PtrRefreshLayout) findViewById(R.id.frame_refresh_layout);
        adapter = new RecommendShopAdapter(this,activeList);
        // The wrapper lays the plain adapter out in two columns and routes item clicks; both must
        // be notified when activeList changes.
        wrapperAdapter = new HeaderWrapperAdapter(this, adapter);
        wrapperAdapter.setNumColumns(2);
        listView.setOnLoadMoreListener(this);
        listView.setAdapter(wrapperAdapter);
        wrapperAdapter.setOnItemClickListener(new HeaderWrapperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("shop_id", activeList.get(position).getGoods_id());
                bundle.putString("into_detailsFragment_type", "3");
                bundle.putInt("home_page_position", position);
                // is_book "0" opens ShopDetailActivity and any other value opens
                // PreShopDetailActivity. Both use request code 684 and pass the item's position as
                // home_page_position.
                if(activeList.get(position).getIs_book().equals("0")){
                    launchActivityForResultWithExtras(NewRecommendActivity.this, ShopDetailActivity.class, bundle, 684);
                }else{
                    launchActivityForResultWithExtras(NewRecommendActivity.this, PreShopDetailActivity.class, bundle, 684);
                }
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes listView, not the given content view, to the helper that decides whether
                // a pull may start.
                return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // This second trigger after 200 ms is dropped by refreshData if the auto refresh is still
        // loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 200);
    }

    private void refreshData(){
        // If a load is pending, the call is dropped, so a refresh during a load-more does not
        // start a second request.
        if(!loading){
            loading = true;
            isRefreshing = true;
            requestActiveList(0,bannerId);
        }
    }

    @Override
    public void onCancel2() {
        if(!loading){
            isRefreshing = false;
            loading = true;
            // The current size is the offset: with 20 items loaded, the next request sends num=20
            // and the reply is appended.
            requestActiveList(activeList.size(),bannerId);
        }
    }

    private void requestActiveList(int num , String banner_id){
        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(num));
        params.put("active_id",banner_id);
        OkHttpUtils.post().tag(this).url("https://api.mall.example/v2/home/get-active-list").params(RequestSigner.addSignature(NewRecommendActivity.this, params)).build().execute(new FastCallback<ProtocolActive>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolActive response, int id) {
                hideLoadingDialogSafely();
                // The service message is toasted on every non-null reply, whether it succeeded or
                // not.
                if (response != null) {
                    ToastUtil.showToast(NewRecommendActivity.this, response.getMsg());
                    if (response.getCode().equals("0")) {
                        if (isRefreshing) { //刷新数据要做的操作
                            activeList.clear();
                        }
                        activeList.addAll(response.getData());
                        EmptyStateHelper.updateListEmptyState(
                                activeList, emptyImage,backgroundLayout, listView,response.getNext(), getResources().getDrawable(R.mipmap.un_search_result));
                    }
                }
                // These steps run for any reply, including a null one or a failure code, so the
                // spinner stops and loading is released.
                adapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                loading = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                loading = false;
                refreshLayout.refreshComplete();
                // showNetworkError is called only when items are already listed, while the
                // no-network state helper below is called in every case.
                if (activeList.size() > 0) {
                    listView.showNetworkError();
                }
                ErrorToaster.showErrorToast(id, e.getMessage(), NewRecommendActivity.this);
                EmptyStateHelper.showNoNetworkState(NewRecommendActivity.this,activeList, emptyImage,backgroundLayout);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finishWithCleanup();
                break;
            default:
                break;
        }
    }
}
