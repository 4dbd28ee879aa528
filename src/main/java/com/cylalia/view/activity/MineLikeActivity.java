/*
 * Lists the goods the user has liked in a two-column staggered grid, with pull-to-refresh,
 * load-more, unliking and opening a product's detail page. Refresh and load-more both go through
 * loadLikes. The loading flag blocks overlapping requests, and the refreshing flag decides whether
 * the list is replaced or appended; the offset sent is the adapter's current item count. Tapping
 * the like icon posts a collection request and, on success, removes that item in place. A detail
 * page that returns RESULT_OK removes the item at the position it sends back. The
 * LikeGoodsAdapter's data list is the only store of items.
 */
package com.cylalia.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.LikeGoodsAdapter;
import com.cylalia.bean.ProtocolMineLike;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.recycler.BaseRecycleAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MineLikeActivity extends BaseAppcompatActivity implements View.OnClickListener, LikeGoodsAdapter.OnLikeClickListener, LikeGoodsAdapter.OnItemClickListener, BaseRecycleAdapter.ItemActionListener {
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private ImageView backButton;
    private TextView titleText;
    private LikeGoodsAdapter adapter;
    private boolean loading;
    private boolean refreshing;
    private PtrRefreshLayout refreshLayout;
    private ImageView imageView;
    private LinearLayout backgroundLayout;
    private int screenWidth = 0;
    private boolean firstLoad = true;
    /**
     * Time of the last accepted like tap; onLikeClick uses it to ignore taps less than 500 ms
     * apart.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_recyclerview);
        initViews();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Scheduled after initViews, so the PtrHandler exists when autoRefresh fires 150 ms later
        // and starts refreshData.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 150);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(getResources().getString(R.string.mine_like));
        imageView = (ImageView) findViewById(R.id.image_view);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (PtrRefreshLayout) findViewById(R.id.frame_refresh_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the grid is scrolled to its top.
                return PtrHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Gap handling is off, so span assignments are cleared by hand in the scroll listener
        // below on every scroll-state change.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        adapter = new LikeGoodsAdapter(this, R.layout.category_search_item);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreEnabled(true);
        adapter.setItemActionListener(this);
        adapter.setOnLikeClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts a refresh unless a request is in flight; refreshing tells the callback to clear the
     * list before adding the first page.
     */
    private void refreshData() {
        if (loading) {
            return;
        } else {
            loading = true;
            refreshing = true;
        }
        loadLikes("0");
    }

    /**
     * Load-more step, reached through onLoadMore. It sends the number of items already shown as
     * the offset, e.g. "30" when 30 goods are listed, and the callback appends the result.
     */
    public void onCancel2() {
        if (loading) {
            return;
        } else {
            refreshing = false;
            loading = true;
            String page;
            page = adapter.getData().size() + "";
            loadLikes(page);
        }
    }

    private void loadLikes(String num) {
        Map<String,String> params=new HashMap<>();
        params.put("num",num);
        OkHttpUtils.post().tag(this).url("https://api.service.example/mylike/get-like-list").params(RequestSigner.addSignature(this,params)).build().execute(new FastCallback<ProtocolMineLike>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolMineLike o, int i) {
                handleResponse(o, i);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                loading = false;
                refreshLayout.refreshComplete();
                // The load-more footer is marked failed only when items exist; an empty list gets
                // the no-network state from the helper instead.
                if (adapter.getData().size() > 0) {
                    adapter.loadMoreFail();
                }
                EmptyStateHelper.showNoNetworkState(MineLikeActivity.this, adapter.getData(), imageView, backgroundLayout);

            }

            public void handleResponse(ProtocolMineLike response, int id) {
                hideLoadingDialogSafely();
                if (response!= null) {
                    ToastUtil.showToast(MineLikeActivity.this,response.getMsg());
                    // On a refresh the list is cleared for any non-null response, but items are
                    // added only when the code is "0", so a refresh that returns another code
                    // leaves the grid empty.
                    if (refreshing) {
                        adapter.getData().clear();
                    }
                    if (response.getCode().equals("0")) {
                        adapter.getData().addAll(response.getData());
                    }
                }
                // Runs even when response is null, in which case no further page is assumed; the
                // empty state depends on the next-page flag.
                EmptyStateHelper.updateRecyclerEmptyState(adapter.getData(), imageView, backgroundLayout, adapter, response != null ? response.getNext() : "0",getResources().getDrawable(R.mipmap.un_like_list));
                adapter.notifyItemChanged(adapter.getData().size(), "hdhd");
                refreshLayout.refreshComplete();
                // Reset last, so a new request can start only after this response has been fully
                // handled.
                loading = false;
            }
        });
    }
    //加入或取消喜欢
    private void collectLike(final String collection_type, String type, String object_id, final int position) {
        // position is captured for the callback so the same index is removed when the server
        // answers; the fixed "1" and "2" arguments from onLikeClick are sent as given.
        Map<String, Object> params = new HashMap<>();
        params.put("collection_type", collection_type);
        params.put("type", type);
        params.put("object_id", object_id);
        OkHttpUtils.post().tag(this).url("https://api.service.example/friends/friend-collection")
                .params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg o, int i) {
                handleResponse(o, i);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                ErrorToaster.showErrorToast(id, e.getMessage(), MineLikeActivity.this);
            }

            public void handleResponse(ProtocolResultMsg response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    // Codes "0" and "2" both remove the item and recheck the empty state with no
                    // next page; any other code only shows the server message.
                    if (response.getCode().equals("0") || response.getCode().equals("2")) {
                        removeItem(position);
                        EmptyStateHelper.updateRecyclerEmptyState(adapter.getData(), imageView, backgroundLayout, adapter, "0", getResources().getDrawable(R.mipmap.un_like_list));
                    }else {
                        ToastUtil.showToast(MineLikeActivity.this,response.getMsg());
                    }
                }

            }
        });

    }
    /**
     * Removes the item at position from the adapter's data and notifies the removal, then rebinds
     * all remaining rows so their bound positions match the shifted indices.
     */
    public void removeItem(int position) {
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(position);
        //删除动画
        adapter.notifyItemRangeChanged(0, adapter.getData().size());//删除后通知重新设置数据size
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            Bundle bundle = new Bundle();
            // position is passed so the detail page can hand it back to onActivityResult. Any
            // exception here, such as an index out of range, is caught and printed.
            bundle.putString("shop_id", adapter.getData().get(position).getGoods_id());
            bundle.putInt("home_page_position",position);
            bundle.putString("into_detailsFragment_type","2");
            // Items whose is_book value is "0" open ShopDetailActivity; any other value opens
            // PreShopDetailActivity. Both use request code 684.
            if (adapter.getData().get(position).getIs_book().equals("0")) {
                launchActivityForResultWithExtras(this, ShopDetailActivity.class,bundle,684);
            } else {
                launchActivityForResultWithExtras(this, PreShopDetailActivity.class,bundle,684);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Defers onCancel2 by 150 ms; its loading guard drops the call if a request is still
        // running.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCancel2();
            }
        }, 150);
    }

    @Override
    public void onLikeClick(View view, int position) {
        switch (view.getId()) {
            case R.id.is_like:
                // Taps within 500 ms of the last accepted one are ignored; for example, a tap at
                // 1200 ms after one accepted at 1000 ms does nothing.
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    lastClickTime = System.currentTimeMillis();
                    showLoadingDialog();
                    collectLike("1", "2", adapter.getData().get(position).getGoods_id(), position);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result that has extras removes the item at the returned position, which is
        // 0 if the extra is absent.
        if (resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                int position = data.getIntExtra("home_page_position", 0);
                adapter.getData().remove(position);
                adapter.notifyItemRemoved(position);
                // Only items after the removed one change position, so only that range is rebound;
                // removing index 3 of 10 leaves 9 items and rebinds positions 3 to 8.
                if (position != adapter.getData().size()) {
                    adapter.notifyItemRangeChanged(position, (adapter.getData().size() - position));
                }
            }
        }
        // Checked after every result, not only OK ones, so an empty list always ends up showing
        // the empty image with no next page.
        if (adapter.getData().size() == 0) {
            EmptyStateHelper.updateRecyclerEmptyState(adapter.getData(), imageView, backgroundLayout, adapter, "0", getResources().getDrawable(R.mipmap.un_like_list));
        }
    }
}
