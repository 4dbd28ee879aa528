/*
 * Builds the home tab: a pull-to-refresh list whose header holds a banner carousel, shortcut
 * entries and a list of activity pages, followed by a goods list that grows page by page as the
 * user scrolls. On first creation it shows the last cached home payload, checks for an app update,
 * starts location if allowed, and refreshes 200 ms later. Each refresh sends two requests, home
 * data and the first goods page. The shared isLoading flag is set by refreshData or onCancel2 and
 * cleared only by the goods request, so a refresh and a load-more never run at once. A floating
 * invite image slides out on a drag and slides back 500 ms after the finger lifts.
 */
package com.cylalia.view.hometabfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.stats.agent.StatAgent;
import com.cylalia.R;
import com.cylalia.adapter.HomeListAdapter;
import com.cylalia.adapter.ShopGoodsAdapter;
import com.cylalia.bean.ProtocolCheckVersion;
import com.cylalia.bean.ProtocolHome;
import com.cylalia.bean.ProtocolHomeList;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrHandler2;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.VersionDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.JsonUtils;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.MapNavigation;
import com.cylalia.utils.ScreenUtils;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.SlideAnimationHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.VersionUtils;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.MemberActivity;
import com.cylalia.view.activity.SearchActivity;
import com.cylalia.view.activity.StoreListActivity;
import com.cylalia.view.activity.WebActivity;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.HeaderWrapperAdapter;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.MyListView;
import com.cylalia.widget.autoscrollviewpager.BGABanner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Registers itself with the list as load-more and scroll listener in initViews, and as float-touch
 * listener only while the invite image is switched on by updateActiveBanner.
 */
