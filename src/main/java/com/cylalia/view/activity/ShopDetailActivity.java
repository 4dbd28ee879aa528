/*
 * Shows one product, found by the id in the launching intent: it loads the product's detail from
 * the server and binds banner images, price, info rows, store block, evaluations, suggested items
 * and detail images into one list whose header and footer hold most of the page. The initial
 * handler message 1, pull-to-refresh and the refresh broadcast all go through loadData, which uses
 * isLoading so only one detail request runs at a time. The loaded product is kept in a field and
 * reused by the SKU dialog, the like toggle, cart adds, sharing and the result returned on back.
 * Share dialog choices and the add-to-cart animation come back through the same Handler, so both
 * depend on state set by the last successful load.
 */
package com.cylalia.view.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.bumptech.glide.util.Util;
import com.c.a.c;
import com.cylalia.R;
import com.cylalia.adapter.EvaluationRecyclerAdapter;
import com.cylalia.adapter.GoodsInfoAdapter;
import com.cylalia.adapter.LikeRecyclerAdapter;
import com.cylalia.adapter.ShopLogoAdapter;
import com.cylalia.cart.CartAnimator;
import com.cylalia.bean.ProtocolDetail;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocoladdSpcart;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.ShareDialog;
import com.cylalia.dialog.SkuDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ImageDownloadTask;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.MyFragmentActivity;
import com.cylalia.utils.ShareHelper;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.hometabfragment.SpcartFragment;
import com.cylalia.view.product.ProductDetailFragment;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.MyListView;
import com.cylalia.widget.autoscrollviewpager.BGABanner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * Handles clicks in the evaluation and suggested-item carousels and share completion; each
 * listener is registered on its adapter or helper in initViews and onCreate.
 */
