/*
 * Shows the detail page of a pre-order product and lets the user like, share and reserve it.
 * onCreate reads the goods id and entry type from the intent and builds one list: its header holds
 * the banner, prices, spec rows and reviews, its rows are detail images, and its footer holds
 * recommendations. A posted message then starts the first fetch, and pull-to-refresh and a
 * broadcast receiver reload through the same loadData path. A successful response refills the
 * shared lists, stores product and lets bindDetail push everything into views and adapters;
 * product is null until then, so clicks that need it are guarded or caught. Reserving runs from
 * the spec dialog through a login check and a server availability check to the pre-order submit
 * screen, and leaving goes through handleBack, which picks the result handed to the caller by
 * entry type.
 */
package com.cylalia.view.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.adapter.EvaluationRecyclerAdapter;
import com.cylalia.adapter.GoodsInfoAdapter;
import com.cylalia.adapter.LikeRecyclerAdapter;
import com.cylalia.adapter.ShopLogoAdapter;
import com.cylalia.bean.ProtocolDetail;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.cart.CartAnimator;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.ShareDialog;
import com.cylalia.dialog.SkuDialog;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ImageDownloadTask;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.ShareHelper;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.product.ProductDetailFragment;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.MyListView;
import com.cylalia.widget.autoscrollviewpager.BGABanner;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * 预定商品详情页
 */
public class PreShopDetailActivity extends BaseFragmentActivity implements EvaluationRecyclerAdapter.OnEvaluationItemClickListener, LikeRecyclerAdapter.OnLikeItemClickListener, ShareHelper.ShareListener {
    private TextView retailPriceText, prePriceText, preTimeText, detailTitleText,
            goodsBrandText, goodsCategoryText, detailIntroductionText, immediatelyText, pullDetailText,
            evaluationNumText, evaluationMoreText, titleCenterText, collectionText;
    private ImageView backButton, shareButton, preGoodsIcon, detailUpOrDownArrow, addCartAnimView;
    private LinearLayout bottomLayout, preLayout, connerLayout, detailUpOrDownLayout, detailInfoLayout, evaluationLayout, guessLikeLayout;
    private BGABadgeImageView likeMessageView, titleMessageView;
    private RecyclerView likeRecyclerView, evaluationRecyclerView;
    private List<String> imageList = new ArrayList<String>(), imageUrls = new ArrayList<String>();
    private List<ProtocolDetail.Product.Evaluate> evaluateList = new ArrayList<ProtocolDetail.Product.Evaluate>();
    private List<ProtocolDetail.Product.Like> likeList = new ArrayList<ProtocolDetail.Product.Like>();
    private List<String> detailImageList = new ArrayList<String>();
    private List<ProtocolDetail.Product.Info> infoList = new ArrayList<ProtocolDetail.Product.Info>();
    private MyListView goodsInfoListView;
    private View infoFooterView, headerView, likeFooterView;
    private GoodsInfoAdapter infoAdapter;
    private EvaluationRecyclerAdapter evaluationAdapter;
    private LikeRecyclerAdapter likeAdapter;
    private BGABanner banner;
    private SkuDialog skuDialog;
    private CartAnimator detailHelper;
    private CheckBox collectionCheckBox;
    private ShopLogoAdapter detailImagesAdapter;
    /**
     * shopId is the goods id sent to the detail request and to the evaluation list; intoType picks
     * which result handleBack returns, and both stay empty when the intent carries no extras.
     */
    private String shopId = "", intoType = "";
    private LoadMoreListView listView;
    private ProtocolDetail.Product product;
    private RelativeLayout bannerFrameLayout, specificationLayout;
    /**
     * homePagePosition comes from the intent and is handed back unchanged in the result that
     * handleBack sets.
     */
    private int selectedIndex = 0, homePagePosition = 0;
    /**
     * collectionChanged becomes true after an unlike succeeds and false after a like succeeds, and
     * handleBack returns a result for entry type "2" only while it is true. isLoading keeps a
     * second detail fetch from starting while one is in flight.
     */
    private boolean collectionChanged = false, shouldLoad = true, isLoading;
    private LayoutInflater inflater;
    private DDApplication application;
    private static int ITEM_REQUEST_CODE = 100;
    private ShareHelper shareHelper;
    private String shareTitle, shareSubtitle, shareUrl, shareImageUrl;
    private PtrRefreshLayout refreshLayout;
    /**
     * loadData sets isRefresh to true on every call and nothing here sets it back, so each
     * successful response replaces the lists instead of appending to them.
     */
    private boolean isRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView runs, or the window
        // refuses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // With no extras, or a failure while reading them, the defaults stay: an empty id, an
        // empty entry type and position 0.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                shopId = bundle.getString("shop_id", "");
                intoType = bundle.getString("into_detailsFragment_type", "");
                homePagePosition = bundle.getInt("home_page_position", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityTracker.getInstance().onActivityCreated(this);
        setContentView(R.layout.pre_goods_detail);
        com.c.a.c.a(false);
        com.c.a.c.a(this, com.c.a.c.a.E_UM_NORMAL);
        detailHelper = new CartAnimator(this);
        SharedPrefsUtils.remove(this, "select_sku");
        application = (DDApplication) this.getApplication();
        inflater = LayoutInflater.from(this);
        skuDialog = new SkuDialog(this, "2");
        initStatusBar();
        // Message 1 is handled by messageHandler, which shows the loading dialog and calls
        // loadData; this is the first detail fetch.
        messageHandler.sendEmptyMessageAtTime(1, 200);
        shareHelper = new ShareHelper(PreShopDetailActivity.this);
        shareHelper.setShareListener(this);
        // The receiver registered here is unregistered in onDestroy.
        registerRefreshReceiver();
    }