public class HomeFragment extends BaseFragment implements LoadMoreListView.FloatTouchListener,
        LoadMoreListView.LoadMoreListener, LoadMoreListView.ScrollListener {
    private PtrRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    private View headerView;
    private EditText searchEdit;
    private ImageView searchButton, homeMenu;
    private TextView homeTitleTv;
    private RelativeLayout bannerLayout, homeTitleLayout;
    private BGABanner banner;

    private LinearLayout menuLayout,newPersonLayout, memberLayout, verifyLayout, toiletriesLayout;
    private MyListView logoListView;
    /**
     * Shared with logoAdapter, which was built on this same list object, so it is cleared and
     * refilled in place and never reassigned.
     */
    private List<ProtocolHome.Page> activityList=new ArrayList<>();
    private HomeListAdapter logoAdapter;
    private HeaderWrapperAdapter wrapperAdapter;
    private SlideAnimationHelper animationHelper;

    private ShopGoodsAdapter goodsAdapter;
    /**
     * Shared in place with goodsAdapter; its size is also the offset sent for the next goods page.
     */
    private List<ProtocolHomeList.Data> goodsList = new ArrayList<>();

    private List<ProtocolHome.Banner> bannerList = new ArrayList<>();//头部滚动广告
    /**
     * Derived from bannerList by initBanner and handed to the banner as its data.
     */
    private List<String> imageUrls = new ArrayList<>();
    private View rootView;
    /**
     * Last successful home response; stays null until one arrives, which the invite click has to
     * survive.
     */
    private ProtocolHome homeData;
    private DDApplication app;
    /**
     * True from the moment refreshData or onCancel2 starts a goods request until that request
     * finishes, and blocks both from starting another.
     */
    private boolean isLoading = false;
    /**
     * Tells the goods response whether to replace goodsList (refresh) or append to it (load-more);
     * starts true so the first response replaces.
     */
    private boolean isRefreshing = true;
    private ImageView inviteFriends;
    /**
     * Posts location results (what 10000), end of the refresh spinner (13) and the update tip
     * (13432) onto the looper of the thread that constructs the fragment; it also runs the delayed
     * home-data update.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    String country = aMapLocation.getCountry();// 得到国家
                    String province = aMapLocation.getProvince();// 省信息
                    String cityName = aMapLocation.getCity();// 城市信息
                    String districtName = aMapLocation.getDistrict();// 城区信息
                    // Coordinates are kept on the application object as strings, together with the
                    // address text.
                    app.setLatitude(aMapLocation.getLatitude() + "");
                    app.setLongitude(aMapLocation.getLongitude() + "");
                    app.setLocationName( aMapLocation.getAddress());
                    break;
                case 13:
                    refreshLayout.refreshComplete();
                    break;
                case 13432:
                    VersionUtils.showUpdateTip(getActivity());
                    break;
                default:
                    break;
            }
        }
    };
	/*初始化fragment*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so views, listeners, the version check and location
        // start only the first time; later calls just hand back the same view.
        try {
            if (getActivity() != null) {
                app = (DDApplication) getActivity().getApplicationContext();
                WindowManager windowManager = getActivity().getWindowManager();
                if (rootView == null) {
                    animationHelper = new SlideAnimationHelper();
                    rootView = inflater.inflate(R.layout.fragment_home, null);
                    initViews(inflater);
                    checkVersion();
                    checkLocation();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A kept rootView may still be attached to its old container, and a view with a parent
        // cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化布局
     */
    private void initViews(LayoutInflater inflater) {
        // The pull-to-refresh frame, the list and the invite image live in the fragment layout,
        // while the banner, menu entries and activity list live in a separate header layout that
        // scrolls with the goods.
        refreshLayout = (PtrRefreshLayout) rootView.findViewById(R.id.frame_refresh_layout);
        inviteFriends=(ImageView)rootView.findViewById(R.id.invite_friends);
        inviteFriends.setOnClickListener(clickListener);
        listView = (LoadMoreListView) rootView.findViewById(R.id.listview);
        headerView = inflater.inflate(R.layout.pager_header, null);
        banner = (BGABanner) headerView.findViewById(R.id.banner);
        homeMenu = (ImageView) headerView.findViewById(R.id.home_menu);

        searchButton = (ImageView) headerView.findViewById(R.id.serach_button);
        homeTitleLayout = (RelativeLayout) headerView.findViewById(R.id.home_title_layout);
        homeTitleTv = (TextView) headerView.findViewById(R.id.home_title_tv);

        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
        menuLayout = (LinearLayout) headerView.findViewById(R.id.menu_layout);
        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.banner_framelayout);
        newPersonLayout=(LinearLayout)headerView.findViewById(R.id.new_person_layout);
        memberLayout = (LinearLayout) headerView.findViewById(R.id.member_layout);
        verifyLayout = (LinearLayout) headerView.findViewById(R.id.verify_layout);
        toiletriesLayout = (LinearLayout) headerView.findViewById(R.id.toiletries_layout);

        logoListView = (MyListView) headerView.findViewById(R.id.logo_list_view);

        newPersonLayout.setOnClickListener(clickListener);
        memberLayout.setOnClickListener(clickListener);
        verifyLayout.setOnClickListener(clickListener);
        toiletriesLayout.setOnClickListener(clickListener);
        searchEdit.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);

        ImageUtils.resizeBanner(getActivity(),bannerLayout);

        // The header is added before setAdapter, an order that ListView on older platform versions
        // insists on.
        listView.addHeaderView(headerView);
        listView.setOnLoadMoreListener(this);

        //推荐数据
        logoAdapter = new HomeListAdapter(getActivity(), activityList);
        logoListView.setAdapter(logoAdapter);
        logoListView.setSelection(getResources().getColor(R.color.transparent));

        //商品数据
        goodsAdapter = new ShopGoodsAdapter(getActivity(), goodsList);
        // The list shows the wrapper rather than goodsAdapter directly, so goods changes must be
        // notified on both adapters, as handleGoodsResponse does.
        wrapperAdapter = new HeaderWrapperAdapter(getActivity(), goodsAdapter);
        wrapperAdapter.setNumColumns(2);
        listView.setAdapter(wrapperAdapter);
        listView.setScrollListener(this);
        //下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Whether a pull may start a refresh is judged on the list view itself rather than
                // on the frame's content view.
                return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // If a goods request is already running, refreshData does nothing.
                refreshData();
            }

        });
        // Cached data is shown first so the header is filled before any network reply.
        loadCachedHome();

        // The first network refresh starts 200 ms after the views are set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 200);
    }

    /**
     * Reads the JSON that handleHomeResponse stored under "home_data" and fills the banner,
     * activity list and search text from it; with nothing cached the empty default is read, and a
     * null parse result leaves the header empty.
     */
    private void loadCachedHome() {
        bannerList.clear();
        activityList.clear();
        String json = SharedPrefsUtils.getString(getActivity(), "home_data", "");
        ProtocolHome home_data = JsonUtils.fromJson(json, ProtocolHome.class);
        if (home_data != null) {
            // The banner_data and activity_data lists may be missing from the cache, and each is
            // used only when present.
            if (home_data.getBanner_data() != null && home_data.getBanner_data().size() > 0) {
                bannerList.addAll(home_data.getBanner_data());
                initBanner(bannerList);
            }
            if (home_data.getActivity_data() != null && home_data.getActivity_data().size() > 0) {
                activityList.addAll(home_data.getActivity_data());
                // Page states are reset along with the activity list, so the adapter starts over
                // for the new pages.
                logoAdapter.getPageStates().clear();
                logoAdapter.notifyDataSetChanged();
            }
            searchEdit.setText(home_data.getBook_search());
        }

    }

    /**
     * Location starts only when the application reports that the permission check passed; the
     * handler is passed along so results can come back as messages.
     */
    private void checkLocation() {
        if (app.isCheckPermission()) {
            MapNavigation.startLocation(getActivity(), app, handler);
        }
    }

    /**
     * 刷新首页数据
     */
    private void refreshData() {
        // Marks a refresh so the goods reply replaces the list, clears the load-complete state so
        // paging works again, and asks for goods from offset 0 alongside the home data.
        if (!isLoading) {
            isLoading = true;
            isRefreshing = true;
            listView.setLoadComplete(false);
            requestHomeData();
            requestGoodsList(0);
        }
    }

    /**
     * load more
     */
    @Override
    public void onCancel2() {
        // Load-more entry point: asks for goods starting at the current count, e.g. with 20 items
        // shown it sends num "20", and the reply is appended because isRefreshing is false.
        if (!isLoading) {
            isRefreshing = false;
            isLoading = true;
            requestGoodsList(goodsList.size());
        }
    }

    //首页动态请求
    private void requestHomeData() {
        final boolean refreshing = isRefreshing;
        String URL = "https://api.lender.example/v2/home/get-home-data";
        Map params = new HashMap();
        // Requests are tagged with the fragment; the empty parameter map goes through
        // RequestSigner.addSignature and the result is sent as the form.
        PostFormBuilder requestBuilder = OkHttpUtils.post().tag(this).url(URL);
        requestBuilder.params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolHome>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolHome obj, int id) {
                handleHomeResponse((ProtocolHome) obj,id);
            }

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                // isLoading is left to the goods request, so load-more cannot start before the
                // first page of goods has arrived.
                ErrorToaster.showErrorToast(arg2, arg1.getMessage(), getActivity());
                refreshLayout.refreshComplete();
            }

            public void handleHomeResponse(ProtocolHome response, int id) {
                refreshLayout.refreshComplete();
                // The home data is applied 500 ms later on the UI handler. The spinner has
                // already been released before this runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && getActivity() != null) {
                            // Only code "0" counts as success; any other reply leaves the cache,
                            // lists and banner unchanged.
                            if (response.getCode().equals("0")) {
                                // The whole reply is serialised back to JSON and cached, which is
                                // what loadCachedHome reads on the next start.
                                String json = JSON.toJSONString(response);
                                SharedPrefsUtils.putString(getActivity(), "home_data", json);
                                // The refresh state is taken when the request is made, so a
                                // load-more started meanwhile does not turn this into an append.
                                if (refreshing) {
                                    bannerList.clear();
                                    activityList.clear();
                                    logoAdapter.getPageStates().clear();
                                }
                                homeData = response;
                                // Applies the invite image state before the lists are rebuilt.
                                updateActiveBanner(homeData);
                                searchEdit.setText(response.getBook_search());
                                // Each list is added only when the response has it, and the
                                // banner and adapter are still refreshed.
                                try {
                                    if (response.getBanner_data() != null) {
                                        bannerList.addAll(response.getBanner_data());
                                    }
                                    if (homeData.getActivity_data() != null) {
                                        activityList.addAll(homeData.getActivity_data());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The banner is rebuilt from the merged list even when the reply
                                // carried no banners, keeping whatever URLs it had.
                                initBanner(bannerList);
                                logoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, 500);

            }
        });
    }

    //猜你喜欢列表
    private void requestGoodsList(int num) {
        // num is the number of goods already shown; 0 asks for the first page.
        String URL = "https://api.lender.example/v2/home/get-new-liek-goods";
        Map params = new HashMap();
        params.put("num", String.valueOf(num));
        PostFormBuilder requestBuilder = OkHttpUtils.post().tag(this).url(URL);
        requestBuilder.params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolHomeList>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolHomeList obj, int id) {
                handleGoodsResponse((ProtocolHomeList) obj,id);
            }

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                // Clears the busy flag so refresh or load-more can retry; the footer error appears
                // only when goods are already on screen, otherwise the toast alone reports it.
                isLoading = false;
                if (goodsList.size() != 0) {
                    listView.showNetworkError();
                }
                ErrorToaster.showErrorToast(arg2, arg1.getMessage(), getActivity());
                refreshLayout.refreshComplete();
            }

            public void handleGoodsResponse(ProtocolHomeList response, int id) {
                if (response != null) {
                    if (response.getCode().equals("0")) {
                        // isRefreshing still holds the value set by the call that started this
                        // request, because isLoading blocked any other request from changing it.
                        if (isRefreshing) {
                            goodsList.clear();
                        }
                        try {
                            // A reply without a data list throws here; the exception is caught so
                            // the adapters are still notified.
                            goodsList.addAll(response.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (goodsList.size() > 0) {
                            // The section title appears once there is at least one item and is not
                            // hidden again here.
                            homeTitleLayout.setVisibility(View.VISIBLE);
                        }
                        goodsAdapter.notifyDataSetChanged();
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for null and failed replies too, so the footer always matches the current
                // list.
                updateLoadState(response);
                // Cleared only after the list and footer are updated, so the next load-more sees
                // the new size as its offset.
                isLoading = false;
            }
        });
    }

    /**
     * Empty list: footer hidden. Non-empty list: footer shown, and when the reply's next is "0"
     * the list is marked complete so no further load-more is asked for.
     */
    public void updateLoadState(ProtocolHomeList response) {
        if (goodsList.size() == 0) {
            listView.setFooterHidden(true);
        } else if (goodsList.size() > 0) {
            listView.setFooterHidden(false);
            if (response != null && "0".equals(response.getNext())) {
                listView.setLoadComplete(true);
            }
        } else {
            listView.setLoading(true);
        }
    }

    /**
     * Open "1" shows the invite image, loaded with every disk cache strategy, and starts listening
     * for drags so it can slide away; "0" hides it and stops listening; any other value leaves the
     * image and listener as they were.
     */
    private void updateActiveBanner(ProtocolHome response) {
        //是否显示邀请好友
        switch (response.getActive().getOpen()) {
            case "1":
                inviteFriends.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(response.getActive().getImg()).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(inviteFriends);
                listView.setFloatListener(this);
                break;
            case "0":
                inviteFriends.setVisibility(View.GONE);
                listView.setFloatListener(null);
                break;
        }
    }

    /**
     * 检测新版本
     */
    private void checkVersion() {
        // Shows the update dialog unless is_update is empty or "3", passing is_update on as the
        // dialog's isFocus argument; the service phone number is stored on the application on
        // every successful reply, whether or not a dialog is shown. Network errors are ignored.
        String URL = "https://api.lender.example/check/check-version";
        Map params = new HashMap();
        PostFormBuilder requestBuilder = OkHttpUtils.post().tag(this).url(URL);
        requestBuilder.params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolCheckVersion>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolCheckVersion obj, int id) {
                handleVersionResponse((ProtocolCheckVersion) obj,id);
            }

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
            }

            public void handleVersionResponse(ProtocolCheckVersion response, int id) {
                try {
                    if (response != null) {
                        if (response.getCode().equals("0")) {
                            if (!StringUtils.isEmpty(response.getData().getIs_update()) && !response.getData().getIs_update().equals("3")) {
                                String Apkurl = response.getData().getApk_android_url();
                                String isFocus = response.getData().getIs_update();
                                String title = response.getData().getTitle();
                                String content = response.getData().getContent();
                                // No dialog is shown over an activity that is already finishing.
                                if (!getActivity().isFinishing()) {
                                    VersionDialog versionDialog = new VersionDialog(getActivity(), content, Apkurl, isFocus, title);
                                    versionDialog.show();
                                }
                            }
                            app.setPhoneNum(response.getData().getService_tel());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds imageUrls from the given banners, installs the click delegate and the image-filling
     * adapter, then hands the URLs to the banner; with a null or empty list the previous URLs are
     * set again, and auto-play is on only for more than one image.
     */
    private void initBanner(List<ProtocolHome.Banner> imageUrl) {
        try {
            if (imageUrl != null && imageUrl.size() > 0) {
                imageUrls.clear();
                for (int i = 0; i < imageUrl.size(); i++) {
                    imageUrls.add(imageUrl.get(i).getImage_url());
                }
                banner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        try {
                            // The click position indexes bannerList; both callers pass bannerList
                            // itself, so positions match imageUrls.
                            ProtocolHome.Banner page = bannerList.get(position);
                            TextFormatUtil.openWebPage((Context) getActivity(), page.getUrl(), (Map) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                banner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The model here is an image URL string from imageUrls, drawn stretched to
                        // the item with a placeholder until it loads.
                        Glide.with(getActivity()).load(model).placeholder(R.mipmap.default_banner_try).dontAnimate().into(itemView);
                    }
                });
            }
            if (imageUrls.size() > 1) {
                banner.setAutoPlayAble(true);
            } else {
                banner.setAutoPlayAble(false);
            }
            banner.setData(imageUrls, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A debounced listener shared by every clickable view; each id opens its page and most also
     * report a stats event.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.invite_friends:
                    try {
                        Bundle bundle3 = new Bundle();
                        // homeData is null until the first home reply, and the exception that
                        // follows is caught so the stats event below is still sent.
                        bundle3.putString("home_url", homeData.getActive().getUrl());
                        BaseFragment.startActivityWithExtras(getActivity(), WebActivity.class, bundle3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StatAgent.onEvent(getActivity(),"inivite");
                    break;
                case R.id.serach_button:
                    BaseFragment.startActivity(getActivity(), SearchActivity.class);
                    getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    break;
                case R.id.new_person_layout:
                    Bundle bundle = new Bundle();
                    //跳转新人指南页面
                    bundle.putString("home_url", "https://api.lender.example/static/new_zhi_nan.html");
                    BaseFragment.startActivityWithExtras(getActivity(), WebActivity.class, bundle);
                    StatAgent.onEvent(getActivity(),"new_zhinan");
                    break;
                case R.id.member_layout:
                    try {
                        // The member page needs a login; otherwise the login screen opens, and the
                        // same event is counted either way.
                        if (app.isLogin()) {
                            BaseFragment.startActivity(getActivity(), MemberActivity.class);
                        } else {
                            BaseFragment.startActivity(getActivity(), LoginActivity.class);
                        }
                        StatAgent.onEvent(getActivity(),"become_member");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.verify_layout:
                    BaseFragment.startActivity(getActivity(), StoreListActivity.class);
                    StatAgent.onEvent(getActivity(),"offline_shop");
                    break;
                case R.id.toiletries_layout:
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("home_url", "https://api.lender.example/static/zh_server.html");
                    BaseFragment.startActivityWithExtras(getActivity(), WebActivity.class, bundle2);
                    StatAgent.onEvent(getActivity(),"zh_service");
                    break;
                case R.id.search_edit:
                    BaseFragment.startActivity(getActivity(), SearchActivity.class);
                    getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Y of the last touch event, so movement is measured between consecutive events.
     */
    private float lastTouchY;
    /**
     * True while the invite image is on screen; false from slide-out until the delayed slide-in
     * runs.
     */
    private boolean floatEnabled = true;
    private Timer timer;
    /**
     * Time of the last up event that scheduled a slide-in, used to cancel it on a quick new touch.
     */
    private long lastTouchTime;


    /**
     * Drags slide the invite image out; the next up schedules it back after 500 ms. Action 123 is
     * handled exactly like ACTION_UP.
     */
    @Override
    public void onTouch(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down within 500 ms of that up cancels the pending slide-in, e.g. up at 1000 ms
                // schedules it for 1500 ms, and a down at 1300 ms (300 < 500) cancels it so the
                // image stays hidden.
                if (System.currentTimeMillis() - lastTouchTime < 500) {
                    timer.cancel();
                }
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case 123:
                // A slide-in is scheduled only when the image is out.
                if (!floatEnabled) {
                    lastTouchTime = System.currentTimeMillis();
                    timer = new Timer();
                    timer.schedule(new ResetTimerTask(), 500);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Slides out once the finger moves more than the screen-scaled 20 units since the
                // previous event, in either direction; the flag stops repeat slide-outs.
                if (Math.abs(lastTouchY - event.getY()) > DensityUtils.scaleHeight(20, ScreenUtils.getScreenHeight(getActivity())) && floatEnabled) {
                    floatEnabled = false;
                    animationHelper.slideOut(getActivity(), inviteFriends);
                }
                lastTouchY = event.getY();
                break;
        }
    }

    /**
     * Runs on the Timer's own thread, so the flag and the animation are moved onto the UI thread;
     * with no activity attached it returns and the image stays out.
     */
    class ResetTimerTask extends TimerTask {
        @Override
        public void run() {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatEnabled = true;
                    animationHelper.slideIn(activity, inviteFriends);
                }
            });
        }
    }

    /**
     * On the first fling or touch scroll after activities are loaded, puts entry 1→1 into the
     * adapter's page states; it happens again only after the states are cleared by a refresh or a
     * cache load.
     */
    @Override
    public void onScrolled(int scrollstate) {

        try {
            if ((scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
                    scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) &&
                    logoAdapter.getPageStates().size() == 0 && activityList.size() > 0) {
                logoAdapter.getPageStates().put(1, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in onResume and onPause under the same page name.
        StatAgent.onPageStart("首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatAgent.onPageEnd("首页");
    }
}
