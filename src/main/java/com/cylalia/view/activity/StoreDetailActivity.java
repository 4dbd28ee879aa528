/*
 * Shows one store's products in a two-column staggered grid, with a store banner row at the top,
 * using the store id and name passed in the launching intent. Pull-to-refresh calls refreshData,
 * and so does the automatic refresh 200 ms after creation. The adapter's load-more callback
 * reaches onCancel2 through onLoadMore. Both paths go through requestShopInfo under the shared
 * isLoading flag, and isRefresh decides whether the response replaces or extends the adapter's
 * list. A like tap toggles the collected state through requestToggleCollection, and
 * onActivityResult reconciles the state ShopDetailActivity sends back.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.HomeShopAdapter;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocolShopInfo;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.recycler.BaseRecycleAdapter;
import com.cylalia.widget.recycler.SpacingItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class StoreDetailActivity extends BaseAppcompatActivity implements View.OnClickListener, HomeShopAdapter.OnItemChildClickListener,
        HomeShopAdapter.OnItemClickListener, BaseRecycleAdapter.ItemActionListener {

    private HomeShopAdapter adapter;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private DDApplication app;
    private PtrRefreshLayout refreshLayout;
    private int screenWidth = 0;
    private ImageView backButton;
    private TextView titleView;
    private ImageView emptyImage;
    private LinearLayout backgroundLayout;
    private String storeId = "";
    private String storeName = "";
    /**
     * Set before each list request and cleared in both of its callbacks, so a pull and a load-more
     * can never have two list requests in flight at once.
     */
    private boolean isLoading;
    /**
     * True for a refresh (offset 0) and false for load-more; handleShopInfo reads it to choose
     * between clearing the list and appending to it.
     */
    private boolean isRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_detail);

        app = (DDApplication) getApplication();

        ActivityTracker.getInstance().setStoreDetailActivity(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            storeId = bundle.getString("store_id", "");
            storeName = bundle.getString("store_name", "");
        }
        // Must follow the extras read, because initViews sets the title from storeName.
        initViews();

        WindowManager wm = ((WindowManager) getSystemService(WINDOW_SERVICE));
        screenWidth = wm.getDefaultDisplay().getWidth();

        // The first load is started by pulling the refresh layout programmatically, which runs
        // onRefreshBegin and refreshData, so it shows the header and passes the isLoading guard
        // like a manual pull.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 200);

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(storeName);

        emptyImage =(ImageView)findViewById(R.id.image_view);
        backgroundLayout =(LinearLayout)findViewById(R.id.background_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        refreshLayout = (PtrRefreshLayout) findViewById(R.id.frame_refresh_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is judged against the recycler view rather than the content view passed
                // in.
                return PtrHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not rebalance columns by itself; the
        // scroll listener below forces a span reassignment instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        adapter = new HomeShopAdapter(StoreDetailActivity.this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Spans are reassigned on each scroll state change, and decorations are
                // invalidated so the spacing is recomputed for the new column positions.
                layoutManager.invalidateSpanAssignments();
                recyclerView.invalidateItemDecorations();
            }
        });

        adapter.setOnItemClickListener(this);
        // updateRecyclerEmptyState may switch this off again once the list size is known.
        adapter.setLoadMoreEnabled(true);
        adapter.setItemActionListener(this);
        adapter.setOnItemChildClickListener(this); // 设置item内部控件的点击事件处理者
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(StoreDetailActivity.this));

    }

    /**
     * Requests offset 0 with the coordinates held by DDApplication; a call while a request is
     * pending is ignored.
     */
    private void refreshData() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = true;
            requestShopInfo(0, storeId, app.getLatitude(), app.getLongitude());
        }
    }

    /**
     * load more data
     */
    public void onCancel2() {
        if (!isLoading) {//load flag
            isRefresh = false;
            isLoading = true;
            // The offset is the last index of the current list. When the list starts with the
            // banner row, this equals the number of products shown: banner plus 20 products gives
            // num 20.
            requestShopInfo(adapter.getData().size() - 1, storeId, app.getLatitude(), app.getLongitude());
        }
    }

    private void requestShopInfo(int num, String id, String lat, String lng) {
        Map<String, Object> params = new HashMap<>();
        params.put("num", String.valueOf(num));
        params.put("id", id);
        params.put("lat", lat);
        params.put("lng", lng);
        // The request is tagged with this activity so onDestroy can cancel it; the parameters are
        // signed by RequestSigner before sending.
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.shop-service.example/shop/info")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolShopInfo>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolShopInfo response, int id) {
                        handleShopInfo(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        isLoading = false;
                        // Stops the refresh header and, when rows exist, marks the load-more
                        // footer as failed; the empty-state helper then decides the no-network
                        // view from the list contents.
                        refreshLayout.refreshComplete();
                        if (adapter.getData().size() > 0) {
                            adapter.loadMoreFail();
                        }
                        EmptyStateHelper.showNoNetworkState(StoreDetailActivity.this, adapter.getData(), emptyImage, backgroundLayout);

                    }

                    public void handleShopInfo(ProtocolShopInfo response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // The server message is toasted for every non-null response, success
                            // included.
                            ToastUtil.showToast(StoreDetailActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                try {
                                    // markHeaders runs before addTopBanner because it sets
                                    // itemType "iconList" on every product; run after, it would
                                    // overwrite the banner's "topBanner" type.
                                    if (isRefresh) {
                                        adapter.getData().clear();
                                        markHeaders(response);
                                        addTopBanner(response);
                                    } else {
                                        markHeaders(response);
                                    }
                                    // On refresh the banner was inserted at index 0 of this
                                    // response list, so it enters the adapter through the same
                                    // addAll.
                                    adapter.getData().addAll(response.getData().getProductinfo());

                                    // The next-page flag is "0" when this response had no products
                                    // and "1" otherwise; on a refresh the banner counts as a
                                    // product here.
                                    updateRecyclerEmptyState(adapter.getData(), emptyImage, backgroundLayout, adapter, response.getData().getProductinfo().isEmpty() ? "0" : "1", getResources().getDrawable(R.mipmap.un_store));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (isRefresh) {
                            // After a refresh the grid is scrolled back to the top.
                            handler.sendEmptyMessage(11);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                        isLoading = false; // 加载数据结束
                    }


                });
    }

    /**
     * Ignores msg.what: any message jumps to position 0, smooth-scrolls there, and reassigns spans
     * so the staggered columns lay out again from the top.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            recyclerView.scrollToPosition(0);
            recyclerView.smoothScrollToPosition(0);
            layoutManager.invalidateSpanAssignments();// 保证列表表现不错乱

        }

    };


    /**
     * Resets the adapter's load-more state first. An empty list shows the given drawable in the
     * empty view. A list with more than 11 rows (size - 1 > 10) hides the empty view and enables
     * load-more, marking no more data when HasNextPage is "0". A shorter list hides the empty view
     * and disables load-more. Example: 12 rows gives 11 > 10 and enables load-more; 11 rows gives
     * 10 and disables it.
     */
    public static void updateRecyclerEmptyState(List list, ImageView image_view, LinearLayout background_layout, BaseRecycleAdapter recycleViewAdapter, String HasNextPage, Drawable drawable) {
        try {
            recycleViewAdapter.resetLoadMore();
            if (list.size() == 0) {
                image_view.setImageDrawable(drawable);
                background_layout.setVisibility(View.VISIBLE);
            } else {
                if (list.size() - 1 > 10) {
                    background_layout.setVisibility(View.GONE);
                    recycleViewAdapter.setLoadMoreEnabled(true);
                    if (HasNextPage.equals("0")) {  //0  mean reach the limit
                        recycleViewAdapter.setHasMoreData(false); //load finish
                    }
                } else {
                    background_layout.setVisibility(View.GONE);
                    recycleViewAdapter.setLoadMoreEnabled(false);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags every product in the response with itemType "iconList" and an is_header flag before the
     * products reach the adapter.
     */
    private void markHeaders(ProtocolShopInfo response) {
        for (int i = 0; i < response.getData().getProductinfo().size(); i++) {
            if (response.getData().getProductinfo() != null) {
                response.getData().getProductinfo().get(i).setIs_header("1");
            } else {
                response.getData().getProductinfo().get(i).setIs_header("0");
            }

            response.getData().getProductinfo().get(i).setItemType("iconList");
        }
    }

    /**
     * Builds a synthetic "topBanner" row from the shop info (address, formatted distance, banner,
     * name, coordinates) and puts it first in the response's product list.
     */
    private void addTopBanner(ProtocolShopInfo response) {
        if (response.getData().getProductinfo() != null) {
            ProtocolShopInfo protocolShopInfo = new ProtocolShopInfo();
            // ProductInfo and Data are inner classes, so enclosing ProtocolShopInfo and Data
            // instances are needed to create the row.
            ProtocolShopInfo.Data data = protocolShopInfo.new Data();
            ProtocolShopInfo.Data.ProductInfo productInfo = data.new ProductInfo();
            productInfo.setItemType("topBanner");
            productInfo.setAddress(response.getData().getShopinfo().getAddress());
            productInfo.setDistance(TextFormatUtil.formatDistance(response.getData().getShopinfo().getDistance()));
            // The banner is copied only when present, otherwise the new row keeps its default
            // value.
            if (response.getData().getShopinfo().getShopbanner() != null) {
                productInfo.setShopbanner(response.getData().getShopinfo().getShopbanner());
            }
            productInfo.setName(response.getData().getShopinfo().getName());
            productInfo.setLat(response.getData().getShopinfo().getLat());
            productInfo.setLng(response.getData().getShopinfo().getLng());
            productInfo.setIs_header("1");
            response.getData().getProductinfo().add(0, productInfo);
        }
    }


    /**
     * Codes "0" and "2" count as success: the row at position flips its collection flag, its like
     * count moves by one, and only that row is rebound. Any other code just toasts the server
     * message.
     */
    private void requestToggleCollection(String collection_type, String type, String object_id, final int position) {   //收藏列表状态
        Map<String, Object> params = new HashMap<>();
        params.put("collection_type", collection_type);
        params.put("type", type);
        params.put("object_id", object_id);
        OkHttpUtils
                .post()
                .url("https://api.shop-service.example/friends/friend-collection")
                .tag(this)
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleToggleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), StoreDetailActivity.this);
                    }

                    public void handleToggleResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            if (response.getCode().equals("0") || response.getCode().equals("2")) {
                                ProtocolShopInfo.Data.ProductInfo dynamic = adapter.getData().get(position);
                                // Example: like_num "5" becomes "4" when un-collecting and "6"
                                // when collecting.
                                Integer laudNum = Integer.parseInt(dynamic.getLike_num());  //String 转 integer
                                if ("1".equals(dynamic.getCollection())) {
                                    dynamic.setCollection("0");
                                    dynamic.setLike_num("" + (laudNum - 1));
                                } else {
                                    dynamic.setCollection("1");
                                    dynamic.setLike_num("" + (laudNum + 1));
                                }
                                // A non-null payload makes RecyclerView pass it to the adapter's
                                // partial bind instead of a full rebind.
                                adapter.notifyItemChanged(position, "fdsf");

                            } else {
                                ToastUtil.showToast(StoreDetailActivity.this, response.getMsg());
                            }
                        }
                    }
                });
    }


    /**
     * The position travels to the detail screen and comes back in the result so onActivityResult
     * can find the same row; the request code is 684.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            //跳转到商品详情页
            Bundle bundle = new Bundle();
            bundle.putString("shop_id", adapter.getData().get(position).getId());
            bundle.putString("into_detailsFragment_type", "3");
            bundle.putInt("home_page_position", position);
            launchActivityForResultWithExtras(StoreDetailActivity.this, ShopDetailActivity.class, bundle, 684);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-more is deferred by 150 ms before calling onCancel2.
     */
    @Override
    public void onLoadMore() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCancel2();
            }
        }, 150);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        switch (view.getId()) {
            case R.id.is_like:
                // Users who are not logged in are sent to LoginActivity instead of sending a
                // request.
                if (isAutoLogin()) {  //通过自动登录的状态来判断用户是否登录
                    // Both callbacks of requestToggleCollection hide this dialog.
                    showLoadingDialog();
                    requestToggleCollection("1", TextFormatUtil.toggleGoodNumCopy(adapter.getData().get
                            (position).getCollection()), adapter.getData().get(position).getId(), position);  //注意取反
                } else {
                    launchActivity(this, LoginActivity.class);
                }
                break;

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishWithCleanup();
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity, so their callbacks do not
        // update views after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Any RESULT_OK result with extras is handled, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    int position = data.getIntExtra("home_page_position", 0);
                    String collection = data.getStringExtra("is_good_num");
                    ProtocolShopInfo.Data.ProductInfo goods = adapter.getData().get(position);

                    // Any value other than "1", null included, counts as not collected.
                    if (!"1".equals(collection)) {
                        collection = "0";
                    }

                    // The count changes only when the returned state differs from the row's state,
                    // so it moves by at most one. Example: local "0" with 7 likes and returned "1"
                    // gives 8.
                    if (!collection.equals(goods.getCollection())) {
                        Integer laudNum = Integer.parseInt(goods.getLike_num());   //String 转 integer
                        if ("1".equals(collection)) {
                            goods.setLike_num("" + (laudNum + 1));
                        } else {
                            goods.setLike_num("" + (laudNum - 1));
                        }

                    }
                    goods.setCollection(collection);//更新商品状态和下标
                    adapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }
}
