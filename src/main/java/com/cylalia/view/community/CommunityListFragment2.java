/*
 * Shows a paged list of community posts below a banner carousel, with pull-to-refresh, load-more,
 * a per-post options dialog, deletion, and live updates from a broadcast. refreshList and
 * onCancel2 both go through requestFriendList, passing an offset of "0" or the current item count.
 * The response replaces or appends to dataList, replaces the banners, and then updateLoadState
 * picks between the empty view and a footer state. The `loading` flag keeps list requests from
 * overlapping, and `refreshing` decides whether a response replaces or appends. messageHandler is
 * passed to both dialogs: message 1232 saves the post's arguments and asks for confirmation, and
 * message 1 deletes the post at the saved position.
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
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.DynamicOptionsDialog;
import com.cylalia.dialog.SureCancelDialog2;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.SlideAnimationHelper;
import com.cylalia.view.activity.CommunityDetailActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.autoscrollviewpager.BGABanner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the adapter's more-button listener (onClickMore) and the list's load-more listener;
 * onCancel2 is the override that loads the next page.
 */
public class CommunityListFragment2 extends BaseFragment implements CommunityListAdapter2.OnClickMoreListener, LoadMoreListView.LoadMoreListener{
    private DDApplication application;
    /**
     * Arguments from the most recent 1232 message; case 1 reads home_page_position from them, so
     * it stays null until a 1232 message arrives.
     */
    private Bundle pageArgs;
    private View rootView;
    private View headerView;
    private LoadMoreListView listView;
    private CommunityListAdapter2 adapter;
    private int screenWidth;
    private int screenHeight;
    private PtrRefreshLayout refreshLayout;
    /**
     * Last successful list response; removeItem and deleteMessage read its next flag, so calling
     * them before any success throws, and that exception is caught and printed.
     */
    private ProtocolCommunityList lastResponse;
    private int pageIndex = 0;
    private DynamicOptionsDialog moreDialog;
    /**
     * Same list instance passed to the adapter, so every change here needs notifyDataSetChanged.
     * List positions run one ahead of indexes here because of the header view.
     */
    private ArrayList<ProtocolCommunityList.Data> dataList = new ArrayList<>();
    private SlideAnimationHelper layoutHelper;
    private String listType = "1";
    private ImageView emptyImage;
    private LinearLayout emptyLayout;
    private String keyword = "";
    /**
     * True when the pending request is a refresh, so its response clears dataList before
     * appending.
     */
    private boolean refreshing;
    /**
     * Set while a list request is in flight; refreshList and onCancel2 do nothing while it is
     * true.
     */
    private boolean loading;
    /**
     * Makes sure the first-visible auto refresh happens once per fragment instance; onDestroy
     * resets it.
     */
    private boolean hintShown = false;
    /**
     * Tracks registration so onCreateView registers only once and onDestroyView unregisters only
     * once.
     */
    private boolean receiverRegistered = false;
    /**
     * Image URLs built from banners in the same order, so a carousel position indexes both lists
     * alike.
     */
    private List<String> bannerUrls = new ArrayList<String>();
    private List<ProtocolCommunityList.Banner> banners = new ArrayList<>();
    private LinearLayout bannerLayout;
    private BGABanner banner;
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            v.getId();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is built once and reused across view recreations. The receiver is registered
        // each time the view is created and unregistered in onDestroyView.
        if (getActivity() != null && rootView == null) {
            // Keeps the application context cast to the app's own Application type.
            application = (DDApplication) getActivity().getApplicationContext();
            rootView = inflater.inflate(R.layout.community_list, null);
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Screen size is captured once, on the first view creation only.
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            layoutHelper = new SlideAnimationHelper();
            initViews(inflater);
        }
        if (!receiverRegistered) {
            registerRefreshReceiver();
        }
        // A reused rootView may still be attached to the old container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Wires pull-to-refresh, the empty-state views, the banner header and the list, and is called
     * once when rootView is first built.
     */
    private void initViews(LayoutInflater inflater) {
        refreshLayout = (PtrRefreshLayout) rootView.findViewById(R.id.frame_refresh_layout);
        emptyImage = (ImageView) rootView.findViewById(R.id.image_view);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // The pull check uses listView rather than the given content view, so a pull
                // starts only when the list is scrolled to its top.
                return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Any pull that completes goes through refreshList, which ignores it while a
                // request is running.
                refreshList();
            }
        });

        emptyImage = (ImageView) rootView.findViewById(R.id.image_view);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.background_layout);
        // The header is inflated without a parent and then added to the list, which supplies its
        // layout params.
        headerView = inflater.inflate(R.layout.community_list_headerview, null);
        bannerLayout = (LinearLayout) headerView.findViewById(R.id.banner_framelayout);
        banner = (BGABanner) headerView.findViewById(R.id.banner);
        // Sizes the banner container for this screen before the header is added to the list.
        ImageUtils.resizeBanner(getActivity(),bannerLayout);
        listView = (LoadMoreListView) rootView.findViewById(R.id.load_more_list_view);
        adapter = new CommunityListAdapter2(getActivity(), dataList, listType);
        adapter.setOnClickMoreListener(this);
        // The header is added before setAdapter, the order older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                        Bundle bundle = new Bundle();
                        // Subtracts one for the header: tapping the first post gives position 1
                        // and index 0, while tapping the header gives -1, which throws and is
                        // caught.
                        bundle.putString("home_page_dynamicid", dataList.get(position-1).getId());
                        bundle.putInt("home_page_position", position-1);
                        bundle.putString("home_page_fragment_type", "1");
                        // Opens the detail screen for a result with request code 11, passing the
                        // post id, its index and type "1".
                        BaseAppcompatActivity.launchActivityForResultWithExtras(getActivity(),
                                CommunityDetailActivity.class, bundle, 11);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Lazy first load: the first time the fragment becomes visible, message 0 is posted 200 ms
     * later, which scrolls to the top and triggers an auto refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hintShown){
            messageHandler.sendEmptyMessageDelayed(0,200);
            hintShown = true;
        }
    }

    /**
     * Restarts from offset "0" and clears any "load complete" footer state; the response then
     * replaces dataList because refreshing is set.
     */
    public void refreshList() {
        if (!loading) {
            listView.setLoadComplete(false);
            loading = true;
            refreshing = true;
            requestFriendList(listType, "0");
        }
    }

    /**
     * Loads the next page with the current item count as offset, for example "20" when 20 posts
     * are shown, and appends the results.
     */
    @Override
    public void onCancel2() {
        if (!loading) {
            refreshing = false;
            loading = true;
            requestFriendList(listType, dataList.size() + "");
        }
    }

    /**
     * Posts the offset and list type with a signature added by RequestSigner, tagged with this
     * fragment so onDestroyView can cancel it.
     */
    private void requestFriendList(final String type, String num) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("num", num);
        params.put("type", type);
        PostFormBuilder request = OkHttpUtils.post()
                .url("https://api.app.example/friends/get-friends-list")
                .tag(CommunityListFragment2.this);
        request.params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolCommunityList>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolCommunityList response, int id) {
                handleResponse((ProtocolCommunityList) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the lock and pull indicator are released, and banner visibility
                // follows what is already loaded.
                hideLoadingDialog();
                loading = false;
                refreshLayout.refreshComplete();
                if (banners.size() == 0){
                    bannerLayout.setVisibility(View.GONE);
                }else {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
                // The network-error picture appears only when neither posts nor banners have ever
                // loaded; otherwise existing content stays visible.
                if (dataList.size() == 0 && banners.size() == 0){
                    emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_network));
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    emptyLayout.setVisibility(View.GONE);
                }

                // With posts on screen, the error is shown in the footer instead.
                if (dataList.size() > 0){
                    listView.showNetworkError();
                }
                ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
            }

            // Code "0" counts as success. Banners are always replaced, while posts are replaced
            // only on refresh and appended otherwise.
            public void handleResponse(ProtocolCommunityList response, int id) {
                hideLoadingDialog();
                if (response != null) {
                    try {
                        if (response.getCode().equals("0")) {
                            lastResponse = response;
                            banners.clear();
                            if (refreshing) {
                                dataList.clear();
                            }
                            dataList.addAll(response.getData());
                            banners.addAll(response.getBanner());

                            setBannerData(banners);
                            if (banners.size() == 0){
                                bannerLayout.setVisibility(View.GONE);
                            }else {
                                bannerLayout.setVisibility(View.VISIBLE);
                            }

                            updateLoadState(response.getNext());
                        }
                        // Runs for non-zero codes too, as long as nothing earlier threw.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Runs in every case, including a null response or a caught exception, so
                // `loading` is always released.
                refreshLayout.refreshComplete();
                loading = false;
            }
        });
    }

    /**
     * Shows the empty-community picture only when both posts and banners are empty; otherwise it
     * hands the footer decision to setLoadMoreState.
     */
    private void updateLoadState(String next) {
        if (banners.size() == 0 && dataList.size() == 0) {
            listView.setFooterHidden(true);
            emptyImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_community));
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            setLoadMoreState(dataList, listView,next);
        }

    }

    /**
     * Chooses the footer state by item count. 0 hides it; more than 10 shows it and marks it
     * complete when hasNextPage is "0", so 25 items with "0" shows "no more"; 1 to 10, for example
     * 8, calls setLoading(true). A null hasNextPage with more than 10 items throws and is caught.
     */
    public static void setLoadMoreState(List list, LoadMoreListView listView, String hasNextPage) {
        try {
            if (list.size() == 0) {
                listView.setFooterHidden(true);
            } else if (list.size() > 10) {
                listView.setFooterHidden(false);
                if (hasNextPage.equals("0")) {
                    listView.setLoadComplete(true);
                }
            } else {
                listView.setLoading(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除一条数据
     */
    private void deleteMessage(String id, final int position) {
        // Deletes the post on the server, then removes the captured position locally only if the
        // server returns code "0".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("friend_circle_id", id);
        PostFormBuilder request = OkHttpUtils.post()
                .url("https://api.app.example/friends/delete-message")
                .tag(CommunityListFragment2.this);
        request.params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg response, int id) {
                handleResponse((ProtocolResultMsg) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                loading = false;
                ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
            }

            public void handleResponse(ProtocolResultMsg response, int id) {
                hideLoadingDialog();
                if (response != null) {
                    try {
                        if (response.getCode().equals("0")){
                            dataList.remove(position);
                            adapter.notifyDataSetChanged();
                            // Re-evaluates the empty view and footer using the next flag from the
                            // last list response, since deletion returns none.
                            updateLoadState(lastResponse.getNext());
                        }else {
                            // On a non-zero code the server's own message is shown and the list is
                            // left as it is.
                            ToastUtil.showToast(getActivity(), response.getMsg());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 填充轮播图数据
     */
    private void setBannerData(List<ProtocolCommunityList.Banner> imageUrl) {
        try {
            // Rebuilds the URL list and resets the click delegate and item adapter only when
            // banners are present.
            if (imageUrl != null && imageUrl.size() > 0) {
                bannerUrls.clear();
                for (int i = 0; i < imageUrl.size(); i++) {
                    bannerUrls.add(imageUrl.get(i).getImage());
                }
                banner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        try {
                            // The position indexes banners directly; this works because bannerUrls
                            // was built from that list in the same order.
                            ProtocolCommunityList.Banner page = banners.get(position);
                            TextFormatUtil.openWebPage(getActivity(),page.getUrl(),null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                banner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, ImageView videoitemView, Object model, int position) {
                        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The model is one of the URL strings passed to setData; a placeholder
                        // shows while it loads, and animation is turned off.
                        Glide.with(getActivity())
                                .load(model)
                                .placeholder(R.mipmap.default_gallery)
                                .dontAnimate()
                                .into(itemView);
                    }
                });
            }
            // Auto-play only makes sense with at least two images, so one image or none stays
            // still.
            if (bannerUrls.size() > 1) {
                banner.setAutoPlayAble(true);
            } else {
                banner.setAutoPlayAble(false);
            }
            banner.setData(bannerUrls, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment, so no callback touches views after they
        // are destroyed.
        OkHttpUtils.getInstance().cancelTag(CommunityListFragment2.this);
        if (receiverRegistered) {
            // The registered flag is cleared after unregistering. This prevents a double unregister,
            // which would throw IllegalArgumentException.
            getActivity().unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        // Resetting the flag lets a new instance's first visibility trigger the auto refresh
        // again.
        hintShown = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 删除一条数据
     */
    public void removeItem(int position){
        try {
            dataList.remove(position);
            adapter.notifyDataSetChanged();
            updateLoadState(lastResponse.getNext());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示更多操作弹窗
     */
    @Override
    public void onClickMore(int position) {
        try {
            if (!getActivity().isFinishing()) {
                // The dialog gets messageHandler, the post's is_my flag, its index and id, so its
                // choices come back as handler messages.
                moreDialog = new DynamicOptionsDialog(getActivity(), messageHandler,dataList.get(position).getIs_my(),position,dataList.get(position).getId(),"");
                moreDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理刷新和删除消息
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 顶部刷新
                case 0:
                    // Scrolls to the top first, and then 150 ms later starts the pull-to-refresh
                    // animation, which calls refreshList.
                    try {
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
                case 1:
                    try {
                        // Uses the position saved by the most recent 1232 message; if none was
                        // saved, pageArgs is null and the exception is caught.
                        deleteMessage(dataList.get(pageArgs.getInt("home_page_position")).getId(),pageArgs.getInt("home_page_position"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1232:
                    // Only Resources.NotFoundException is caught here, so other exceptions in this
                    // case are not.
                    try {
                        // A logged-in user keeps the message's arguments and sees a confirm
                        // dialog, using position 0 if none was given; anyone else is sent to the
                        // login screen.
                        if (isAutoLogin()){
                            pageArgs = msg.getData();
                            if (!getActivity().isFinishing()){
                                SureCancelDialog2 normalDialog = new SureCancelDialog2(getActivity(), getResources().getString(R.string.dynamic_hint),
                                        messageHandler ,pageArgs.getInt("home_page_position",0));
                                normalDialog.show();
                            }
                        }else {
                            startActivity(getActivity(),LoginActivity.class);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * 刷新对比广播
     */
    private void registerRefreshReceiver() {
        try {
            // Listens for one custom action that carries a refresh type and, optionally, updated
            // post data.
            IntentFilter intent = new IntentFilter(
                    "demo.broadcast.action4");
            // On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // only broadcasts from this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(refreshReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(refreshReceiver, intent);
            }
            // The flag is set only after registration succeeds, so a failed attempt is tried again
            // on the next onCreateView.
            receiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the list in step with changes made elsewhere; missing extras or a null type throw and
     * are caught, and unknown types are ignored.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String refreshType = bundle.getString("dynamic_refresh_type");
                ProtocolCommunityDetail.Data data = (ProtocolCommunityDetail.Data) bundle.getSerializable("dynamic_bean");
                switch (refreshType) {
                    // Copies the comment, good and like counts and the good and collection flags
                    // onto the first post whose id matches, then redraws.
                    case "1":
                        for (int i = 0; i < dataList.size(); i++) {
                            if (data.getId().equals(dataList.get(i).getId())) {
                                dataList.get(i).setComment_num(data.getComment_num());
                                dataList.get(i).setGood_num(data.getGood_num());
                                dataList.get(i).setLike_num(data.getLike_num());
                                dataList.get(i).setIs_good_num(data.getIs_good_num());
                                dataList.get(i).setIs_collection(data.getIs_collection());
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    // Starts the same delayed auto refresh that message 0 uses, but without
                    // scrolling to the top first.
                    case "987":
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
