/*
 * Shows a pull-to-refresh, load-more list of friends-circle entries requested with an empty type
 * value, and hands the notes from each successful response to the host activity. The first time
 * the fragment becomes visible, a delayed message asks the refresh layout to refresh. Its
 * onRefreshBegin calls refresh, which requests from offset 0 and replaces the list. Reaching the
 * end of the list calls onCancel2, which requests from the current count and appends. The loading
 * flag stops both paths from starting a request while one is running, and refreshing tells the
 * shared response callback whether to clear the list first.
 */
package com.cylalia.view.friends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylalia.R;
import com.cylalia.adapter.FriendsCircleAdapter;
import com.cylalia.bean.ProtocolFriendsCircle;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrHandler2;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.SlideAnimationHelper;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FriendsCircleFragment extends BaseFragment implements LoadMoreListView.LoadMoreListener {

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same view tree instead of rebuilding it.
     */
    private View rootView;
    LoadMoreListView listView;
    ImageView imageView;
    PtrRefreshLayout refreshLayout;

    private DDApplication app;

    /**
     * Set when refresh or onCancel2 starts a request and cleared in both network callbacks; while
     * it is set, neither method starts another request.
     */
    private boolean loading;
    /**
     * True for a refresh from offset 0 and false for a load-more; handleResponse clears friends
     * only when it is true.
     */
    private boolean refreshing;

    private int screenHeight;
    private SlideAnimationHelper loadingHelper;
    private FriendsCircleAdapter adapter;
    private LinearLayout backgroundLayout;

    /**
     * Passed to the adapter in setupAdapter; the callbacks change this list in place and then
     * notify the adapter.
     */
    private ArrayList<ProtocolFriendsCircle.Data> friends = new ArrayList<>();

    /**
     * The host activity, set in onAttach and cleared in onDetach, so it is null while the fragment
     * is detached.
     */
    private FragmentInteraction listener;

    /**
     * The host activity implements this to receive the notes string carried by each successful
     * friends response.
     */
    public interface FragmentInteraction {
        void onNotesReceived(String notes);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time, so handleResponse can call the listener without a type check.
        if(!( activity instanceof FragmentInteraction)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }

        listener = (FragmentInteraction) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views and adapter are set up only on the first call made with an activity; later calls
        // skip straight to reusing rootView.
        if (getActivity() != null && rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friends_circle, null);

            app = (DDApplication) getActivity().getApplicationContext();

            WindowManager wm = getActivity().getWindowManager();
            Display display = wm.getDefaultDisplay();
            screenHeight = display.getHeight();

            loadingHelper = new SlideAnimationHelper();

            initViews();

            setupAdapter();
        }

        // A reused rootView may still be attached to the container of an earlier view, and a view
        // that has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void setupAdapter() {
        adapter = new FriendsCircleAdapter(getActivity(), friends);
        listView.setAdapter(adapter);
    }

    /**
     * Must run after rootView is inflated and before setupAdapter, which needs listView.
     */
    private void initViews() {

        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.background_layout);
        listView = (LoadMoreListView) rootView.findViewById(R.id.listview);

        imageView = (ImageView) rootView.findViewById(R.id.image_view);

        refreshLayout = (PtrRefreshLayout) rootView.findViewById(R.id.frame_refresh_layout);
        refreshLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is refused until listView has been found; after that, PtrHandler's check
                // on the list decides.
                return listView != null ? PtrHandler.checkContentCanBePulledDown(frame, listView, header) : false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh the layout begins is routed to refresh, which ignores it while a
                // load is running; the running request's callback still calls refreshComplete and
                // releases the header.
                refresh();
            }
        });

    }

    public void refresh() {

        if (!loading) {
            // Resets the list's load-complete state, because paging starts over from offset 0.
            listView.setLoadComplete(false);

            loading = true;
            refreshing = true;

            // Offset 0 with refreshing set, so the response replaces the whole list.
            requestFriends("", 0);
        }

    }

    /**
     * Load-more callback from the list. It requests from offset friends.size(): with 20 entries
     * shown it sends num "20", and because refreshing is false the result is appended.
     */
    @Override
    public void onCancel2() {
        if (loading == false) {
            refreshing = false;
            loading = true;

            requestFriends("",friends.size());
        }
    }

    private boolean dataRequested = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the first visible call since dataRequested was last cleared schedules a load,
        // through the handler after 200 ms.
        if (isVisibleToUser && dataRequested == false) {
            handler.sendEmptyMessageDelayed(0, 200);
            dataRequested = true;
        } else {
            // A request cut off here is made again the next time the tab is shown.
            if (loading) {
                dataRequested = false;
            }
            // Any other call, either a hide or a repeated visible call, cancels all requests
            // tagged with this fragment.
            OkHttpUtils.getInstance().cancelTag(this);
        }
    }

    /**
     * The null check covers a message that arrives before onCreateView has found the refresh
     * layout.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (refreshLayout != null) {
                refreshLayout.autoRefresh(true);
            }
        }
    };

    /**
     * Both values go out as string form fields. num is 0 for a refresh and the current list size
     * for a load-more.
     */
    private void requestFriends(String type,int num) {
        Map<String, Object> params = new HashMap<>();

        params.put("type",type);
        params.put("num",String.valueOf(num));

        // The tag set here is what cancelTag(this) in setUserVisibleHint matches. The params map
        // is passed through RequestSigner.addSignature before it is sent.
        OkHttpUtils
                .post()
                .url("https://api.sample-app.example/v1/friendls/get-friends-detail")
                .params(RequestSigner.addSignature(getActivity(), params))
                .tag(this)
                .build().execute(new FastCallback<ProtocolFriendsCircle>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolFriendsCircle response, int id) {
                handleResponse((ProtocolFriendsCircle) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();

                // Clearing loading lets refresh and load-more start again after a failure, and
                // refreshComplete releases the pull header.
                loading = false;
                refreshLayout.refreshComplete();
                // With entries already shown, the error appears on the list itself; the
                // empty-state helper is called in either case with the current list.
                if (friends.size() > 0) {
                    listView.showNetworkError();
                }

                EmptyStateHelper.showNoNetworkState(getActivity(), friends, imageView, backgroundLayout);

                ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
            }

            public void handleResponse(ProtocolFriendsCircle response, int id) {

                hideLoadingDialog();

                // Only code "0" counts as success. Any other code, or a null response, leaves
                // friends unchanged but still falls through to the notify, refreshComplete and
                // loading reset below.
                if (response != null && response.getCode().equals("0")) {

                    try {
                        // A refresh replaces the list; a load-more keeps the existing entries and
                        // appends to them.
                        if (refreshing) {
                            friends.clear();
                        }

                        // This runs before the append, so if it throws, for example with listener
                        // null after onDetach, the page is not added and the exception is only
                        // printed.
                        listener.onNotesReceived(response.getNotes());

                        friends.addAll(response.getData());
                        // Hands the updated list, the views and the un_invite drawable to
                        // EmptyStateHelper, which decides what is shown.
                        EmptyStateHelper.updateListEmptyStateAlt(friends, imageView, backgroundLayout, listView, "0", getResources().getDrawable(R.mipmap.un_invite));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Runs whatever the response code was, so the adapter and the pull header are
                // brought back in step with the data.
                adapter.notifyDataSetChanged();

                refreshLayout.refreshComplete();

                // Cleared last, so the next load-more computes its offset from the updated list
                // size.
                loading = false;
            }


        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a later visibility change on this instance schedule the first load again.
        dataRequested = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
