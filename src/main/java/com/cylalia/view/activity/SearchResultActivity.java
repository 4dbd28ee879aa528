/*
 * Shows goods that match a keyword in a two-column staggered grid, with pull-to-refresh and paged
 * loading, backed by a signed POST to a search endpoint. The keyword comes from the launching
 * intent or from the search box's IME search action. The sort tab and the list/grid switch set
 * sortType and isRent, and each change goes through refreshLayout.autoRefresh, whose handler calls
 * refreshData. refreshData and onCancel2 share the loading and isRefreshing flags: a refresh sends
 * an empty offset and replaces the list on success, while a load-more sends the current item count
 * and appends. Like taps toggle a collection on the server and patch the item locally, and results
 * from the detail screens sync the same fields back.
 */
package com.cylalia.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.DropDownAdapter;
import com.cylalia.adapter.GoodsAdapter2;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocolSearchResult;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.database.SearchHistoryDao;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.UrlRouter;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.ClearEditText;
import com.cylalia.widget.DropDownMenu;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.recycler.BaseRecycleAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 关键字搜索
 */
public class SearchResultActivity extends BaseAppcompatActivity implements View.OnClickListener,
        GoodsAdapter2.LikeClickListener, GoodsAdapter2.ItemClickListener,
        DropDownMenu.OnSwitchListGridListener, LoadMoreListView.LoadMoreListener, BaseRecycleAdapter.ItemActionListener {
    private InputMethodManager inputMethodManager;
    private DropDownMenu dropDownMenu;
    /**
     * Pages for the drop-down menu, in the same order as sortTabs: the sort list is the first
     * tab's page and backImage is the second's.
     */
    private List<View> views = new ArrayList<>();
    private List<String> tabNames;
    /**
     * Labels for the two drop-down tabs; the second label is empty.
     */
    private String[] sortTabs = new String[]{"综合排序", ""};
    private DropDownAdapter tabAdapter;
    private PtrRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager gridLayoutManager;
    private ImageView backImage;
    private ClearEditText searchEdit;
    private RadioGroup typeGroup;
    private RadioGroup materialGroup;
    private View listLayout;
    /**
     * Sort code sent as the "type" parameter; it is replaced with UrlRouter.sortOrderCode of the
     * chosen tab label.
     */
    private String sortType = "0";//排序
    private LinearLayout backgroundLayout;
    private ImageView emptyImage;
    private GoodsAdapter2 goodsAdapter;
    private String typeFilter = "全部";
    private String materialFilter = "全部";
    private LinearLayout classifyHeader;

    /**
     * Sent as "is_rent"; onSwitchListGrid sets "1" for grid view and "0" for list view.
     */
    private String isRent = "1";
    /**
     * True when the pending response should replace the list rather than append to it; onResponse
     * reads it to decide whether to clear the list and scroll to the top.
     */
    private boolean isRefreshing;
    /**
     * Stops search requests from overlapping; it is set before each request and cleared in both
     * callbacks.
     */
    private boolean loading;
    /**
     * Current search term, sent as "key"; it stays empty until the intent or the search box sets
     * it.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // tabNames must be filled before initViews, because the sort list's adapter is built from
        // it.
        tabNames = UrlRouter.getSortOptions();

        initViews();
        // Runs after initViews because it writes the keyword into searchEdit, which initViews
        // looks up.
        loadIntentKeyword();

        // The first search is started through the refresh layout, so it reaches refreshData via
        // the PtrHandler and shows the pull header; the 150 ms delay posts it after onCreate has
        // returned.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 150);
    }

    private void loadIntentKeyword() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //传递过来的搜索关键字
            keyword = bundle.getString("category_material_keyword", "");
            searchEdit.setText(keyword);
        }
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setOnClickListener(this);
        searchEdit = (ClearEditText) findViewById(R.id.search_edit);

        //下拉菜单设置
        searchEdit.setCompoundDrawablePadding(DensityUtils.dipFloatToPixels(this, 5.0F));
        // The cursor stays hidden until the field is touched; the touch listener below turns it
        // back on.
        searchEdit.setCursorVisible(false);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        ListView zonghe_listview = new ListView(this);
        tabAdapter = new DropDownAdapter(this, tabNames);
        zonghe_listview.setDividerHeight(0);
        zonghe_listview.setAdapter(tabAdapter);
        views.add(zonghe_listview);
        views.add(backImage);
        //gridview
        listLayout = getLayoutInflater().inflate(R.layout.list_grid, null);
        classifyHeader = (LinearLayout) listLayout.findViewById(R.id.classify_search_header);
        classifyHeader.setVisibility(View.GONE);
        typeGroup = (RadioGroup) listLayout.findViewById(R.id.ll_type);
        materialGroup = (RadioGroup) listLayout.findViewById(R.id.ll_material);
        refreshLayout = (PtrRefreshLayout) listLayout.findViewById(R.id.frame_refresh_layout);
        emptyImage = (ImageView) listLayout.findViewById(R.id.image_view);
        backgroundLayout = (LinearLayout) listLayout.findViewById(R.id.background_layout);
        recyclerView = (RecyclerView) listLayout.findViewById(R.id.recyclerview);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Makes the empty-state background fill its FrameLayout parent.
        backgroundLayout.setLayoutParams(lp);
        //pull down list
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests whether recyclerView, rather than the content view passed in, can be
                // pulled down, so a refresh starts only when the grid allows it.
                return PtrHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both pulls and autoRefresh calls reach searchGoods through this path.
                refreshData();
            }
        });

        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-packs the staggered spans whenever the scroll state changes, so items of
                // different heights can be rearranged and gaps left after scrolling are closed.
                gridLayoutManager.invalidateSpanAssignments();
            }
        });

        goodsAdapter = new GoodsAdapter2(this, R.layout.category_search_item);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setLoadMoreEnabled(true);
        goodsAdapter.setItemActionListener(this);
        goodsAdapter.setOnLikeClickListener(this);
        recyclerView.setAdapter(goodsAdapter);

        zonghe_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the chosen entry, shows its label on the tab, closes the menu, maps
                // the label to a sort code and refreshes.
                tabAdapter.setSelectedPosition(position);
                String tabText = tabNames.get(position);
                dropDownMenu.setTabText(tabText);
                dropDownMenu.closeMenu();
                // sortType must be updated before autoRefresh so that the new request carries it.
                sortType = UrlRouter.sortOrderCode(tabText);
                refreshLayout.autoRefresh();

            }
        });

        dropDownMenu.setDropDownMenu(Arrays.asList(sortTabs), views, listLayout);
        dropDownMenu.setOnSwitchListGridListener(this);
        dropDownMenu.selectTab(0);

        //EditText
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only the search action is handled; any other action falls through to return
                    // false.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH//指定搜索按钮
                            ) {

                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        // A blank box resets keyword to "", so the check below shows a toast and
                        // sends no request.
                        if (StringUtils.isEmpty(searchEdit.getText().toString())) {
                            keyword = "";
                        } else {
                            keyword = searchEdit.getText().toString();
                        }

                        if (!StringUtils.isEmpty(keyword)) {
                            //搜索功能
                            SearchHistoryDao.saveRecord(SearchResultActivity.this, keyword);
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.autoRefresh(true);
                                }
                            }, 150);

                        } else {
                            // keyword has already been set to "" here, so a later pull-to-refresh
                            // searches with an empty key.
                            ToastUtil.showToast(SearchResultActivity.this, getResources().getString(R.string.un_input_keyword));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down the cursor is shown and moved to the end of the text; returning
                // false keeps normal focus and keyboard handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEdit.setCursorVisible(true);// 再次点击显示光标
                    try {
                        searchEdit.setSelection(searchEdit.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Skipped while a request is in flight, so a pull during a load-more sends nothing, and the
     * header closes only when that load-more's callback calls refreshComplete.
     */
    private void refreshData() {
        if (!loading) {
            loading = true;
            isRefreshing = true;
            // An empty offset asks for the first page.
            searchGoods(keyword, sortType, "", isRent);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onCancel2() {
        // The offset is the number of items already shown, e.g. 20 loaded items send num "20";
        // isRefreshing is false so the response is appended.
        if (!loading) {
            isRefreshing = false;
            loading = true;
            searchGoods(keyword, sortType, goodsAdapter.getData().size() + "", isRent);
        }

    }

    /**
     * 搜索商品
     */
    private void searchGoods(String key, String type, String num, String is_rent) {

        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("type", type);
        params.put("num", num);
        params.put("is_rent", is_rent);

        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.shop.example/api/search")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolSearchResult>(new GsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // Clears the guard and closes the header so that later refreshes and
                        // load-mores can run.
                        loading = false;
                        refreshLayout.refreshComplete();
                        // loadMoreFail is called only when items are already shown; an empty list
                        // is left to the no-network state below.
                        if (goodsAdapter.getData().size() > 0) {
                            goodsAdapter.loadMoreFail();
                        }
                        EmptyStateHelper.showNoNetworkState(
                                SearchResultActivity.this,
                                goodsAdapter.getData(), emptyImage, backgroundLayout);
                    }

                    @Override
                    public void onResponse(ProtocolSearchResult response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // The server message is shown as a toast for every non-null response,
                            // whether or not it succeeded.
                            ToastUtil.showToast(SearchResultActivity.this, response.getMsg());
                            // Only code "0" changes the list; any other code leaves the items as
                            // they were.
                            if (response.getCode().equals("0")) {
                                if (isRefreshing) {
                                    // On a refresh the old items are cleared before the new page
                                    // is added, so the page replaces them instead of being
                                    // appended.
                                    goodsAdapter.getData().clear();
                                }
                                goodsAdapter.getData().addAll(response.getData().getGoods());
                                // Passes the new item count to the drop-down menu.
                                dropDownMenu.setTabMenuView(goodsAdapter.getData().size());
                                // The helper gets the list, the empty-state views, the adapter,
                                // the response's next value and the no-result image.
                                EmptyStateHelper.updateRecyclerEmptyState(goodsAdapter.getData(),
                                        emptyImage, backgroundLayout, goodsAdapter,
                                        response.getData().getNext(),
                                        getResources().getDrawable(R.mipmap.un_search_result));
                                com.c.a.c.a(SearchResultActivity.this, "search_goods");
                            }
                        }
                        // After a refresh the handler scrolls back to the top, whatever the
                        // response code.
                        if (isRefreshing) {
                            handler.sendEmptyMessage(11);
                        }
                        // These last steps run for every response, including null or failed ones,
                        // so the header always closes and loading is always reset.
                        goodsAdapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                        loading = false;
                    }

                });
    }


    /**
     * 切换收藏状态
     */
    private void toggleCollection(String collection_type, String type, String object_id, final int position) {
        // Sends the collection request; type is derived from the item's current collection value
        // in onLikeClick, and position selects the row to update when the reply arrives.
        Map<String, Object> params = new HashMap<>();
        params.put("collection_type", collection_type);
        params.put("type", type);
        params.put("object_id", object_id);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.shop.example/friends/friend-collection")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), SearchResultActivity.this);
                    }

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // Codes "0" and "2" both count as success; any other code only shows
                            // the server message.
                            if (response.getCode().equals("0") || response.getCode().equals("2")) {
                                ProtocolSearchResult.Data.Goods dynamic = goodsAdapter.getData().get(position);
                                Integer laudNum = Integer.parseInt(dynamic.getLike_num());
                                // Flips the local state and moves the count by one, e.g.
                                // collection "1" with like_num "5" becomes "0" with "4", and "0"
                                // with "5" becomes "1" with "6".
                                if ("1".equals(dynamic.getCollection())) {
                                    dynamic.setCollection("0");
                                    dynamic.setLike_num(laudNum - 1 + "");
                                } else {
                                    dynamic.setCollection("1");
                                    dynamic.setLike_num(laudNum + 1 + "");
                                }
                                // Passing a non-null payload makes RecyclerView rebind the row
                                // with that payload, so the adapter can update it in part instead
                                // of redrawing the whole item.
                                goodsAdapter.notifyItemChanged(position, "fdsf");
                            } else {
                                ToastUtil.showToast(SearchResultActivity.this, response.getMsg());
                            }
                        }
                    }

                });
    }

    @Override
    public void onSwitchListGrid(boolean isGridView) {
        // Grid view sends is_rent "1" and list view sends "0"; the refresh then replaces the list
        // with results for the new mode.
        if (isGridView) {
            isRent = "1";
        } else {
            isRent = "0";
        }

        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick3(View view, int position) {
        try {
            Bundle bundle = new Bundle();
            // The detail screen gets the item id, a "3" entry type and the row position, which it
            // can send back in onActivityResult.
            bundle.putString("shop_id", goodsAdapter.getData().get(position).getId());
            bundle.putString("into_detailsFragment_type", "3");
            bundle.putInt("home_page_position", position);
            // is_book "0" opens ShopDetailActivity and any other value opens
            // PreShopDetailActivity, both with request code 684; exceptions, such as a position
            // out of range, are only printed.
            if (goodsAdapter.getData().get(position).getIs_book().equals("0")) {
                launchActivityForResultWithExtras(SearchResultActivity.this, ShopDetailActivity.class, bundle, 684);
            } else {
                launchActivityForResultWithExtras(SearchResultActivity.this, PreShopDetailActivity.class, bundle, 684);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Waits 150 ms and then runs the same load-more path as onCancel2.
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
            // Only taps on the is_like view are handled; a logged-out user is sent to
            // LoginActivity instead.
            case R.id.is_like:
                if (isAutoLogin()) {
                    showLoadingDialog();
                    toggleCollection("1",
                            TextFormatUtil.toggleGoodNumCopy(goodsAdapter.getData().get(position).getCollection()),
                            goodsAdapter.getData().get(position).getId(), position);
                } else {
                    launchActivity(this, LoginActivity.class);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is handled whatever the request code, and the row is taken from
        // home_page_position, which defaults to 0.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    try {
                        int position = data.getIntExtra("home_page_position", 0);
                        String collection = data.getStringExtra("is_good_num");
                        ProtocolSearchResult.Data.Goods goods = goodsAdapter.getData().get(position);
                        // The count changes only when the returned state differs, e.g. stored "0"
                        // with like_num "7" and returned "1" gives "8"; the state itself is always
                        // overwritten.
                        if (!collection.equals(goods.getCollection())) {
                            Integer laudNum = Integer.parseInt(goods.getLike_num());
                            if ("1".equals(collection)) {
                                goods.setLike_num((laudNum + 1) + "");
                            } else {
                                goods.setLike_num((laudNum - 1) + "");
                            }
                        }
                        goods.setCollection(collection);
                        goodsAdapter.notifyItemChanged(position);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishWithCleanup();
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores the message's content: it jumps to the top, smooth-scrolls to the top, then
            // re-packs spans so the grid lays out again from the first item.
            recyclerView.scrollToPosition(0);
            recyclerView.smoothScrollToPosition(0);
            gridLayoutManager.invalidateSpanAssignments();
        }
    };
}
