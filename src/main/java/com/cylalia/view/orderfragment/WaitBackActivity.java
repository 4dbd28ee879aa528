/*
 * Lists the user's orders of type "6" in an expandable list that supports pull-to-refresh and
 * load-more paging. Two hundred milliseconds after creation, a handler triggers an automatic
 * refresh, whose onRefreshBegin calls initStatusBar to load the first page; loadMore asks for the
 * next page, offset by the number of rows already held. The loading and refreshing flags are
 * shared between those callers and the response callback: they block overlapping requests and
 * decide whether a response replaces the list or extends it. After every response, each group is
 * expanded and group clicks are consumed so that groups stay open. Returning from a started
 * activity with a success result reloads the list.
 */
package com.cylalia.view.orderfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.OrderListAdapter;
import com.cylalia.bean.ProtocolOrder;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrHandler2;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.IntentExtras;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.SlideAnimationHelper;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 待退货/待退款
 * 
 */
public class WaitBackActivity extends BaseFragmentActivity implements
        LoadMoreExpandableListView.OnLoadMoreListener {

    PtrRefreshLayout refreshLayout;

    LoadMoreExpandableListView listView;

    ImageView statusFlagView;

    LinearLayout homeButton;

    private TextView titleView;
    private ImageView backButton;

    /**
     * The same list object is handed to the adapter and is afterwards only cleared and appended
     * to, never replaced, so notifyDataSetChanged reflects its contents.
     */
    private ArrayList<ProtocolOrder.Data> orders = new ArrayList<ProtocolOrder.Data>();
    /**
     * True while a request is in flight, and checked by both initStatusBar and loadMore.
     */
    private boolean loading;
    /**
     * True for first-page loads, telling the response handler to clear the list before appending
     * the new rows.
     */
    private boolean refreshing;
    private OrderListAdapter adapter;

    private LinearLayout backgroundLayout;

    private DDApplication app ;

    private int screenHeight;

    private SlideAnimationHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_back_layout);
        // The application context is cast to DDApplication.
        app = (DDApplication)getApplicationContext() ;

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();

        helper = new SlideAnimationHelper();
        initViews();
        setupAdapter();
        // The 200 ms delay posts an empty message; handleMessage ignores its what value and simply
        // starts the refresh.
        handler.sendEmptyMessageDelayed(0, 200L);

    }

    // 延迟后自动触发下拉刷新
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The check avoids a refresh call if the layout is not available.
            if (refreshLayout != null) {
                refreshLayout.autoRefresh(true);
            }
        }

    };

    // 实例化适配器
    private void setupAdapter() {
        adapter = new OrderListAdapter(this, orders, 5);
        listView.setAdapter(adapter);
        // Load-more events from the list come back to loadMore.
        listView.setOnLoadMoreListener(this);
    }

    // 初始化控件
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_center);
        backButton = (ImageView) findViewById(R.id.back);
        titleView.setText(getResources().getString(R.string.wait_return));


        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        homeButton = (LinearLayout) findViewById(R.id.gohome);
        listView = (LoadMoreExpandableListView) findViewById(R.id.listview);
        statusFlagView = (ImageView) findViewById(R.id.image_status_flag);
        refreshLayout = (PtrRefreshLayout) findViewById(R.id.frame_refresh_layout);
        homeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        refreshLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when PtrHandler.checkContentCanBePulledDown allows
                // it for the list; the answer is false while the list is not set.
                return listView != null ? PtrHandler
                        .checkContentCanBePulledDown(frame, listView, header) : false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh, manual or automatic, reloads from offset 0.
                initStatusBar();
            }

        });

    }

    // 禁止连击
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Back finishes this screen through finishWithCleanup.
                    finishWithCleanup();
                    break ;
                case R.id.gohome:
                    // 关闭已打开的页面并回到首页
                    if (com.cylalia.view.base.ActivityTracker.getInstance().getShopDetailActivity() != null) {
                        com.cylalia.view.base.ActivityTracker.getInstance().getShopDetailActivity().finishWithCleanup();
                    }
                    if (com.cylalia.view.base.ActivityTracker.getInstance().getPreShopDetailActivity() != null) {
                        com.cylalia.view.base.ActivityTracker.getInstance().getPreShopDetailActivity().finishWithCleanup();
                    }
                    com.cylalia.view.base.ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
                    finishWithCleanup();
                    break;
            }
        }
    };

    // 刷新并加载第一页数据
    public void initStatusBar() {
        // A refresh that arrives during another load is dropped. setLoadComplete(false) is called
        // before page 0 is requested.
        if (loading == false) {
            listView.setLoadComplete(false);
            loading = true;
            refreshing = true;
            loadOrders("6", 0);
        }
    }

    // 下一分页
    @Override
    public void loadMore() {
        if (loading == false) {
            refreshing = false;
            loading = true;
            // The offset is the number of rows already shown; for example, with 20 orders the
            // request sends num "20".
            loadOrders("6", orders.size());
        }
    }

    /**
     * 获取订单数据
     * 
     * @param status
     * @param position
     */
    private void loadOrders(String status, int position) {
       
        Map<String, Object> paramsP = new HashMap<String, Object>();
        // The server receives the order type and the offset, both as strings.
        paramsP.put("type", status);
        paramsP.put("num", String.valueOf(position));
        OkHttpUtils
                .post()
                .url("https://api.shop.example/v1/my-order/get-my-order-list")
                .tag(this)
                .params(RequestSigner.addSignature(WaitBackActivity.this, paramsP))
                .build()
                .execute(
                        new FastCallback<ProtocolOrder>(
                                new GsonGenericsSerializator()) {
                            @Override
                            public void onResponse(ProtocolOrder response, int id) {
                                handleResponse(response, id);
                            }

                            @Override
                            public void onError(Call call, final Exception e,
                                    int id) {
                            	    // On failure, the refresh indicator is stopped and loading is
                            	    // cleared. The footer network error appears only when rows are
                            	    // already shown, and the empty-state helper and an error toast
                            	    // handle the rest.
                            	    hideLoadingDialogSafely();
                                loading = false;
                                refreshLayout.refreshComplete();
                                if (orders.size() > 0) {
                                    listView.showNetworkError();
                                }
                                EmptyStateHelper.showNoNetworkState(
                                        WaitBackActivity.this,
                                        orders, statusFlagView,
                                        backgroundLayout);
                                ErrorToaster.showErrorToast(id, e.getMessage(),
                                        WaitBackActivity.this);
                            }

                            public void handleResponse(ProtocolOrder _response,
                                    int _id) {
                            	    hideLoadingDialogSafely();
                                if (_response != null) {
                                    // With code "0", a refresh replaces the list and a page load
                                    // extends it. For example, with 20 rows held and 10 returned,
                                    // a refresh leaves 10 rows and loadMore leaves 30.
                                    if(_response.getCode().equals("0")){
                                        try {
                                            // 刷新数据
                                            if (refreshing) {
                                                orders.clear();
                                            }
                                            orders.addAll(_response.getData());
                                            // The merged list, the response's next value and the
                                            // empty-list drawable are handed to the helper, which
                                            // updates the empty and paging state.
                                            EmptyStateHelper.updateExpandableListEmptyState(
                                                    orders,
                                                    statusFlagView,
                                                    backgroundLayout,
                                                    listView,
                                                    _response.getNext(), getResources()
                                                          .getDrawable(R.mipmap.unorderdata));
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                  
                                    }
                                }
                                // This runs for null and non-"0" responses too, so the groups, the
                                // adapter, the refresh indicator and the loading flag are reset
                                // after every response.
                                expandAllGroups(); 
                                // 更新的最新数据
                                adapter.notifyDataSetChanged();
                                // 重置刷新状态
                                refreshLayout.refreshComplete();
                                // 重置加载更新状态
                                loading = false;
                               
                            }
                        });

    }

    /**
     * Expands each group the adapter reports and then blocks collapsing; any exception is printed.
     */
    private void expandAllGroups() {
        try {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
            // 拦截分组点击，保持展开
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes the group click, so the default expand/collapse
                    // toggle never runs.
                    return true;
                }
            });
        }catch (Exception e) {
           e.printStackTrace();
        }
         
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of -1 equals Activity.RESULT_OK; together with
        // IntentExtras.intentResultCode as the request code, it reloads the first page.
        if (resultCode == -1 && requestCode == IntentExtras.intentResultCode) {
            initStatusBar();
        }

    }

}
