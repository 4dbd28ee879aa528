/*
 * Shows a product browsing tab: a drop-down sort menu over a two-column staggered product grid,
 * with rows of category and material radio buttons built from a category list fetched from the
 * server. Pull-to-refresh, a tag tap, a sort choice or a broadcast all end in reloadData, which
 * fetches the category list again and the first page of products for the filter held in the
 * selected* string fields. Reaching the end of the grid calls onCancel2, which appends the next
 * page using the current item count as offset. The shared loading flag keeps one product request
 * at a time, and resetList tells the product callback whether to replace or append. Likes and
 * results from a detail screen edit the cached Goods item in place and redraw only that row.
 */
package com.cylalia.view.hometabfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.DropDownAdapter;
import com.cylalia.adapter.GoodsAdapter;
import com.cylalia.bean.ProtocolCategoryList;
import com.cylalia.bean.ProtocolClass;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.UrlRouter;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.PreShopDetailActivity;
import com.cylalia.view.activity.SearchActivity;
import com.cylalia.view.activity.ShopDetailActivity;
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

/*
 * 分类标签页
 * */
public class CategoryFragment extends BaseFragment implements View.OnClickListener,
        GoodsAdapter.AdapterLoadMoreListener, GoodsAdapter.ItemClickListener,
        DropDownMenu.OnSwitchListGridListener, LoadMoreListView.LoadMoreListener, BaseRecycleAdapter.ItemActionListener {
    /**
     * Inflated once and kept for the fragment's life; onCreateView skips all setup while it is
     * non-null.
     */
    private View rootView;
    private ImageView backButton, shareButton;
    private TextView titleText;
    private DropDownMenu dropDownMenu;

    /**
     * Backs the sort option list; its rows come from tabNames.
     */
    private DropDownAdapter tabAdapter;
    /**
     * Pages handed to the drop-down menu, one for each entry of tabTitles and in the same order.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<String> tabNames;

    private RadioGroup typeGroup, materialGroup;
    private LinearLayout materialLayout;
    private PtrRefreshLayout refreshLayout;
    private GoodsAdapter goodsAdapter;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager gridLayoutManager;
    private ImageView emptyImage;
    private LinearLayout backgroundLayout;

    /**
     * Both tabs start with empty text; the first tab's text is replaced by the chosen sort name.
     */
    private String[] tabTitles = new String[]{"", ""};
    /**
     * Filter and sort state sent with every product request; an empty string means no value is
     * sent for that filter. A selectedCategoryId of "0" is treated as the category that has no
     * material row.
     */
    private String listType = "", stockNumber = "", selectedCategoryId = "", selectedAttrId = "", selectedAttrValueId = "";
    private String[] categoryNames;        //类目名数组
    private String[] materialNames;        //材质名数组
    /**
     * Replaced by each category response; the index of each entry matches the index of its button
     * in typeGroup, which the getChildAt lookups rely on.
     */
    private List<ProtocolCategoryList.Data.Category_Id> categories = new ArrayList<>();    //类目对象集合

    /**
     * True while a product request is outstanding; reloadData and onCancel2 do nothing while it is
     * set, and both product callbacks clear it.
     */
    private boolean loading;
    /**
     * resetList true makes the next product response replace the list and scroll to the top, false
     * makes it append. isMaterialSelected is true when the last tag tapped was a material, which
     * changes how the category response restores the material button.
     */
    private boolean resetList, isMaterialSelected = false;

    /**
     * Index of the last tapped tag button, read from the button's tag.
     */
    private int selectedPosition;

    /*
    * 滚动到头部
    * */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The jump puts the list at the top at once, and invalidateSpanAssignments makes the
            // staggered layout recompute each item's column instead of keeping columns from the
            // list that was replaced.
            recyclerView.scrollToPosition(0);
            recyclerView.smoothScrollToPosition(0);
            gridLayoutManager.invalidateSpanAssignments();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup runs only on the first call with an activity attached; later calls reuse the same
        // rootView unchanged.
        if (getActivity() == null || rootView != null) {
        } else {
            rootView = inflater.inflate(R.layout.fragment_class, null);
            // Must be set before initViews, because the sort list adapter is built from it.
            tabNames = UrlRouter.getSortOptions();
            initViews();
            // The receiver registered here is unregistered in onDestroy.
            registerReceiver2();
            loadCategories();

            // After 150 ms, autoRefresh shows the refresh header and fires onRefreshBegin, which
            // runs reloadData and so makes the first product request.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            }, 150);
        }
        // A reused rootView may still be attached to the previous container; detaching it first
        // keeps the caller from adding a view that already has a parent, which Android rejects.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Finds the title bar views, builds the sort list page and the product grid page, wires every
     * listener and hands the pages to the drop-down menu; it needs rootView inflated and tabNames
     * loaded.
     */
    private void initViews() {

        backButton = (ImageView) rootView.findViewById(R.id.back);
        shareButton = (ImageView) rootView.findViewById(R.id.title_right_share);
        backButton.setVisibility(View.GONE);//隐藏返回按钮
        shareButton.setVisibility(View.VISIBLE);//显示搜索按钮
        // The right title slot is shown with a search icon; its click is handled in onClick by
        // view id.
        shareButton.setImageDrawable(getResources().getDrawable(R.mipmap.category_search));

        shareButton.setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(R.id.title_center);
        titleText.setText(getResources().getString(R.string.fragment_lottery));//设置页面的标题

        dropDownMenu = (DropDownMenu) rootView.findViewById(R.id.dropDownMenu);

        ListView zonghe_listview = new ListView(getActivity());
        tabAdapter = new DropDownAdapter(getActivity(), tabNames);
        zonghe_listview.setDividerHeight(0);
        zonghe_listview.setAdapter(tabAdapter);

        // The first tab opens the sort list; the second tab is paired with the back button view.
        pageViews.add(zonghe_listview);
        pageViews.add(backButton);

        // Holds the tag rows, the refresh layout, the grid and the empty-state image, and is
        // passed to the menu as its content view.
        View list_grid = getLayoutInflater().inflate(R.layout.list_grid, null);
        typeGroup = (RadioGroup) list_grid.findViewById(R.id.ll_type);
        materialLayout = (LinearLayout) list_grid.findViewById(R.id.material_ll);
        materialGroup = (RadioGroup) list_grid.findViewById(R.id.ll_material);
        refreshLayout = (PtrRefreshLayout) list_grid.findViewById(R.id.frame_refresh_layout);
        emptyImage = (ImageView) list_grid.findViewById(R.id.image_view);

        backgroundLayout = (LinearLayout) list_grid.findViewById(R.id.background_layout);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the grid cannot scroll further up.
                return PtrHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull runs a full reload; reloadData returns at once if a product request
                // is already running.
                reloadData();
            }
        });

        recyclerView = (RecyclerView) list_grid.findViewById(R.id.recyclerview);

        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // With gap handling off, the layout manager does not shuffle items to close gaps; columns
        // are recomputed instead on every scroll state change and after each reset.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                gridLayoutManager.invalidateSpanAssignments();
            }
        });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        goodsAdapter = new GoodsAdapter(getActivity(), R.layout.category_search_item);

        goodsAdapter.setOnItemClickListener((GoodsAdapter.ItemClickListener) this);

        // Load-more makes the adapter call onLoadMore when the end of the grid is reached.
        goodsAdapter.setLoadMoreEnabled(true);
        goodsAdapter.setHasStableIds(true);

        goodsAdapter.setItemActionListener((BaseRecycleAdapter.ItemActionListener) this);
        goodsAdapter.setOnLoadMoreListener((GoodsAdapter.AdapterLoadMoreListener) this);
        recyclerView.setAdapter(goodsAdapter);

        zonghe_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //综合排序
                // Highlights the chosen row, shows its name on the tab, closes the menu, maps the
                // name to a sort code through UrlRouter, then reloads from the first page with
                // that code.
                tabAdapter.setSelectedPosition(position);
                String tabText = tabNames.get(position);
                dropDownMenu.setTabText(tabText);
                dropDownMenu.closeMenu();
                listType = UrlRouter.sortOrderCode(tabText);
                refreshLayout.autoRefresh();
            }
        });
        // tabTitles and pageViews both hold two entries, one page per tab.
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), pageViews, list_grid);
        dropDownMenu.setOnSwitchListGridListener(this);
        dropDownMenu.selectTab(0);
    }

    /**
     * Starts a full reload unless a product request is running: marks loading, sets resetList so
     * the response replaces the list, refreshes the category rows and asks for products with an
     * empty offset. The category request itself is not guarded by loading.
     */
    private void reloadData() {
        if (!loading) {
            loading = true;
            resetList = true;
            loadCategories();
            loadProducts(selectedCategoryId, selectedAttrId, selectedAttrValueId, stockNumber, listType, "");
        }
    }

    /**
     * Requests the next page with the current item count as offset, so with 20 items loaded num is
     * "20"; resetList false makes the response append.
     */
    @Override
    public void onCancel2() {
        if (!loading) {
            resetList = false;
            loading = true;
            loadProducts(selectedCategoryId, selectedAttrId, selectedAttrValueId, stockNumber, listType
                    , "" + goodsAdapter.getData().size());
        }
    }

    /*加载类目列表
   * */
    private void loadCategories() {
        // The request has no fields of its own; RequestSigner adds the signature fields.
        Map<String, Object> params = new HashMap<>();
        OkHttpUtils.post().tag(this).url("https://api.shop.example/category/list")
                .params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolCategoryList>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolCategoryList response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
            }

            // Rebuilds both tag rows from the response, then restores the previous category and
            // material choice, or selects the first category when no material filter is set.
            public void handleResponse(ProtocolCategoryList response, int id) {
                hideLoadingDialog();
                if (response != null) {

                    // The server message is toasted on every non-null response.
                    ToastUtil.showToast(getActivity(), response.getMsg());
                    if (response.getData() != null) {
                        categories = response.getData().getCategory_id();
                        typeGroup.removeAllViews();
                        materialGroup.removeAllViews();

                        // Names are copied in list order, so button i is category i.
                        categoryNames = new String[categories.size()];
                        for (int i = 0; i < categories.size(); i++) {
                            categoryNames[i] = categories.get(i).getName();
                        }

                        for (int i = 0; i < categoryNames.length; i++) {
                            addTagButton("category", typeGroup, i, categoryNames[i]);
                        }

                        // A non-empty selectedAttrId means a category other than "0" was chosen.
                        // The matching category is found by id, its button checked and its
                        // material row rebuilt; with categories A (id "5") and B (id "7") and
                        // selectedCategoryId "7", n is 1 and button 1 is checked.
                        if (!"".equals(selectedAttrId)) {
                            materialLayout.setVisibility(View.VISIBLE);

                            for (int n = 0; n < categories.size(); n++) {
                                if (selectedCategoryId.equals(categories.get(n).getId())) {
                                    typeGroup.clearCheck();
                                    ((RadioButton)typeGroup.getChildAt(n)).setChecked(true);
                                    // Only the category's first attribute feeds the material row.
                                    materialNames = new String[categories.get(n).getAttr().get(0).getAttrvalue().size()];
                                    materialGroup.removeAllViews();
                                    materialGroup.clearCheck();

                                    for (int m = 0; m < categories.get(n).getAttr().get(0).getAttrvalue().size(); m++) {
                                        materialNames[m] = categories.get(n).getAttr().get(0).getAttrvalue().get(m).getName();
                                    }
                                    for (int j = 0; j < materialNames.length; j++) {
                                        addTagButton("material", materialGroup, j, materialNames[j]);
                                    }

                                    selectedAttrId = categories.get(n).getAttr().get(0).getId();
                                    // With isMaterialSelected true, entries that don't match are
                                    // skipped until the stored value id is found and checked. With
                                    // it false, the first entry that doesn't match checks button 0
                                    // and sets selectedAttrValueId to empty, so later entries are
                                    // compared against the empty string.
                                    for (int k = 0; k < categories.get(n).getAttr().get(0).getAttrvalue().size(); k++) {
                                        if (selectedAttrValueId.equals(categories.get(n).getAttr().get(0).getAttrvalue().get(k).getId())) {
                                            ((RadioButton)materialGroup.getChildAt(k)).setChecked(true);
                                            selectedAttrValueId = categories.get(n).getAttr().get(0).getAttrvalue().get(k).getId();
                                            break;
                                        } else if (!isMaterialSelected) {
                                            ((RadioButton)materialGroup.getChildAt(0)).setChecked(true);
                                            selectedAttrValueId = "";
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            // setChecked does not fire the buttons' click listeners, so checking
                            // the first category here leaves the selection fields as they are.
                            typeGroup.clearCheck();
                            ((RadioButton)typeGroup.getChildAt(0)).setChecked(true);
                            materialLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /*添加RadioButton
 * */
    private void addTagButton(final String category_or_material, final RadioGroup linearLayout, final int i, final String tagName) {

        View view = View.inflate(getActivity(), R.layout.item_tag, null);

        final RadioButton rb = (RadioButton) view;
        rb.setText(tagName.trim());
        rb.setId(i);
        rb.setTag(i);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton rb = (RadioButton) v;
                String tagName = rb.getText().toString();
                // The tag holds the button's index, set when the button was built.
                selectedPosition = (int) rb.getTag();
                // A category tap finds the category by its displayed name; with duplicate names
                // the first match wins.
                if ("category".equals(category_or_material)) {
                    isMaterialSelected = false;
                    for (int n = 0; n < categories.size(); n++) {
                        if (tagName.equals(categories.get(n).getName())) {
                            selectedCategoryId = categories.get(n).getId();
                            break;
                        }
                    }

                    // Category "0" hides the material row and drops both attribute filters.
                    if ("0".equals(selectedCategoryId)) {
                        materialLayout.setVisibility(View.GONE);
                        for (int n = 0; n < categories.size(); n++) {
                            if (tagName.equals(categories.get(n).getName())) {
                                selectedAttrId = "";
                                selectedAttrValueId = "";
                                break;
                            }
                        }
                    } else {
                        // Any other category rebuilds its material row, as in the category
                        // response handler.
                        materialLayout.setVisibility(View.VISIBLE);

                        for (int n = 0; n < categories.size(); n++) {
                            if (tagName.equals(categories.get(n).getName())) {
                                materialNames = new String[categories.get(n).getAttr().get(0).getAttrvalue().size()];
                                materialGroup.removeAllViews();
                                materialGroup.clearCheck();

                                for (int m = 0; m < categories.get(n).getAttr().get(0).getAttrvalue().size(); m++) {
                                    materialNames[m] = categories.get(n).getAttr().get(0).getAttrvalue().get(m).getName();
                                }
                                for (int j = 0; j < materialNames.length; j++) {
                                    addTagButton("material", materialGroup, j, materialNames[j]);
                                }

                                selectedAttrId = categories.get(n).getAttr().get(0).getId();
                                // The first entry that doesn't match the stored value id checks
                                // button 0 and clears the id, so after a category tap the first
                                // material button is normally left checked.
                                for (int k = 0; k < categories.get(n).getAttr().get(0).getAttrvalue().size(); k++) {
                                    if (selectedAttrValueId.equals(categories.get(n).getAttr().get(0).getAttrvalue().get(k).getId())) {
                                        ((RadioButton)materialGroup.getChildAt(k)).setChecked(true);
                                        selectedAttrValueId = categories.get(n).getAttr().get(0).getAttrvalue().get(k).getId();
                                        break;
                                    } else {
                                        selectedAttrValueId = "";
                                        ((RadioButton)materialGroup.getChildAt(0)).setChecked(true);

                                    }
                                }
                                break;
                            }
                        }
                    }
                }

                // A material tap finds the current category by id, then the tapped material by
                // name. Entries before the match check button 0 and clear the id, then the match
                // overrides both: tapping the third material gives button 2 checked and that
                // value's id stored.
                if ("material".equals(category_or_material)) {
                    materialGroup.clearCheck();
                    isMaterialSelected = true;
                    for (int n = 0; n < categories.size(); n++) {
                        if (selectedCategoryId.equals(categories.get(n).getId())) {

                            for (int k = 0; k < categories.get(n).getAttr().get(0).getAttrvalue().size(); k++) {
                                if (tagName.equals(categories.get(n).getAttr().get(0).getAttrvalue().get(k).getName())) {
                                    ((RadioButton)materialGroup.getChildAt(k)).setChecked(true);
                                    selectedAttrValueId = categories.get(n).getAttr().get(0).getAttrvalue().get(k).getId();
                                    break;
                                } else {
                                    selectedAttrValueId = "";
                                    ((RadioButton)materialGroup.getChildAt(0)).setChecked(true);

                                }
                            }
                        }
                    }
                }
                // Every tag tap shows the loading dialog, which the response callbacks hide, and
                // reloads from the first page.
                showLoadingDialog();
                reloadData();
            }
        });

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtils.dipFloatToPixels(getActivity(), 5.0F), 0, DensityUtils.dipFloatToPixels(getActivity(), 5.0F), 0);
        linearLayout.addView(view, params);
    }

    /*列表显示商品
   * */
    private void loadProducts(String category_id, String category_attr_id, String category_attr_value_id,
                              String stock_number, String type, String num) {
        // All values are strings; num is the item offset, empty for the first page.
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", category_id);
        params.put("category_attr_id", category_attr_id);
        params.put("category_attr_value_id", category_attr_value_id);
        params.put("stock_number", stock_number);
        params.put("type", type);
        params.put("num", num);

        // The request is tagged with this fragment, like the other requests here.
        OkHttpUtils.post().tag(this).url("https://api.shop.example/category/get-product")
                .params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolClass>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolClass response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failure clears loading and the refresh header, marks load-more failed when some
                // items are already shown, and lets EmptyStateHelper show the no-network state.
                hideLoadingDialog();
                loading = false;
                refreshLayout.refreshComplete();
                if (goodsAdapter.getData().size() > 0) {
                    goodsAdapter.loadMoreFail();
                }
                EmptyStateHelper.showNoNetworkState(getActivity(), goodsAdapter.getData(), emptyImage, backgroundLayout);
            }

            public void handleResponse(ProtocolClass response, int id) {
                hideLoadingDialog();
                if (response != null) {
                    ToastUtil.showToast(getActivity(), response.getMsg());
                    // The list is cleared on a reset even if the response carries no items, so a
                    // failed reset leaves it empty and the empty state is shown.
                    if (resetList) {
                        goodsAdapter.getData().clear();
                    }

                    // Items are added only when the code is "0" and the list is present.
                    if (response.getCode().equals("0") && response.getData().getList() != null) {
                        goodsAdapter.getData().addAll(response.getData().getList());
                    }
                    // The response's next value is passed with the data, so the helper decides the
                    // empty image and the load-more state.
                    EmptyStateHelper.updateRecyclerEmptyState(goodsAdapter.getData(), emptyImage,
                            backgroundLayout, goodsAdapter, response.getNext(), getResources().getDrawable(R.mipmap.un_search_result));
                }
                if (resetList) {
                    scrollHandler.sendEmptyMessage(11);
                }
                // Redraw and flag reset also run for a null response, so loading never stays set
                // after a reply.
                goodsAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                loading = false;
            }
        });
    }

    /*
    * 收藏/取消收藏商品
    * */
    private void toggleFavorite(String collection_type, String type, String object_id, final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("collection_type", collection_type);
        params.put("type", type);
        params.put("object_id", object_id);
        OkHttpUtils.post().tag(this).url("https://api.shop.example/friends/friend-collection")
                .params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
            }

            public void handleResponse(ProtocolResultMsg response, int id) {
                hideLoadingDialog();
                if (response != null) {
                    if (response.getCode().equals("0") || response.getCode().equals("2")) {
                        ProtocolClass.Data.Goods dynamic = (ProtocolClass.Data.Goods) goodsAdapter.getData().get(position);
                        // like_num must hold an integer, or parseInt throws.
                        Integer laudNum = Integer.parseInt(dynamic.getLike_num());
                        if ("1".equals(dynamic.getCollection())) {
                            dynamic.setCollection("0");
                            dynamic.setLike_num("" + (laudNum - 1));
                        } else if ("0".equals(dynamic.getCollection())) {
                            dynamic.setCollection("1");
                            dynamic.setLike_num("" + (laudNum + 1));
                        }
                        // The payload asks the adapter for a partial rebind of that row.
                        goodsAdapter.notifyItemChanged(position, "");

                    } else {
                        ToastUtil.showToast(getActivity(), response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 显示列表和网格列表之间切换
     *
     * @param isGridView
     */
    @Override
    public void onSwitchListGrid(boolean isGridView) {
        // Either layout choice clears stockNumber, then autoRefresh reloads from the first page.
        if (isGridView) {
            stockNumber = "";
        } else {
            stockNumber = "";
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(View view, int position) { //进入商品详情
        // Passes the item id, its position and a fixed type to the detail screen; is_book "0"
        // opens the normal detail screen, any other value the pre-sale one. The position comes
        // back to applyDetailResult. Errors such as a bad position are printed and ignored.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("shop_id", ((ProtocolClass.Data.Goods) goodsAdapter.getData().get(position)).getId());
            bundle.putInt("home_page_position", position);
            bundle.putString("into_detailsFragment_type", "3");
            if (((ProtocolClass.Data.Goods) goodsAdapter.getData().get(position)).getIs_book().equals("0")) {
                startActivityForResult(getActivity(), ShopDetailActivity.class, bundle, 684);
            } else {
                startActivityForResult(getActivity(), PreShopDetailActivity.class, bundle, 684);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // The next page is requested 150 ms later, through onCancel2, which is skipped while a
        // request is running.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCancel2();
            }
        }, 150);
    }

    /**
     * Registers refreshReceiver on the activity for the action in this filter; a failure is
     * printed and ignored.
     */
    private void registerReceiver2() {
        try {
            //注册广播
            IntentFilter filter = new IntentFilter("morgan.broadcast.action");
            getActivity().registerReceiver(refreshReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Only unregisters when setup ran and an activity is attached; the try covers a receiver
        // that was never registered.
        if (rootView != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    //广播接收者
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                reloadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onItemChildClick(View view, int position) {
        // The like button toggles the favorite when logged in, passing the opposite of the item's
        // current flag as computed by TextFormatUtil; otherwise it opens the login screen.
        switch (view.getId()) {
            case R.id.is_like:
                if (isAutoLogin()) {
                    showLoadingDialog();
                    toggleFavorite("", TextFormatUtil.toggleGoodNumCopy(((ProtocolClass.Data.Goods) goodsAdapter.getData().get(position)).getCollection()),
                            ((ProtocolClass.Data.Goods) goodsAdapter.getData().get(position)).getId(), position);
                } else {
                    startActivity(getActivity(), LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The search icon opens the search screen with a fade transition.
        switch (v.getId()) {
            case R.id.title_right_share:
                startActivity(getActivity(), SearchActivity.class);
                getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            default:
                break;
        }
    }

    /**
     * 从详情页返回的结果回写至列表
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void applyDetailResult(int requestCode, int resultCode, Intent data) {
        // data must not be null; a missing position falls back to 0.
        int position = data.getIntExtra("home_page_position", 0);
        String collection = data.getStringExtra("is_good_num");

        ProtocolClass.Data.Goods goods = (ProtocolClass.Data.Goods) goodsAdapter.getData().get(position);
        // Any flag other than "1" becomes "0", and the like count changes only if the flag differs
        // from the cached one: cached "0" with like_num "5" and returned "1" gives "6" and "1".
        if (!"1".equals(collection)) {
            collection = "0";
        }
        if (!collection.equals(goods.getCollection())) {
            Integer laudNum = Integer.parseInt(goods.getLike_num());
            if ("1".equals(collection)) {
                goods.setLike_num("" + (laudNum + 1));
            } else {
                goods.setLike_num("" + (laudNum - 1));
            }
        }
        goods.setCollection(collection);

        goodsAdapter.notifyItemChanged(position);
    }
}
