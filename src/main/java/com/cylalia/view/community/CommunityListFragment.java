/*
 * Shows a paged community feed in a pull-to-refresh list with a banner header, and lets the user
 * open, delete or act on posts. refresh() and onCancel2() set the loading and refreshing flags and
 * call loadFriends, whose callback either replaces or appends to the shared items list, rebuilds
 * the banner and hands the paging flag to updateFooter. A Handler drives the delayed first load
 * (message 0), a login check plus confirm dialog (message 1232) and deletion (message 1), with
 * homePageData carrying the chosen position from 1232 to 1. A broadcast receiver, registered while
 * the view exists, patches one post's counters or starts a refresh. Requests are tagged with the
 * fragment so onDestroyView can cancel them.
 */
package com.cylalia.view.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.adapter.CommunityListAdapter2;
import com.cylalia.bean.ProtocolCommunityDetail;
import com.cylalia.bean.ProtocolCommunityList;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.DynamicOptionsDialog;
import com.cylalia.dialog.SureCancelDialog2;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.SlideAnimationHelper;
import com.cylalia.view.activity.CommunityDetailActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.autoscrollviewpager.BGABanner;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * onCancel2 and onClickMore are the callbacks these two interfaces require; onCancel2 fetches the
 * next page and onClickMore opens the options dialog for a row.
 */