    /**
     * Finds and wires every view on the page, sets up the pull-to-refresh handler, and builds the
     * adapters over the shared lists that fetchGoodsDetail later fills.
     */
    @TargetApi(23)
    public void initStatusBar() {
        refreshLayout = (PtrRefreshLayout) findViewById(R.id.frame_refresh_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when listView can be pulled down, that is, when its
                // content is scrolled to the top.
                return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // loadData ignores the pull while a fetch is running; either way the response or
                // error callback calls refreshComplete to end the pull state.
                loadData();
            }
        });
        backButton = (ImageView) findViewById(R.id.back);
        shareButton = (ImageView) findViewById(R.id.share_shop);
        titleCenterText = (TextView) findViewById(R.id.title_center);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        immediatelyText = (TextView) findViewById(R.id.Immediately);
        preLayout = (LinearLayout) findViewById(R.id.pre_layout);
        connerLayout = (LinearLayout) findViewById(R.id.conner_layout);
        titleMessageView = (BGABadgeImageView) findViewById(R.id.landed_title_message);
        likeMessageView = (BGABadgeImageView) findViewById(R.id.landed_like_message);
        addCartAnimView = (ImageView) findViewById(R.id.iv_add_cart_anim);
        collectionCheckBox = (CheckBox) findViewById(R.id.conner_image);
        collectionText = (TextView) findViewById(R.id.coner_text);

        //添加头布局
        headerView = LayoutInflater.from(this).inflate(R.layout.pre_goods_details_header, null);
        bannerFrameLayout = (RelativeLayout) headerView.findViewById(R.id.banner_framelayout);
        ImageUtils.setViewHeight(PreShopDetailActivity.this, bannerFrameLayout, 750);
        banner = (BGABanner) headerView.findViewById(R.id.banner);
        retailPriceText = (TextView) headerView.findViewById(R.id.retail_price);
        prePriceText = (TextView) headerView.findViewById(R.id.pre_text_price);
        preTimeText = (TextView) headerView.findViewById(R.id.pre_text_time);
        preGoodsIcon = (ImageView) headerView.findViewById(R.id.pre_goods_icon);
        detailTitleText = (TextView) headerView.findViewById(R.id.detail_title);
        specificationLayout = (RelativeLayout) headerView.findViewById(R.id.specification_layout);
        goodsBrandText = (TextView) headerView.findViewById(R.id.goods_brand);
        goodsCategoryText = (TextView) headerView.findViewById(R.id.goods_category);
        detailIntroductionText = (TextView) headerView.findViewById(R.id.detail_introduction);
        detailInfoLayout = (LinearLayout) headerView.findViewById(R.id.detail_info_layout);
        goodsInfoListView = (MyListView) headerView.findViewById(R.id.listview_goodsInfo);
        infoFooterView = LayoutInflater.from(this).inflate(R.layout.goods_info_text_footer, null);
        pullDetailText = (TextView) infoFooterView.findViewById(R.id.pull_detail);
        detailUpOrDownLayout = (LinearLayout) infoFooterView.findViewById(R.id.detail_up_or_down_layout);
        detailUpOrDownArrow = (ImageView) infoFooterView.findViewById(R.id.detail_up_or_down);
        infoAdapter = new GoodsInfoAdapter(this, infoList);
        // The info footer holds the expand/collapse toggle that the detail_up_or_down_layout click
        // case drives.
        goodsInfoListView.addFooterView(infoFooterView);
        goodsInfoListView.setAdapter(infoAdapter);

        evaluationLayout = (LinearLayout) headerView.findViewById(R.id.evaluation_layout);
        evaluationNumText = (TextView) headerView.findViewById(R.id.evaluation_num);
        evaluationMoreText = (TextView) headerView.findViewById(R.id.evaluation_more);
        //商品评价
        evaluationRecyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerview_evaluation);
        LinearLayoutManager layoutManagerCenter = new LinearLayoutManager(this);
        layoutManagerCenter.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManagerCenter.setReverseLayout(false);
        evaluationRecyclerView.setLayoutManager(layoutManagerCenter);
        // The snap helper makes a fling of the horizontal review row come to rest on an item
        // rather than between items.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(evaluationRecyclerView);
        evaluationAdapter = new EvaluationRecyclerAdapter(this, evaluateList);
        evaluationAdapter.setOnItemClickListener(this);
        evaluationRecyclerView.setAdapter(evaluationAdapter);
        // addHeader and addFooter add views through the evaluationAdapter and likeAdapter fields,
        // so these calls must come after those fields are assigned.
        addHeader(evaluationRecyclerView, evaluationAdapter);
        addFooter(evaluationRecyclerView, evaluationAdapter);
        //footer布局(猜你喜欢)
        likeFooterView = LayoutInflater.from(this).inflate(R.layout.goods_details_footer, null);
        guessLikeLayout = (LinearLayout) likeFooterView.findViewById(R.id.guess_like_layout);
        likeRecyclerView = (RecyclerView) likeFooterView.findViewById(R.id.recyclerview_like);
        LinearLayoutManager layoutManagerCenter2 = new LinearLayoutManager(this);
        layoutManagerCenter2.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManagerCenter2.setReverseLayout(false);
        likeRecyclerView.setLayoutManager(layoutManagerCenter2);
        likeAdapter = new LikeRecyclerAdapter(this, likeList);
        likeAdapter.setOnItemClickListener(this);
        likeRecyclerView.setAdapter(likeAdapter);
        addHeader(likeRecyclerView, likeAdapter);
        addFooter(likeRecyclerView, likeAdapter);

        listView = (LoadMoreListView) findViewById(R.id.listview);
        detailImagesAdapter = new ShopLogoAdapter(this, detailImageList);
        // The detail images are the rows of the main list, with the product header above them and
        // the recommendation footer below.
        listView.addHeaderView(headerView);
        listView.addFooterView(likeFooterView);
        listView.setAdapter(detailImagesAdapter);
        backButton.setOnClickListener(clickListener);
        specificationLayout.setOnClickListener(clickListener);
        connerLayout.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        evaluationMoreText.setOnClickListener(clickListener);
        detailUpOrDownLayout.setOnClickListener(clickListener);
        preLayout.setOnClickListener(clickListener);
        titleCenterText.setText("商品详情");
        // Sharing stays disabled until a successful load has filled the share title, subtitle,
        // image and URL that the handler's share cases read.
        shareButton.setEnabled(false);
    }

    //轮播
    private void setupBanner(List<String> imageUrl) {
        // Copies the image URLs into imageList, installs a click delegate and an item filler that
        // both read product, then hands imageList to the banner with auto-play off.
        try {
            if (imageUrl != null && imageUrl.size() > 0) {
                imageList.clear();
                final String[] imageurls = new String[product.getImages().size()];
                for (int f = 0; f < imageUrl.size(); f++) {
                    imageList.add(imageUrl.get(f));
                    //轮播点击大图
                    imageurls[f] = product.getImages().get(f);
                }
                // A tap opens PicShowDetailActivity with the tapped index, the full image URL
                // array and the video URL; is_start is true only for position 0, e.g. a tap on
                // slide 2 passes index 2 and false.
                banner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("image_index", position);
                            bundle.putStringArray("image_urls", imageurls);
                            bundle.putString("video_url", product.getVideo_url());
                            if(position == 0){
                                bundle.putBoolean("is_start", true);
                            }else{
                                bundle.putBoolean("is_start", false);
                            }
                            BaseFragmentActivity.launchActivity(PreShopDetailActivity.this, PicShowDetailActivity.class, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                banner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        // Only the first slide shows the video overlay, and only when product has
                        // a non-empty video URL; every other slide hides it.
                        if(position == 0 && !StringUtils.isEmpty(product.getVideo_url())){
                            videoitemView.setVisibility(View.VISIBLE);
                        }else{
                            videoitemView.setVisibility(View.GONE);
                        }
                        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(PreShopDetailActivity.this).load(ImageUtils.getImageUrl(model.toString())).placeholder(R.mipmap.shop_default_try).dontAnimate().crossFade().into(itemView);
                        ImageDownloadTask downloader = new ImageDownloadTask(getApplicationContext());
                        // Each time a slide is filled, the same URL shown by Glide is also handed
                        // to an ImageDownloadTask.
                        downloader.executeOnExecutor(Executors.newCachedThreadPool(), ImageUtils.getImageUrl(model.toString()));
                    }
                });
            }
            // These calls also run when the incoming list is empty; imageList is then not cleared,
            // so the banner gets its earlier contents again.
            banner.setAutoPlayAble(false);
            banner.setData(imageList, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSkuDialog(String type) {
        // The dialog only opens once product has loaded, and a second click while it is showing
        // does nothing.
        if (product != null && !skuDialog.isShowing()) {
            skuDialog.setType(type);
            skuDialog.reset();
            skuDialog.bindProduct(product, new SkuDialog.SkuConfirmListener() {
                @Override
                public void onConfirm(ProtocolDetail.Product.Sku sku, String type) {
                    // Login is checked again when the user confirms, because the spec row opens
                    // the dialog without a login check.
                    if (isAutoLogin()) {
                        checkBook(sku);
                    } else {
                        BaseFragmentActivity.launchActivity(PreShopDetailActivity.this, LoginActivity.class);
                    }
                }
            });
            skuDialog.show();
        }
    }

    /**
     * 刷新布局获取数据
     */
    public void loadData() {
        // A load requested while another is running is dropped, e.g. a broadcast that arrives
        // during the first fetch does nothing; isLoading is cleared in onError and in the
        // response's finally block.
        if (!isLoading) {
            listView.setLoadComplete(false);
            isLoading = true;
            isRefresh = true;
            fetchGoodsDetail(shopId);
        }
    }

    /**
     * 获取商品详情
     */
    private void fetchGoodsDetail(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // The request parameters go through RequestSigner.addSignature, and the request is tagged
        // with this activity.
        OkHttpUtils.post().tag(this).url("https://api.shop.example/api/goods-detail").params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolDetail>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolDetail o, int id) {
                handleResponse(o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the loading dialog is hidden, the loading flag and pull state are
                // reset, and the recommendation footer is hidden, while the earlier content stays
                // in place.
                hideLoadingDialogSafely();
                isLoading = false;
                refreshLayout.refreshComplete();
                likeFooterView.setVisibility(View.GONE);
                ErrorToaster.showErrorToast(id, e.getMessage(), PreShopDetailActivity.this);
            }

            public void handleResponse(ProtocolDetail response, int id) {
                hideLoadingDialogSafely();
                try {
                    // Only code "0" counts as success; any other code leaves the page as it was,
                    // and the finally block still ends the loading state.
                    if (response != null && response.getCode().equals("0")) {
                        likeFooterView.setVisibility(View.VISIBLE);
                        if (isRefresh) {
                            imageUrls.clear();
                            infoList.clear();
                            detailImageList.clear();
                            evaluateList.clear();
                            likeList.clear();
                        }
                        // If data is null after the clear, the lists stay empty but no adapter is
                        // notified, because bindDetail is skipped.
                        if (response.getData() != null) {
                            product = response.getData();
                            imageUrls.addAll(response.getData().getImages());
                            infoList.addAll(response.getData().getCommodity_info());
                            detailImageList.addAll(response.getData().getDetail_images());
                            evaluateList.addAll(response.getData().getEvaluate_data());
                            likeList.addAll(response.getData().getLike_data());
                            // setupBanner reads product, so product is assigned first; bindDetail
                            // then notifies all four adapters of the new list contents.
                            setupBanner(imageUrls);
                            bindDetail(response);
                            shareButton.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block clears isLoading and ends the pull even when binding
                    // throws, so later refreshes are not blocked.
                    isLoading = false;
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Asks the server whether the chosen SKU can be booked, sending its sku id as product_id; on
     * success it opens the pre-order submit screen for that SKU and count.
     */
    private void checkBook(final ProtocolDetail.Product.Sku sku) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", sku.getSku_id());
        OkHttpUtils.post().tag(this).url("https://api.shop.example/v2/book/check-book").params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg o, int id) {
                handleResponse(o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ErrorToaster.showErrorToast(id, e.getMessage(), PreShopDetailActivity.this);
            }

            public void handleResponse(ProtocolResultMsg response, int id) {
                if (response != null) {
                    try {
                        // The server message is shown whatever the code.
                        ToastUtil.showToast(PreShopDetailActivity.this, response.getMsg());
                        if (response.getCode().equals("0")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("gotype", "2");
                            bundle.putString("select_shop", sku.getSku_id());
                            bundle.putString("shop_num", sku.getShop_num());
                            BaseFragmentActivity.launchActivity(PreShopDetailActivity.this, SubmitPreOrderActivity.class, bundle);
                            com.c.a.c.a(PreShopDetailActivity.this, "create_order");
                        } else {
                            // On any code other than "0" the detail is fetched again, so the
                            // booking button and its state follow the server's current data.
                            loadData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 绑定数据
     */
    private void bindDetail(ProtocolDetail response) {
        try {
            // Deposit and balance amounts fill one formatted string resource, and the booking end
            // time fills another.
            prePriceText.setText(String.format(getResources().getString(R.string.pre_text_price), response.getData().getBook_money(), response.getData().getTail_money()));
            preTimeText.setText(String.format(getResources().getString(R.string.pre_text_time), response.getData().getBook_end_time()));
            preGoodsIcon.setImageResource(R.mipmap.pre_goods_icon);
            // The reserve button is enabled only when isbook_state is "1"; any other value shows
            // the ended text and disables it.
            if (response.getData().getIsbook_state().equals("1")) {
                immediatelyText.setText("立即预定");
                preLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.sku_red_button));
                preLayout.setEnabled(true);
            } else {
                immediatelyText.setText("预定已结束");
                preLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pre_unclick_button));
                preLayout.setEnabled(false);
            }

            shareTitle = response.getData().getShare_title();
            shareSubtitle = response.getData().getShare_subtitle();
            // Takes the share image from the first SKU when there is one; otherwise the earlier
            // share image is kept.
            if (response.getData().getSkus().size() > 0) {
                shareImageUrl = ImageUtils.getImageUrl(response.getData().getSkus().get(0).getAbbreviations_image());
            }
            shareUrl = response.getData().getShare_url();
            retailPriceText.setText(com.cylalia.tools.TextFormatUtil.formatMoneySpan(response.getData().getBase_price(), this));
            detailTitleText.setText(response.getData().getName());
            goodsBrandText.setText(response.getData().getShop_name());
            goodsCategoryText.setText(response.getData().getCategory_name());
            // A cart count that isn't a number makes parseInt throw; the catch below then skips
            // the rest of the binding, including the adapter notifications.
            if (Integer.parseInt(response.getData().getCar_numbers()) > 0) {
                com.cylalia.tools.TextFormatUtil.setBadgeCount(this, titleMessageView, "1", Integer.parseInt(response.getData().getCar_numbers()));
            } else {
                titleMessageView.hiddenBadge();
            }
            updateLikeCount(response.getData());
            updateCollectionState(response.getData().getIs_collection());
            // Each section is hidden when its list is empty, so a product with no reviews shows no
            // review block at all.
            if(infoList.size() > 0){
                detailInfoLayout.setVisibility(View.VISIBLE);
            }else{
                detailInfoLayout.setVisibility(View.GONE);
            }
            if(evaluateList.size() > 0){
                evaluationLayout.setVisibility(View.VISIBLE);
                evaluationNumText.setText(String.format(getResources().getString(R.string.user_evaluate_count), response.getData().getEvaluate_count()));
            }else{
                evaluationLayout.setVisibility(View.GONE);
            }
            if (response.getData().getLike_data().size() > 0) {
                guessLikeLayout.setVisibility(View.VISIBLE);
            } else {
                guessLikeLayout.setVisibility(View.GONE);
            }
            // The expand toggle appears only when there are more than four info rows, e.g. five
            // rows show it and four rows hide it, and it always starts in the collapsed state.
            if (infoList.size() > 4) {
                detailUpOrDownLayout.setVisibility(View.VISIBLE);
                detailUpOrDownArrow.setImageDrawable(getResources().getDrawable(R.mipmap.detail_arrow_down));
                pullDetailText.setText("点击展示更多");
            } else {
                detailUpOrDownLayout.setVisibility(View.GONE);
            }
            infoAdapter.notifyDataSetChanged();
            evaluationAdapter.notifyDataSetChanged();
            likeAdapter.notifyDataSetChanged();
            detailImagesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the like count as a badge when it is above zero and hides the badge at zero or below.
     */
    private void updateLikeCount(ProtocolDetail.Product data) {
        if (data.getLike_count() > 0) {
            com.cylalia.tools.TextFormatUtil.setBadgeCountLarge(PreShopDetailActivity.this, likeMessageView, "1", data.getLike_count());
        } else {
            likeMessageView.hiddenBadge();
        }
    }

    /**
     * Sends a like or unlike for object_id; the click handler passes type "1" to like and "2" to
     * unlike. On success the checkbox, label, product's like state and like count all change
     * together.
     */
    private void updateCollection(final String collection_type, final String type, String object_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("collection_type", collection_type);
        params.put("type", type);
        params.put("object_id", object_id);
        OkHttpUtils.post().tag(this).url("https://api.shop.example/friends/friend-collection").params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg o, int id) {
                handleResponse(o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                connerLayout.setEnabled(true);
                ErrorToaster.showErrorToast(id, e.getMessage(), PreShopDetailActivity.this);
            }

            public void handleResponse(ProtocolResultMsg response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    // Codes "0" and "2" are both handled as success; any other code only shows the
                    // server message.
                    if (response.getCode().equals("0") || response.getCode().equals("2")) {
                        if (type.equals("1")) {
                            collectionCheckBox.setChecked(true);
                            collectionText.setText("已喜欢");
                            product.setIs_collection("1");
                            // The count is adjusted locally instead of refetched, e.g. 5 likes
                            // become 6 after a like and 4 after an unlike.
                            product.setLike_count(product.getLike_count() + 1);
                            collectionChanged = false;
                        } else {
                            collectionCheckBox.setChecked(false);
                            collectionText.setText("喜欢");
                            product.setIs_collection("0");
                            product.setLike_count(product.getLike_count() - 1);
                            collectionChanged = true;
                        }
                        updateLikeCount(product);
                    } else {
                        ToastUtil.showToast(PreShopDetailActivity.this, response.getMsg());
                    }
                }
                // The like button, disabled when it was clicked, is enabled again after any
                // response, including a null one.
                connerLayout.setEnabled(true);
            }
        });
    }

    /**
     * Listener 接口 分享完成回调
     *
     * @param type
     */
    @Override
    public void onShareResult(String type) {
        // Reports the share of the current goods id with type "1"; if product is still null the
        // exception is caught and nothing is sent.
        try {
            shareCallback("1", product.getGoods_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareCallback(String type, String data) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("data", data);
        OkHttpUtils.post().tag(this).url("https://api.shop.example/check/share-callback").params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg o, int id) {
                handleResponse(o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                ErrorToaster.showErrorToast(id, e.getMessage(), PreShopDetailActivity.this);
            }

            public void handleResponse(ProtocolResultMsg response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    try {
                        if (response.getCode().equals("0")) {
                        } else {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Finishes the page by entry type: "2" returns the home-page position only after an unlike,
     * "3" returns the current like state together with the position, and any other type finishes
     * without a result.
     */
    public void handleBack() {
        switch (intoType) {
            case "2":
                if (collectionChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("home_page_position", homePagePosition);
                    setResult(RESULT_OK, intent);
                    finishWithCleanup();
                } else {
                    finishWithCleanup();
                }
                break;
            case "3":
                try {
                    Intent intent = new Intent();
                    // This reads product, so leaving before a load completes lands in the catch,
                    // and the activity finishes there without setting a result.
                    intent.putExtra("is_good_num", product.getIs_collection());
                    intent.putExtra("home_page_position", homePagePosition);
                    setResult(RESULT_OK, intent);
                    finishWithCleanup();
                } catch (Exception e) {
                    e.printStackTrace();
                    finishWithCleanup();
                }
                break;
            default:
                finishWithCleanup();
                break;
        }
    }

    /**
     * Listener 所有的Button的Click点击事件
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    handleBack();
                    break;
                case R.id.specification_layout:
                    showSkuDialog("2");
                    break;
                /**
                 * 收藏商品
                 */
                case R.id.conner_layout:
                    try {
                        if (isAutoLogin()) {
                            connerLayout.setEnabled(false);
                            // If the product is already liked the click sends an unlike ("2");
                            // otherwise it sends a like ("1"). The button stays disabled until the
                            // request's callback runs.
                            if (product != null && product.getIs_collection().equals("1")) {
                                updateCollection("1", "2", product.getGoods_id());
                            } else {
                                updateCollection("1", "1", product.getGoods_id());
                            }
                        } else {
                            BaseFragmentActivity.launchActivity(PreShopDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If anything throws before the request goes out, the button is enabled
                        // again so it doesn't stay disabled.
                        connerLayout.setEnabled(true);
                    }
                    break;
                /**
                 * 分享商品
                 */
                case R.id.share_shop:
                    // ShareDialog is given messageHandler, whose share cases read the share fields
                    // that bindDetail filled.
                    ShareDialog shareDialog = new ShareDialog(PreShopDetailActivity.this, messageHandler);
                    shareDialog.show();
                    break;
                case R.id.evaluation_more:
                    Bundle bundle2 = new Bundle();
                    // The full review list is keyed by shopId, the same id used for the detail
                    // fetch.
                    bundle2.putString("good_id", shopId);
                    launchActivity(PreShopDetailActivity.this, EvaluationListActivity.class, bundle2);
                    break;
                case R.id.pre_layout:
                    try {
                        if (isAutoLogin()) {
                            showSkuDialog("2");
                        } else {
                            BaseFragmentActivity.launchActivity(PreShopDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.detail_up_or_down_layout:
                    // A count of exactly 4 is treated as collapsed and any other count as
                    // expanded, e.g. with 7 info rows the first click sets the limit to 7 and the
                    // next click sets it back to 4.
                    if (infoAdapter.getCount() == 4) {
                        infoAdapter.setMaxCount(infoList.size());
                        detailUpOrDownArrow.setImageDrawable(getResources().getDrawable(R.mipmap.detail_arrow));
                        pullDetailText.setText("收起");
                        infoAdapter.notifyDataSetChanged();
                    } else {
                        infoAdapter.setMaxCount(4);
                        detailUpOrDownArrow.setImageDrawable(getResources().getDrawable(R.mipmap.detail_arrow_down));
                        pullDetailText.setText("点击展示更多");
                        infoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Listener 初始化加载数据
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showLoadingDialog();
                    loadData();
                    break;
                case 2223:
                    shareHelper.shareToWechatMoments(shareTitle, shareSubtitle, shareImageUrl, shareUrl);
                    break;
                case 3333:
                    shareHelper.shareToQQ(shareTitle, shareSubtitle, shareImageUrl, shareUrl);
                    break;
                case 11132:
                    shareHelper.shareToWechat(shareTitle, shareSubtitle, shareImageUrl, shareUrl);
                    break;
                case 33334:
                    shareHelper.shareToQZone(shareTitle, shareSubtitle, shareImageUrl, shareUrl);
                    break;
                case 33335:
                    shareHelper.shareToSinaWeibo(shareTitle, shareSubtitle, shareImageUrl, shareUrl);
                    break;
                case 33336:
                    ShareHelper.copyToClipboard(PreShopDetailActivity.this, shareUrl);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through handleBack so that the caller gets the same result as from the
        // back button; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the recommendation screens launched with request code 684 are not handled
        // here and go straight to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新关注状态
     *
     * @param type
     */
    public void updateCollectionState(String type) {
        // Only "1" shows the liked state; any other value, "0" included, shows the unliked state.
        if (type.equals("1")) {
            collectionCheckBox.setChecked(true);
            collectionText.setText("已喜欢");
        } else {
            collectionCheckBox.setChecked(false);
            collectionText.setText("喜欢");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static ProductDetailFragment.isCreated flag when this page is destroyed.
        ProductDetailFragment.isCreated = false;
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * @Fields refreshReceiver 刷新详情
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that matches the registered action reloads the detail, and loadData
            // drops it if a load is already running.
            try {
                loadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds the header layout that matches the adapter's type, adding it through the likeAdapter or
     * evaluationAdapter field; an adapter of any other type gets no header.
     */
    private void addHeader(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        View header;
        if (adapter instanceof LikeRecyclerAdapter) {
            header = LayoutInflater.from(this).inflate(R.layout.recycleview_like_header, recyclerView, false);
            likeAdapter.addHeaderView(header);
        } else if (adapter instanceof EvaluationRecyclerAdapter) {
            header = LayoutInflater.from(this).inflate(R.layout.recycleview_header, recyclerView, false);
            evaluationAdapter.addHeaderView(header);
        }
    }

    private void addFooter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // The footer is inflated against the RecyclerView without being attached, so it gets
        // layout params from that parent; the adapter itself adds it.
        View footer = LayoutInflater.from(this).inflate(R.layout.recycleview_footer, recyclerView, false);
        if (adapter instanceof LikeRecyclerAdapter) {
            likeAdapter.addFooterView(footer);
        } else if (adapter instanceof EvaluationRecyclerAdapter) {
            evaluationAdapter.addFooterView(footer);
        }
    }

    private void registerRefreshReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            // Only broadcasts carrying this action reach refreshReceiver.
            filter.addAction("sample.broadcast.action");
            registerReceiver(refreshReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.c.a.c.a("商品详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.c.a.c.a("商品详情");
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle2 = new Bundle();
        bundle2.putString("shop_id", likeList.get(position).getGoods_id());
        bundle2.putInt("home_page_position", position);
        bundle2.putString("into_detailsFragment_type", "3");
        // A recommendation whose is_book is "0" opens the regular ShopDetailActivity; any other
        // value opens this pre-order page again. Both launches use request code 684.
        if (likeList.get(position).getIs_book().equals("0")) {
            launchActivityForResult(PreShopDetailActivity.this, ShopDetailActivity.class, bundle2, 684);
        } else {
            launchActivityForResult(PreShopDetailActivity.this, PreShopDetailActivity.class, bundle2, 684);
        }
    }

    @Override
    public void onItemClick2(View view, int position) {
        Bundle bundle2 = new Bundle();
        bundle2.putString("good_id", shopId);
        launchActivity(PreShopDetailActivity.this, EvaluationListActivity.class, bundle2);
    }
}