public class ShopDetailActivity extends BaseFragmentActivity implements EvaluationRecyclerAdapter.OnEvaluationItemClickListener,
        LikeRecyclerAdapter.OnLikeItemClickListener, ShareHelper.ShareListener {

    private static int ITEM_REQUEST_CODE = 100;
    private LinearLayout bottomLayout;
    private LinearLayout immediatelyLayout;
    private LinearLayout storeLayout;
    private LinearLayout addSpcartLayout;
    private LinearLayout connerLayout;
    private LayoutInflater inflater;
    private RelativeLayout bannerFrameLayout;
    private boolean isLoading;
    private boolean isRefresh;
    private TextView titleCenterText;
    private TextView retailPriceText;
    private TextView detailTitleText;
    private TextView goodsBrandText;
    private TextView goodsCategoryText;
    private TextView detailIntroductionText;
    private LinearLayout detailUpOrDownLayout;
    private TextView pullDetailText;
    private ImageView detailUpOrDownArrow;
    private RelativeLayout specificationLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private SkuDialog skuDialog;
    private PtrRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private LinearLayout detailInfoLayout;
    private MyListView goodsInfoListView;
    private RecyclerView evaluationRecyclerView;
    private RecyclerView likeRecyclerView;
    private LinearLayout evaluationLayout;
    private TextView evaluationNumText;
    private TextView evaluationMoreText;
    private LinearLayout guessLikeLayout;
    private ShopLogoAdapter detailImagesAdapter;
    private BGABanner banner;
    /**
     * The banner's own list, rebuilt by setupBanner from imageList, which holds the images of the
     * last response.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();
    private List<ProtocolDetail.Product.Evaluate> evaluateList = new ArrayList<>();
    private List<ProtocolDetail.Product.Like> likeList = new ArrayList<>();
    private List<String> detailImageList = new ArrayList<>();
    private List<ProtocolDetail.Product.Info> infoList = new ArrayList<>();
    private GoodsInfoAdapter infoAdapter;
    private EvaluationRecyclerAdapter evaluationAdapter;
    private View footerView;
    private View infoFooterView;
    private LikeRecyclerAdapter likeAdapter;
    private CheckBox collectionCheckBox;
    private TextView collectionText;
    private LinearLayout storeInfoLayout;
    private CircleImageView storeImage;
    private TextView storeNameText;
    private TextView storeAddressText;
    /**
     * Null until the first successful detail response; the click cases, the SKU dialog, sharing
     * and back handling read it, and several of them check for null or catch the exception it
     * causes.
     */
    private ProtocolDetail.Product product;
    private CartAnimator cartAnimator;
    private ImageView addCartAnimView;
    private BGABadgeImageView titleMessageView;
    private BGABadgeImageView likeMessageView;
    private String shopId = "";
    private ShareHelper shareHelper;
    private String shareImageUrl;
    private String shareTitle;
    private String shareSubtitle;
    private String shareUrl;
    /**
     * Cart total reported by the last successful add-to-cart; it is passed to the fly-to-cart
     * animation along with the title badge view.
     */
    private int cartCount = 0;
    private View headerView;
    private DDApplication app;

    /**
     * True only when the most recent successful like toggle was an unlike; for entry type "2",
     * handleBack sets a result only in that case.
     */
    private boolean collectionChanged = false;
    /**
     * Entry type from the intent; "2" and "3" decide what result handleBack sets, and any other
     * value just finishes.
     */
    private String intoType = "";
    /**
     * Position supplied by the caller, put back unchanged into the result intent on back.
     */
    private int homePagePosition = 0;

    private boolean shouldLoad = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            // A missing extras bundle leaves shopId empty, and loadData then requests the detail
            // with an empty id.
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
        setContentView(R.layout.goods_detail);
        c.a(false);
        c.a(this, c.a.E_UM_NORMAL);
        cartAnimator = new CartAnimator(this);

        // Clears any SKU selection stored by an earlier detail screen before the SKU dialog is
        // built.
        SharedPrefsUtils.remove(this, "select_sku");
        app = (DDApplication) getApplication();
        inflater = LayoutInflater.from(this);
        // The dialog is created once and reused; showSkuDialog changes its type on each open.
        skuDialog = new SkuDialog(ShopDetailActivity.this, "1");

        // Views and adapters must exist before message 1 starts the first load, because the
        // response handler writes into them.
        initViews();
        // An uptime of 200 ms has long passed, so message 1 is handled on the next pass of the
        // main loop after onCreate returns; it shows the loading dialog and starts the first load.
        messageHandler.sendEmptyMessageAtTime(1, 200);

        shareHelper = new ShareHelper(this);
        shareHelper.setShareListener(this);
        // The receiver reloads the detail whenever its broadcast arrives; onDestroy unregisters
        // it.
        registerRefreshReceiver();
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void initViews() {
        refreshLayout = (PtrRefreshLayout) findViewById(R.id.frame_refresh_layout);
        // A pull only starts a refresh when the list cannot scroll further up. Each completed or
        // failed request calls refreshComplete to end the spinner.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        backButton = (ImageView) findViewById(R.id.back);
        shareButton = (ImageView) findViewById(R.id.share_shop);
        titleCenterText = (TextView) findViewById(R.id.title_center);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        immediatelyLayout = (LinearLayout) findViewById(R.id.immediately_layout);
        connerLayout = (LinearLayout) findViewById(R.id.conner_layout);
        storeLayout = (LinearLayout) findViewById(R.id.store_layout);
        addSpcartLayout = (LinearLayout) findViewById(R.id.add_spcart_layout);
        titleMessageView = (BGABadgeImageView) findViewById(R.id.landed_title_message);
        likeMessageView = (BGABadgeImageView) findViewById(R.id.landed_like_message);
        addCartAnimView = (ImageView) findViewById(R.id.iv_add_cart_anim);
        collectionCheckBox = (CheckBox) findViewById(R.id.conner_image);
        collectionText = (TextView) findViewById(R.id.coner_text);

        // Inflated without a parent so it can be added as a list header; everything shown above
        // the detail images lives in it.
        headerView = LayoutInflater.from(this).inflate(R.layout.goods_details_header, null);
        bannerFrameLayout = (RelativeLayout) headerView.findViewById(R.id.banner_framelayout);
        ImageUtils.setViewHeight(this, bannerFrameLayout, 750);
        banner = (BGABanner) headerView.findViewById(R.id.banner);
        retailPriceText = (TextView) headerView.findViewById(R.id.retail_price);
        detailTitleText = (TextView) headerView.findViewById(R.id.detail_title);
        specificationLayout = (RelativeLayout) headerView.findViewById(R.id.specification_layout);
        goodsBrandText = (TextView) headerView.findViewById(R.id.goods_brand);
        goodsCategoryText = (TextView) headerView.findViewById(R.id.goods_category);
        detailIntroductionText = (TextView) headerView.findViewById(R.id.detail_introduction);
        detailInfoLayout = (LinearLayout) headerView.findViewById(R.id.detail_info_layout);
        goodsInfoListView = (MyListView) headerView.findViewById(R.id.listview_goodsInfo);
        storeInfoLayout = (LinearLayout) headerView.findViewById(R.id.store_ll);
        storeImage = (CircleImageView) headerView.findViewById(R.id.store_image);
        storeNameText = (TextView) headerView.findViewById(R.id.store_name);
        storeAddressText = (TextView) headerView.findViewById(R.id.store_address);
        // The info list's footer holds the expand and collapse toggle that the detail_up_or_down
        // click case drives.
        infoFooterView = LayoutInflater.from(this).inflate(R.layout.goods_info_text_footer, null);

        pullDetailText = (TextView) infoFooterView.findViewById(R.id.pull_detail);
        detailUpOrDownLayout = (LinearLayout) infoFooterView.findViewById(R.id.detail_up_or_down_layout);
        detailUpOrDownArrow = (ImageView) infoFooterView.findViewById(R.id.detail_up_or_down);

        infoAdapter = new GoodsInfoAdapter(this, infoList);
        goodsInfoListView.addFooterView(infoFooterView);
        goodsInfoListView.setAdapter(infoAdapter);

        evaluationLayout = (LinearLayout) headerView.findViewById(R.id.evaluation_layout);
        evaluationNumText = (TextView) headerView.findViewById(R.id.evaluation_num);
        evaluationMoreText = (TextView) headerView.findViewById(R.id.evaluation_more);
        evaluationRecyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerview_evaluation);
        LinearLayoutManager layoutManagerCenter = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        evaluationRecyclerView.setLayoutManager(layoutManagerCenter);
        // Snapping makes the horizontal evaluation strip settle on whole items after a fling.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(evaluationRecyclerView);
        evaluationAdapter = new EvaluationRecyclerAdapter(this, evaluateList);
        evaluationAdapter.setOnItemClickListener(this);
        evaluationRecyclerView.setAdapter(evaluationAdapter);
        // Header and footer are added after the adapter is attached; addHeader and addFooter pick
        // the layout by adapter type.
        addHeader(evaluationRecyclerView, evaluationAdapter);
        addFooter(evaluationRecyclerView, evaluationAdapter);

        // The suggested-items block sits in the main list's footer, below the detail images, and
        // the whole footer is hidden when a load fails.
        footerView = LayoutInflater.from(this).inflate(R.layout.goods_details_footer, null);
        guessLikeLayout = (LinearLayout) footerView.findViewById(R.id.guess_like_layout);
        likeRecyclerView = (RecyclerView) footerView.findViewById(R.id.recyclerview_like);
        LinearLayoutManager layoutManagerCenter2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        likeRecyclerView.setLayoutManager(layoutManagerCenter2);
        likeAdapter = new LikeRecyclerAdapter(this, likeList);
        likeAdapter.setOnItemClickListener(this);
        likeRecyclerView.setAdapter(likeAdapter);
        addHeader(likeRecyclerView, likeAdapter);
        addFooter(likeRecyclerView, likeAdapter);

        listView = (LoadMoreListView) findViewById(R.id.listview);

        detailImagesAdapter = new ShopLogoAdapter(this, detailImageList);

        // Header and footer go in before setAdapter, so the list wraps the detail-image adapter
        // with them.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(detailImagesAdapter);
        backButton.setOnClickListener(clickListener);
        immediatelyLayout.setOnClickListener(clickListener);
        specificationLayout.setOnClickListener(clickListener);
        addSpcartLayout.setOnClickListener(clickListener);
        connerLayout.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        evaluationMoreText.setOnClickListener(clickListener);
        storeLayout.setOnClickListener(clickListener);
        detailUpOrDownLayout.setOnClickListener(clickListener);
        storeInfoLayout.setOnClickListener(clickListener);

        titleCenterText.setText("商品详情");
        // Sharing stays disabled until handleDetail has bound a product and its share fields.
        shareButton.setEnabled(false);
    }

    /**
     * Rebuilds the banner from the loaded image list, along with an array of the product's image
     * URLs for the full-screen viewer. The array is sized from product.getImages() and filled by
     * index while looping over imageUrl, which handleDetail fills from those same images, so the
     * two lengths match. When imageUrl is null or empty, imageUrls keeps its earlier contents and
     * the banner is rebound to them. Any exception is printed and the rest of the setup is
     * skipped.
     */
    private void setupBanner(List<String> imageUrl) {
        try {
            if (imageUrl != null && imageUrl.size() > 0) {
                imageUrls.clear();
                final String[] imageurls = new String[product.getImages().size()];
                for (int f = 0; f < imageUrl.size(); f++) {
                    imageUrls.add(imageUrl.get(f));
                    imageurls[f] = product.getImages().get(f);
                }
                // A tap opens the full-screen viewer at the tapped index. is_start is true only
                // for index 0, the slot where fillBannerItem shows the video marker when a video
                // URL exists.
                banner.setDelegate(new BGABanner.Delegate() {


                                       @Override
                                       public void onBannerItemClick(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                                           try {
                                               Bundle bundle = new Bundle();
                                               bundle.putInt("image_index", position);
                                               bundle.putStringArray("image_urls", imageurls);
                                               bundle.putString("video_url", product.getVideo_url());
                                               if (position == 0) {
                                                   bundle.putBoolean("is_start", true);
                                               } else {
                                                   bundle.putBoolean("is_start", false);
                                               }
                                               launchActivity(ShopDetailActivity.this, PicShowDetailActivity.class, bundle);
                                           } catch (Exception e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   }
                );
                banner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        if (position == 0 && !StringUtils.isEmpty(product.getVideo_url())) {
                            videoitemView.setVisibility(View.VISIBLE);
                        } else {
                            videoitemView.setVisibility(View.GONE);
                        }
                        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Glide is only called from the main thread; off it, the item view keeps
                        // whatever it showed before.
                        if (Util.isOnMainThread()) {
                            Glide.with(ShopDetailActivity.this).load(ImageUtils.getImageUrl(model.toString()))
                                    .placeholder(R.mipmap.shop_default_try).dontAnimate().crossFade().into(itemView);
                        }
                        // Each filled item also starts a download of the same URL through
                        // ImageDownloadTask, on a cached thread pool created for that call.
                        ImageDownloadTask task = new ImageDownloadTask(getApplicationContext());
                        task.executeOnExecutor(Executors.newCachedThreadPool(), ImageUtils.getImageUrl(model.toString()));
                    }
                });
            }
            // Auto play is turned off and data is set even for an empty list. The models handed to
            // fillBannerItem are these URL strings, which ImageUtils.getImageUrl converts before
            // loading.
            banner.setAutoPlayAble(false);
            banner.setData(imageUrls, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each case either needs a logged-in user, sending the user to LoginActivity when isAutoLogin
     * is false, or works straight from the loaded product.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    handleBack();
                    break;
                case R.id.conner_layout:
                    try {
                        if (isAutoLogin()) {
                            // The like control is disabled while the request is in flight.
                            // handleCollection or onError enables it again, and so does the catch
                            // when a null product makes the call throw.
                            connerLayout.setEnabled(false);
                            // An is_collection of "1" means the product is liked, so type "2"
                            // unlikes it; any other value sends type "1" to like it. Both requests
                            // use collection type "1".
                            if (product != null && product.getIs_collection().equals("1")) {
                                updateCollection("1", "2", product.getGoods_id());
                            } else {
                                updateCollection("1", "1", product.getGoods_id());
                            }
                        } else {
                            launchActivity(ShopDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        connerLayout.setEnabled(true);
                    }
                    break;
                case R.id.store_layout:
                    try {
                        if (isAutoLogin()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("gospcart", "1");
                            MyFragmentActivity.start(ShopDetailActivity.this, SpcartFragment.class, bundle);
                        } else {
                            launchActivity(ShopDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.add_spcart_layout:

                    try {
                        if (isAutoLogin()) {
                            // Type "1" makes the dialog's confirm add the chosen SKU to the cart;
                            // type "2" below goes straight to order submission.
                            showSkuDialog("1");
                        } else {
                            launchActivity(ShopDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.immediately_layout:
                    try {
                        if (isAutoLogin()) {
                            showSkuDialog("2");
                        } else {
                            launchActivity(ShopDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.specification_layout:
                    // Opens the buy-now dialog without a login check; the dialog's confirm still
                    // sends a logged-out user to LoginActivity.
                    showSkuDialog("2");
                    break;
                case R.id.evaluation_more:
                    final Bundle bundle = new Bundle();
                    // good_id carries the id this screen was opened with, not the loaded product's
                    // goods_id.
                    bundle.putString("good_id", shopId);
                    launchActivity(ShopDetailActivity.this, EvaluationListActivity.class, bundle);
                    break;

                case R.id.store_ll:
                    try {
                        Bundle bundle2 = new Bundle();
                        // A null product throws here, and the tap does nothing beyond printing the
                        // trace.
                        bundle2.putString("store_id", product.getShop_id());
                        bundle2.putString("store_name", product.getShop_name());
                        launchActivity(ShopDetailActivity.this, StoreDetailActivity.class, bundle2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.detail_up_or_down_layout:
                    // The adapter reporting exactly 4 rows is taken as the collapsed state: a tap
                    // then expands to every info row, and otherwise it collapses back to 4. With 7
                    // rows, the first tap shows 7 and the next shows 4. bindDetail shows the
                    // toggle only when there are more than 4 rows.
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

                case R.id.share_shop:
                    // The dialog gets messageHandler, so the chosen share target comes back as one
                    // of the share message codes.
                    final ShareDialog share_dialog2 = new ShareDialog(ShopDetailActivity.this, messageHandler);
                    share_dialog2.show();
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Binds the loaded product to the shared SKU dialog with a purchase type and shows it. It does
     * nothing before the first load or while the dialog is already open. reset runs before
     * bindProduct so an earlier choice does not carry over. The confirm callback gets the type
     * back from the dialog and checks login again, because the specification row opens the dialog
     * without that check.
     */
    private void showSkuDialog(final String type) {
        if (product == null || skuDialog.isShowing()) {
            return;
        }
        skuDialog.setType(type);
        skuDialog.reset();
        skuDialog.bindProduct(product, new SkuDialog.SkuConfirmListener() {
            @Override
            public void onConfirm(ProtocolDetail.Product.Sku sku, String type) {
                if (isAutoLogin()) {
                    if (type.equals("1")) {
                        // Adds the chosen SKU and quantity to the cart; on success the fly-to-cart
                        // animation follows through message 121.
                        addToCart(product.getGoods_id(), sku.getSku_id(), sku.getShop_num());
                    } else if (type.equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("gotype", "2");
                        bundle.putString("select_shop", sku.getSku_id());
                        bundle.putString("shop_num", sku.getShop_num());
                        // gotype "2" with the SKU id and quantity opens order submission for this
                        // one item.
                        launchActivity(ShopDetailActivity.this, SubmitOrderActivity.class, bundle);
                        c.a(ShopDetailActivity.this, "create_order");
                    }
                } else {
                    launchActivity(ShopDetailActivity.this, LoginActivity.class);
                }
            }
        });
        skuDialog.show();
    }

    // Message codes 2223 to 33336 come from the share dialog
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 is the initial load from onCreate. The loading dialog it shows is
                    // hidden by handleDetail or onError.
                    showLoadingDialog();
                    loadData();
                    break;
                case 121:
                    // Message 121 follows a successful cart add by 200 ms: a new image view flies
                    // from the add-to-cart anchor toward the cart entry with the current
                    // cartCount, and a broadcast with the cart action is sent.
                    ImageView imageView = new ImageView(ShopDetailActivity.this);
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.add_cart_anim));
                    // 设置ImageView的起始位置
                    final int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                    addCartAnimView.getLocationOnScreen(startLocation);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                    cartAnimator.flyToCart(imageView, startLocation, storeLayout, titleMessageView, cartCount);
                    Intent intent = new Intent("jason.broadcast.actionspcart");
                    sendBroadcast(intent);
                    break;

                case 2223:

                    // Each share code passes the title, subtitle, image and URL stored by the last
                    // bindDetail; these are null until a load succeeds, and the share button
                    // starts disabled until then.
                    shareHelper.shareToWechatMoments(shareTitle, shareSubtitle, shareImageUrl, shareUrl);
                    break;

                case 11132:

                    shareHelper.shareToWechat(shareTitle, shareSubtitle, shareImageUrl, shareUrl);

                    break;

                case 3333:


                    shareHelper.shareToQQ(shareTitle, shareSubtitle, shareImageUrl, shareUrl);

                    break;

                case 33334:


                    shareHelper.shareToQZone(shareTitle, shareSubtitle, shareImageUrl, shareUrl);

                    break;

                case 33335:
                    shareHelper.shareToSinaWeibo(shareTitle, shareSubtitle, shareImageUrl, shareUrl);

                    break;

                case 33336:

                    // This code copies only the share URL to the clipboard.
                    ShareHelper.copyToClipboard(ShopDetailActivity.this, shareUrl);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Every reload goes through here. isLoading blocks overlapping requests until the response or
     * error handler clears it, and isRefresh is always set, so handleDetail replaces the lists
     * rather than adding to them.
     */
    public void loadData() {
        if (isLoading) {
            return;
        }
        // Resets the list's load-more completion flag before new data arrives.
        listView.setLoadComplete(false);
        isLoading = true;
        isRefresh = true;
        fetchGoodsDetail(shopId);
    }

    /**
     * Posts the goods id with a signature added by RequestSigner, tags the request with this
     * activity and parses the reply into ProtocolDetail with Gson.
     */
    private void fetchGoodsDetail(String id) {
        Map params = new HashMap();
        params.put("id", id);

        OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/api/goods-detail")
                .params(RequestSigner.addSignature(ShopDetailActivity.this, params))
                .build()
                .execute(new FastCallback<ProtocolDetail>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolDetail o, int id) {
                        handleDetail((ProtocolDetail) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the loading dialog and refresh spinner are ended and
                        // isLoading is cleared, so a later pull can retry. The suggested-items
                        // footer is hidden, and the lists keep their earlier contents.
                        hideLoadingDialogSafely();
                        isLoading = false;
                        refreshLayout.refreshComplete();
                        footerView.setVisibility(View.GONE);
                        ErrorToaster.showErrorToast(id, e.getMessage(), ShopDetailActivity.this);
                    }

                    // Only code "0" with non-null data changes the screen: the five lists are
                    // cleared and refilled from the response, the banner and views are rebound and
                    // sharing is enabled. Any other code leaves the screen as it was and shows no
                    // message. The finally block ends the loading state on every path, including
                    // exceptions thrown while binding.
                    public void handleDetail(ProtocolDetail response, int id) {
                        hideLoadingDialogSafely();
                        try {
                            if (response != null && response.getCode().equals("0")) {
                                footerView.setVisibility(View.VISIBLE);
                                if (isRefresh) {
                                    imageList.clear();
                                    infoList.clear();
                                    detailImageList.clear();
                                    evaluateList.clear();
                                    likeList.clear();
                                }
                                if (response.getData() != null) {
                                    product = response.getData();
                                    // addAll throws on a null list from the response; the rest of
                                    // the binding is then skipped, while finally still ends the
                                    // load.
                                    imageList.addAll(response.getData().getImages());
                                    infoList.addAll(response.getData().getCommodity_info());
                                    detailImageList.addAll(response.getData().getDetail_images());
                                    evaluateList.addAll(response.getData().getEvaluate_data());
                                    likeList.addAll(response.getData().getLike_data());
                                    // setupBanner needs product set first, because it sizes its
                                    // URL array from product.getImages().
                                    setupBanner(imageList);
                                    bindDetail(response);
                                    shareButton.setEnabled(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            isLoading = false;
                            refreshLayout.refreshComplete();
                        }
                    }
                });

    }

    /**
     * Copies the share fields and header values from the response and sets each section's
     * visibility, then notifies all four adapters. Any exception stops the remaining steps and is
     * printed, so the notify calls at the end run only when every earlier step succeeded.
     */
    private void bindDetail(ProtocolDetail response) {
        try {
            shareTitle = response.getData().getShare_title();
            shareSubtitle = response.getData().getShare_subtitle();
            // The share thumbnail is the first SKU's abbreviation image when there is one;
            // otherwise the earlier share image is kept.
            if (response.getData().getSkus().size() > 0) {
                shareImageUrl = ImageUtils.getImageUrl(response.getData().getSkus().get(0).getAbbreviations_image());
            }
            shareUrl = response.getData().getShare_url();

            retailPriceText.setText(TextFormatUtil.formatMoneySpan(response.getData().getBase_price(), this));
            detailTitleText.setText(response.getData().getName());


            goodsBrandText.setText(response.getData().getShop_name());
            goodsCategoryText.setText(response.getData().getCategory_name());


            // is_line "0" hides the store block; any other value, null included, shows it with
            // logo, name and address.
            if ("0".equals(response.getData().getIs_line())) {
                storeInfoLayout.setVisibility(View.GONE);
            } else {
                storeInfoLayout.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(response.getData().getShop_logo())
                        .dontAnimate()
                        .placeholder(getResources().getDrawable(R.mipmap.store_icon))
                        .into(storeImage);
                storeNameText.setText(response.getData().getShop_name());
                storeAddressText.setText(response.getData().getAddress());
            }

            // car_numbers arrives as a string. A count above 0 appears on the title cart badge,
            // and otherwise the badge is hidden. A value that does not parse throws and skips the
            // rest of this method.
            if (Integer.parseInt(response.getData().getCar_numbers()) > 0) {
                TextFormatUtil.setBadgeCount(ShopDetailActivity.this, titleMessageView, "1", Integer.parseInt(response.getData().getCar_numbers()));
            } else {
                titleMessageView.hiddenBadge();
            }
            updateLikeCount(response.getData());

            updateCollectionState(response.getData().getIs_collection());

            if (infoList.size() > 0) {
                detailInfoLayout.setVisibility(View.VISIBLE);
            } else {
                detailInfoLayout.setVisibility(View.GONE);
            }

            // The evaluation block shows when at least one evaluation came back; its count text
            // uses evaluate_count from the server, not the list size.
            if (evaluateList.size() > 0) {
                evaluationLayout.setVisibility(View.VISIBLE);
                evaluationNumText.setText(String.format(getResources().getString(R.string.user_evaluate_count), response.getData().getEvaluate_count()));
            } else {
                evaluationLayout.setVisibility(View.GONE);
            }

            // This check reads like_data from the response directly; handleDetail has already
            // copied that list into likeList.
            if (response.getData().getLike_data().size() > 0) {
                guessLikeLayout.setVisibility(View.VISIBLE);
            } else {
                guessLikeLayout.setVisibility(View.GONE);
            }

            // With more than 4 info rows the toggle shows, reset to the collapsed arrow and text.
            // The adapter's row limit is not touched here.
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
     * Shows like_count on the like badge through the large-count formatter, or hides the badge
     * when the count is zero or below.
     */
    private void updateLikeCount(ProtocolDetail.Product data) {
        if (data.getLike_count() > 0) {
            TextFormatUtil.setBadgeCountLarge(ShopDetailActivity.this, likeMessageView, "1", data.getLike_count());
        } else {
            likeMessageView.hiddenBadge();
        }
    }

    /**
     * Sends a like or unlike for one object, passing collection_type and type through, where type
     * "1" likes and "2" unlikes. On success the checkbox, label, product flag and like count
     * change locally, without reloading the detail.
     */
    private void updateCollection(final String collection_type, final String type, final String object_id) {


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("collection_type", collection_type);
        params.put("type", type);
        params.put("object_id", object_id);


        OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/friends/friend-collection")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg o, int id) {
                        handleCollection((ProtocolResultMsg) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        connerLayout.setEnabled(true);
                        ErrorToaster.showErrorToast(id, e.getMessage(), ShopDetailActivity.this);

                    }

                    public void handleCollection(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // Code "2" is treated the same as "0". For example, liking a product
                            // whose count is 5 sets is_collection to "1", the count to 6 and the
                            // badge to 6. Other codes show the server message and leave the state
                            // as it was.
                            if (response.getCode().equals("0") || response.getCode().equals("2")) {
                                if (type.equals("1")) {
                                    collectionCheckBox.setChecked(true);
                                    collectionText.setText("已喜欢");
                                    product.setIs_collection("1");
                                    product.setLike_count(product.getLike_count()+1);
                                    collectionChanged = false;
                                } else {
                                    collectionCheckBox.setChecked(false);
                                    collectionText.setText("喜欢");
                                    product.setIs_collection("0");
                                    product.setLike_count(product.getLike_count()-1);
                                    collectionChanged = true;
                                }
                                updateLikeCount(product);
                            } else {
                                ToastUtil.showToast(ShopDetailActivity.this, response.getMsg());
                            }
                        }
                        // Enabled again after any reply, including a null one.
                        connerLayout.setEnabled(true);
                    }
                });

    }

    /**
     * Adds one SKU to the cart with the quantity chosen in the dialog. The server message is shown
     * for any non-null reply. Only code "0" stores the new cart count and schedules animation
     * message 121 after 200 ms.
     */
    private void addToCart(final String goods_id, final String product_id, final String buy_num) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goods_id", goods_id);
        params.put("product_id", product_id);
        params.put("buy_number", buy_num);
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/v1/shop-cart/add-cart")
                .params(RequestSigner.addSignature(ShopDetailActivity.this, params))
                .build()
                .execute(new FastCallback<ProtocoladdSpcart>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocoladdSpcart o, int id) {
                        handleAddCart((ProtocoladdSpcart) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();

                        ErrorToaster.showErrorToast(id, e.getMessage(), ShopDetailActivity.this);

                    }

                    public void handleAddCart(ProtocoladdSpcart response, int id) {
                        hideLoadingDialogSafely();
                        try {
                            if (response != null) {

                                ToastUtil.showToast(ShopDetailActivity.this, response.getMsg());
                                if (response.getCode().equals("0")) {
                                    try {
                                        // A cat_count that does not parse keeps the earlier
                                        // cartCount, and the animation still runs.
                                        cartCount = Integer.parseInt(response.getCat_count());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    messageHandler.sendEmptyMessageDelayed(121, 200);
                                    c.a(ShopDetailActivity.this, "add_cart");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Reports a completed share to the server with a type and a data value; onShareResult sends
     * type "1" with the goods id. A reply only hides the loading dialog, and errors are shown as a
     * toast.
     */
    private void shareCallback(String type, String data) {


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("data", data);
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/check/share-callback")
                .params(RequestSigner.addSignature(ShopDetailActivity.this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg o, int id) {
                        handleShareResult((ProtocolResultMsg) o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();

                        ErrorToaster.showErrorToast(id, e.getMessage(), ShopDetailActivity.this);

                    }

                    public void handleShareResult(ProtocolResultMsg response, int id) {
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
     * Finishes the screen, and for entry types "2" and "3" sets an OK result first. Type "2"
     * returns home_page_position only when the last like toggle was an unlike. Type "3", which
     * this screen uses when it opens itself from a suggested item, returns the current
     * is_collection as is_good_num together with the position, provided the product has loaded.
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
                    // If product has not loaded yet, this throws and the screen finishes without
                    // a result.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through handleBack, so it sets the same result as the back button, and
        // the key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from suggested-item screens launched with code 684 arrive here and are only
        // passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any status other than "1" shows the unliked state; a null status throws, and the catch in
     * bindDetail takes it.
     */
    public void updateCollectionState(String status) {
        if (status.equals("1")) {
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
        // Clears ProductDetailFragment's static created flag when this screen is destroyed, then
        // removes the receiver registered in onCreate so it does not outlive the activity.
        ProductDetailFragment.isCreated = false;
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    // Adds the header layout matching the like or the evaluation list
    private void addHeader(RecyclerView view, RecyclerView.Adapter adapter) {
        // The adapter argument only picks the branch; the header goes to the matching field
        // adapter, and view serves only as the inflation parent.
        if (adapter instanceof LikeRecyclerAdapter) {
            View header = LayoutInflater.from(this).inflate(R.layout.recycleview_like_header, view, false);
            likeAdapter.addHeaderView(header);
        } else if (adapter instanceof EvaluationRecyclerAdapter) {
            View header = LayoutInflater.from(this).inflate(R.layout.recycleview_header, view, false);
            evaluationAdapter.addHeaderView(header);
        }
    }

    /**
     * Both carousels use the same footer layout, inflated against the given RecyclerView without
     * attaching it; other adapter types get nothing.
     */
    private void addFooter(RecyclerView view, RecyclerView.Adapter adapter) {
        View footer = LayoutInflater.from(this).inflate(R.layout.recycleview_footer, view, false);
        if (adapter instanceof LikeRecyclerAdapter) {
            likeAdapter.addFooterView(footer);
        } else if (adapter instanceof EvaluationRecyclerAdapter) {
            evaluationAdapter.addFooterView(footer);
        }
    }

    /**
     * Reloads on the refresh broadcast; loadData's isLoading check drops it if a request is
     * already running.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                loadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void registerRefreshReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter("sample.broadcast.action");
            registerReceiver(refreshReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareResult(String ss) {
        // product stays null until a load succeeds; before that, the call throws, the trace is
        // printed and nothing is reported. The ss argument is not sent.
        try {
            shareCallback("1", product.getGoods_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        c.a("商品详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        c.a("商品详情");
    }

    @Override
    public void onItemClick(View view, int position) {
        final Bundle bundle = new Bundle();
        bundle.putString("shop_id", likeList.get(position).getGoods_id());
        bundle.putInt("home_page_position", position);
        bundle.putString("into_detailsFragment_type", "3");
        if (likeList.get(position).getIs_book().equals("0")) {
            launchActivityForResult(ShopDetailActivity.this, ShopDetailActivity.class, bundle, 684);
        } else {
            launchActivityForResult(ShopDetailActivity.this, PreShopDetailActivity.class, bundle, 684);
        }
    }

    @Override
    public void onItemClick2(View view, int position) {
        // Tapping any evaluation opens the full list for this screen's goods id; the position is
        // not used.
        final Bundle bundle = new Bundle();
        bundle.putString("good_id", shopId);
        launchActivity(ShopDetailActivity.this, EvaluationListActivity.class, bundle);
    }
}