public class CommunityListFragment extends BaseFragment implements CommunityListAdapter2.OnClickMoreListener,
        LoadMoreListView.LoadMoreListener {

    /**
     * Kept across view recreation, so inflation and initViews run only once per fragment instance.
     */
    private View rootView;
    private DDApplication appContext;
    private View headerView;
    private LinearLayout bannerLayout;
    private BGABanner banner;
    private LoadMoreListView listView;
    private CommunityListAdapter2 adapter;
    private int page = 0;
    /**
     * The same list object is given to the adapter, so every add, clear or remove here must be
     * followed by notifyDataSetChanged; list positions are one higher than indexes here because of
     * the header row.
     */
    private ArrayList<ProtocolCommunityList.Data> items = new ArrayList<>();
    /**
     * Set before a request and cleared in its callbacks, so a pull and a load-more can never
     * overlap.
     */
    private boolean loading;
    /**
     * Filled by message 1232 and read later by message 1 to find which post to delete.
     */
    private Bundle homePageData;

    private int screenHeight;
    private int screenWidth;
    private PtrRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    /**
     * True makes the next successful response replace items; false makes it append.
     */
    private boolean refreshing;
    /**
     * Sent as the "type" request parameter and given to the adapter; it stays an empty string.
     */
    private String type = "";
    private ImageView emptyImage;
    private DynamicOptionsDialog moreDialog;
    private SlideAnimationHelper helper;
    private boolean hasLoaded = false;//避免重复加载网络
    /**
     * Guards against registering refreshReceiver twice or unregistering it when it was never
     * registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Holds the banner image URLs in the same order as banners, so a banner click position indexes
     * banners directly.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private List<ProtocolCommunityList.Banner> banners = new ArrayList<>();
    /**
     * Kept so deletions can recompute the footer with the last known next-page flag without a new
     * request.
     */
    private ProtocolCommunityList lastResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() can be null before attachment; in that case rootView stays null and the
        // parent lookup below would throw.
        if (getActivity() != null && rootView == null) {
            appContext = (DDApplication) getActivity().getApplicationContext();
            rootView = inflater.inflate(R.layout.community_list, null);
            WindowManager wm = getActivity().getWindowManager();
            Display display = wm.getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            helper = new SlideAnimationHelper();
            initViews(inflater);
        }
        // Runs on every view creation because onDestroyView unregisters the receiver and clears
        // the flag.
        if (!receiverRegistered) {
            // 注册接受广播
            registerRefreshReceiver();
        }
        // The cached view may still sit in the old container; adding a view that already has a
        // parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(LayoutInflater inflater) {
        refreshLayout = (PtrRefreshLayout) rootView.findViewById(R.id.frame_refresh_layout);
        emptyImage = (ImageView) rootView.findViewById(R.id.image_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list itself can be pulled down, so pulling mid-list
                // scrolls instead of refreshing.
                return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        emptyImage = (ImageView) rootView.findViewById(R.id.image_view);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.background_layout);
        headerView = inflater.inflate(R.layout.community_list_headerview, null);
        bannerLayout = (LinearLayout) headerView.findViewById(R.id.banner_framelayout);
        banner = (BGABanner) headerView.findViewById(R.id.banner);
        ImageUtils.resizeBanner(getActivity(), bannerLayout);

        listView = (LoadMoreListView) rootView.findViewById(R.id.load_more_list_view);

        adapter = new CommunityListAdapter2(getActivity(), items, type);
        adapter.setOnClickMoreListener(this);

        // The header must be added before setAdapter, since older Android versions reject
        // addHeaderView after an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                try {
                    Bundle bundle = new Bundle();
                    // Subtracting one skips the header row: tapping the first post gives position
                    // 1 and index 0, while tapping the header gives -1 and the exception is only
                    // logged.
                    bundle.putString("home_page_dynamicid", items.get(position - 1).getId());
                    bundle.putInt("home_page_position", position - 1);
                    bundle.putString("home_page_fragment_type", "2");
                    // Request code 11 identifies this launch when the detail screen returns a
                    // result.
                    BaseAppcompatActivity.launchActivityForResultWithExtras(getActivity(), CommunityDetailActivity.class, bundle, 11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 当页面可见的时候调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the page becomes visible, message 0 is posted after 200 ms and hasLoaded
        // blocks later repeats until onDestroy.
        if (isVisibleToUser && !hasLoaded) {
            // 第一次默认显示会懒加载
            handler.sendEmptyMessageDelayed(0, 200);
            hasLoaded = true;
        }
    }

    DebounceClickListener itemClickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            v.getId();
        }
    };

    public void refresh() {
        // An empty num asks for the first page; setLoadComplete(false) clears a previous
        // end-of-list state before the new data arrives.
        if (loading) return;
        listView.setLoadComplete(false);
        loading = true;
        refreshing = true;
        loadFriends(type, "");
    }

    @Override
    public void onCancel2() {
        // Skipped while any request is running, so repeated scroll events at the bottom start only
        // one page load.
        if (loading) return;
        refreshing = false;
        loading = true;
        // The offset is the count already shown, e.g. 20 loaded posts send num "20".
        loadFriends(type, items.size() + "");
    }

    /**
     * The parameter map is passed through RequestSigner before posting, so num and type travel
     * with the signature it adds.
     */
    private void loadFriends(String type, String num) {
        Map<String, Object> params = new HashMap<>();
        params.put("num", num);
        params.put("type", type);
        OkHttpUtils
                .post()
                .url("https://api.community.example/friends/get-friends-list")
                .tag(this)
                .params(RequestSigner.addSignature(getActivity(), params))
                .build()
                .execute(new FastCallback<ProtocolCommunityList>(new GsonGenericsSerializator()) {


                    @Override
                    public void onResponse(ProtocolCommunityList response, int id) {
                        hideLoadingDialog();
                        if (null != response) {
                            try {
                                // Only code "0" changes data; other codes still notify the adapter
                                // and end the refresh below.
                                if (response.getCode().equals("0")) {
                                    lastResponse = response;
                                    // Banners are replaced on every successful page, including
                                    // appended pages, so the header always shows the latest
                                    // response's banners.
                                    banners.clear();
                                    if (refreshing) {
                                        items.clear();
                                    }

                                    items.addAll(response.getData());
                                    banners.addAll(response.getBanner());
                                    // 更新轮播广告
                                    setupBanner(banners);
                                    if (banners.size() == 0) {
                                        bannerLayout.setVisibility(View.GONE);
                                    } else {
                                        bannerLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Called after items and banners are updated, because the
                                    // footer and empty view depend on their sizes.
                                    updateFooter(response.getNext());
                                }

                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Also runs for a null response, so the pull indicator always stops and
                        // loading is cleared.
                        refreshLayout.refreshComplete();
                        loading = false;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        loading = false;
                        refreshLayout.refreshComplete();

                        if (banners.size() == 0) {
                            bannerLayout.setVisibility(View.GONE);
                        } else {
                            bannerLayout.setVisibility(View.VISIBLE);
                        }

                        // The no-network picture appears only when nothing at all is shown;
                        // otherwise existing content stays and the list footer shows the error.
                        if (items.size() == 0 && banners.size() == 0) {
                            emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_network));
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                        if (items.size() > 0) {
                            listView.showNetworkError();
                        }
                        ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
                    }
                });
    }

    private void updateFooter(String next) {
        // With no posts and no banners the footer is hidden and the empty-community picture is
        // shown.
        if (banners.size() == 0 && items.size() == 0) {
            listView.setFooterHidden(true);
            emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_community));
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            updateListFooter(items, listView, next);
        }
    }

    /**
     * Picks the footer state by item count: 0 hides it, 1 to 10 calls setLoading(true), and more
     * than 10 shows it and marks the end when the flag is "0". Example: 15 items with flag "0"
     * show a finished footer; 8 items call setLoading(true) whatever the flag.
     */
    public static void updateListFooter(List datas, LoadMoreListView mListview, String HasNextPage) {
        try {
            if (datas.size() == 0) {
                mListview.setFooterHidden(true);
            } else if (datas.size() > 10) {
                mListview.setFooterHidden(false);
                if (HasNextPage.equals("0")) {
                    mListview.setLoadComplete(true);
                }
            } else {
                mListview.setLoading(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * position is the list index captured when the dialog opened, so it must still match the same
     * post when the response arrives.
     */
    private void deleteMessage(String friend_circle_id, final int position) {

        Map<String, Object> params = new HashMap<>();
        params.put("friend_circle_id", friend_circle_id);

        OkHttpUtils
                .post()
                .url("https://api.community.example/friends/delete-message")
                .tag(this)
                .params(RequestSigner.addSignature(getActivity(), params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {


                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {

                        hideLoadingDialog();
                        if (null != response) {
                            try {
                                if (response.getCode().equals("0")) {
                                    // The server removed the post, so it is removed locally
                                    // instead of reloading the page.
                                    items.remove(position);
                                    adapter.notifyDataSetChanged();
                                    // The footer is recomputed because removal can empty the list
                                    // or drop it to 10 or fewer items.
                                    updateFooter(lastResponse.getNext());
                                } else {
                                    ToastUtil.showToast(getActivity(), response.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        loading = false;

                        ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
                    }
                });
    }

    /**
     * Message 0 starts the first load, 1232 asks for delete confirmation and 1 performs the
     * deletion; the dialogs created below receive this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        // Scrolling to the top first lets the list be pulled down; the 150 ms
                        // delay lets the selection change settle before refreshLayout starts its
                        // automatic refresh.
                        listView.setSelection(0);
                        refreshLayout.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshLayout.autoRefresh(true);
                            }
                        }, 150);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case 1: {
                    try {
                        // Reads the position stored by message 1232; if that message never ran,
                        // homePageData is null and the exception is only logged.
                        deleteMessage(items.get(homePageData.getInt("home_page_position")).getId(), homePageData.getInt("home_page_position"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case 1232: {
                    try {
                        // Users who are not logged in are sent to the login screen instead of
                        // seeing the dialog.
                        if(isAutoLogin()){
                            homePageData = msg.getData();
                            if (!getActivity().isFinishing()) {
                                SureCancelDialog2 normalDialog = new SureCancelDialog2(getActivity(),
                                        getResources().getString(R.string.dynamic_hint),
                                        handler, homePageData.getInt("home_page_position", 0));
                                normalDialog.show();
                            }
                        }else{
                            startActivity(getActivity(), LoginActivity.class);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

    };

    /**
     * Type "1" copies counters from the sent post onto the matching item by id, stopping at the
     * first match; type "987" starts the same delayed automatic refresh as message 0, without
     * scrolling to the top.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle data = intent.getExtras();
                // A broadcast without extras makes data null, and the resulting exception is
                // caught and logged at the end.
                String refresh_type = data.getString("dynamic_refresh_type");
                ProtocolCommunityDetail.Data dynamic_bean = (ProtocolCommunityDetail.Data) data.getSerializable("dynamic_bean");
                switch (refresh_type) {
                    case "1": {
                        for (int i = 0; i < items.size(); i++) {
                            if (dynamic_bean.getId().equals(items.get(i).getId())) {
                                items.get(i).setComment_num(dynamic_bean.getComment_num());
                                items.get(i).setGood_num(dynamic_bean.getGood_num());
                                items.get(i).setLike_num(dynamic_bean.getLike_num());
                                items.get(i).setIs_good_num(dynamic_bean.getIs_good_num());
                                items.get(i).setIs_collection(dynamic_bean.getIs_collection());
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    case "987": {
                        try {
                            refreshLayout.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    refreshLayout.autoRefresh(true);
                                }
                            }, 150);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * The click delegate and adapter are installed again on each call that has banners; autoplay
     * is turned on only when there are at least two images.
     */
    private void setupBanner(final List<ProtocolCommunityList.Banner> imageUrl) {
        try {
            if (null != imageUrl && imageUrl.size() > 0) {
                bannerUrls.clear();
                for (int i = 0; i < imageUrl.size(); i++) {
                    bannerUrls.add(imageUrl.get(i).getImage());
                }
                banner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        try {
                            // banners is indexed because its order matches bannerUrls, which holds
                            // the models shown.
                            ProtocolCommunityList.Banner page = banners.get(position);
                            TextFormatUtil.openWebPage(getActivity(), page.getUrl(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                banner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // model is one URL string from bannerUrls, loaded with a placeholder and
                        // no fade so the slide switches cleanly.
                        Glide.with(getActivity())
                                .load(model)
                                .placeholder(R.mipmap.default_gallery)
                                .dontAnimate()
                                .into(itemView);

                    }
                });
            }
            if (bannerUrls.size() > 1) {
                banner.setAutoPlayAble(true);
            } else {
                banner.setAutoPlayAble(false);
            }
            // Passing the URL list with null as the second argument sets the models that
            // fillBannerItem receives.
            banner.setData(bannerUrls, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request posted with .tag(this), so their callbacks do not touch views that
        // are being destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        if (receiverRegistered) {
            // The flag is cleared so onCreateView registers the receiver again if the view is
            // recreated.
            getActivity().unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so a new instance of this fragment loads again the first time it becomes
        // visible.
        hasLoaded = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public counterpart of the deletion success path: it removes by list index and recomputes the
     * footer from lastResponse, which is null until a page has loaded, in which case the exception
     * is only logged.
     */
    public void removeItem(int position) {
        try {
            items.remove(position);
            adapter.notifyDataSetChanged();
            updateFooter(lastResponse.getNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open the More option dialog.
     */
    @Override
    public void onClickMore(int position) {
        // The dialog gets the handler, the post's is_my flag, its position and id, so its actions
        // can come back as handler messages.
        try {
            if (!getActivity().isFinishing()) {
                moreDialog = new DynamicOptionsDialog(getActivity(), handler, items.get(position).getIs_my(), position, items.get(position).getId(), "");
                moreDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerRefreshReceiver() {
        try {
            IntentFilter filter = new IntentFilter("demo.broadcast.action5");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; that flag exists
            // from TIRAMISU on, so earlier versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(refreshReceiver, filter);
            }
            receiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
