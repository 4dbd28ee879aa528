/*
 * Lists the orders that are fetched with type "1" in an always-expanded list with pull-to-refresh
 * and paging. onCancel2 is the refresh routine itself: both the pull handler and the adapter's
 * pay-refresh callback reach it, and it shares the loading guard with loadMore before
 * requestOrders posts the signed form. Responses replace or append rows depending on refreshing,
 * then expand groups, redraw and clear loading. The fragment is also registered on the default
 * EventBus from view creation until onDestroy, and passes each OrderListEvent's list to
 * EmptyStateHelper. Other code updates single rows through removeOrder, markReceived and
 * markEvaluated.
 */
package com.cylalia.view.orderfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylalia.R;
import com.cylalia.adapter.OrderListAdapter;
import com.cylalia.bean.ProtocolOrder;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrHandler2;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.OrderListEvent;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.SlideAnimationHelper;
import com.cylalia.view.activity.OrderDetailActivity;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens to the adapter for pay-refresh callbacks (onCancel2) and to the list for load-more.
 */
public class PendingOrdersFragment extends BaseFragment implements OrderListAdapter.OnPayRefreshListener
        , LoadMoreExpandableListView.OnLoadMoreListener{

    private View rootView;
    private DDApplication app;
    /**
     * True while a request is running. onCancel2 and loadMore skip their request while it is set,
     * and both callbacks clear it.
     */
    private boolean loading;
    /**
     * When true, the next successful response clears orders before adding rows; otherwise it
     * appends.
     */
    private boolean refreshing;
    private int screenHeight;
    private SlideAnimationHelper helper;
    private OrderListAdapter adapter;
    private LinearLayout backgroundLayout;
    /**
     * The same list object the adapter reads, with one group per order. Any change needs
     * adapter.notifyDataSetChanged().
     */
    private ArrayList<ProtocolOrder.Data> orders = new ArrayList<ProtocolOrder.Data>();

    ImageView statusImage;

    LinearLayout homeButton;
    LoadMoreExpandableListView listView;
    PtrRefreshLayout refreshLayout;

    // Starts an automatic refresh once the page has become visible
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Guards against the message arriving before onCreateView has assigned refreshLayout,
            // since setUserVisibleHint can come first.
            if (refreshLayout != null){
                refreshLayout.autoRefresh(true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view binding, EventBus registration and adapter setup happen once per
        // instance; later calls reuse rootView.
        if (getActivity() != null && rootView == null){
            rootView = inflater.inflate(R.layout.order_fragment_all, null);
            app = (DDApplication)getActivity().getApplicationContext();
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            screenHeight = display.getHeight();
            helper = new SlideAnimationHelper();
            initViews();
            // Inside the once-only block, so the fragment is registered only once per instance and
            // never twice. Events can reach onEvent from here on, even while no view is attached.
            EventBus.getDefault().register(this);
            initList();
        }
        // Removes a reused rootView from any previous parent, since a View can have only one
        // parent.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initList() {
        // The adapter is given 1 as its third argument.
        adapter = new OrderListAdapter(getActivity(), orders, 1);
        adapter.setPayRefreshListener(this);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    Bundle bundle = new Bundle();
                    // groupPosition works as the index into orders and is also passed on as
                    // order_position.
                    bundle.putString("order_id", orders.get(groupPosition).getOrder_id());
                    bundle.putString("order_state", orders.get(groupPosition).getState());
                    bundle.putInt("order_position", groupPosition);
                    BaseFragment.startActivityForResult(getActivity(), OrderDetailActivity.class, bundle, 1212);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The click counts as handled even if the launch threw.
                return true;
            }
        });
    }

    private void initViews() {
        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.background_layout);
        homeButton = (LinearLayout) rootView.findViewById(R.id.gohome);
        listView = (LoadMoreExpandableListView) rootView.findViewById(R.id.listview);
        statusImage = (ImageView) rootView.findViewById(R.id.image_status_flag);
        refreshLayout = (PtrRefreshLayout) rootView.findViewById(R.id.frame_refresh_layout);
        homeButton.setOnClickListener(homeClickListener);
        // Passing null removes the list's default group indicator.
        listView.setGroupIndicator(null);
        refreshLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Asks whether the list view can be pulled down, ignoring the content argument. It
                // refuses when no list is bound.
                return listView != null ? PtrHandler.checkContentCanBePulledDown(frame, listView, header) : false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh uses the same routine as the adapter's callback.
                onCancel2();
            }
        });
    }

    @Override
    public void onCancel2() {
        if (!loading){
            // Resets the list's load-complete flag before restarting from the first page.
            listView.setLoadComplete(false);
            loading = true;
            refreshing = true;
            // Type "1", offset 0: the first page for this list.
            requestOrders("1", 0);
        }
    }

    @Override
    public void loadMore() {
        if (!loading){
            refreshing = false;
            loading = true;
            // The offset equals the rows already held. For example, 10 rows sends num "10", and
            // the page is appended because refreshing is false.
            requestOrders("1", orders.size());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // Every switch to visible queues a message 200 ms ahead, and the handler then calls
            // autoRefresh.
            handler.sendEmptyMessageDelayed(0, 200);
        } else {
            // Drops the requests that requestOrders tagged with this fragment.
            OkHttpUtils.getInstance().cancelTag(this);
        }
    }

    /**
     * Signs the type and num fields with RequestSigner.addSignature, posts them as a form and
     * parses the reply into ProtocolOrder with the Gson serializer.
     */
    private void requestOrders(String orderType , int num){
        Map<String, Object> params = new HashMap<>();
        params.put("type", orderType);
        params.put("num", String.valueOf(num));
        PostFormBuilder formBuilder = OkHttpUtils.post()
                .url("https://api.shop.example/v1/app-my-order/get-my-order-list").tag(this);
        formBuilder.params(RequestSigner.addSignature(getActivity(), params)).build()
                .execute(new FastCallback<ProtocolOrder>(new GsonGenericsSerializator()){

                    @Override
                    public void onResponse(ProtocolOrder response, int id) {
                        handleResponse((ProtocolOrder)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        // Clearing the flag on failure lets the next onCancel2 or loadMore run.
                        loading = false;
                        refreshLayout.refreshComplete();
                        // The list's error display is used only when there are rows. The
                        // EmptyStateHelper call and toast run regardless.
                        if (orders.size() > 0){
                            listView.showNetworkError();
                        }
                        EmptyStateHelper.showNoNetworkState(getActivity(), orders, statusImage, backgroundLayout);
                        ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
                    }

                    public void handleResponse(ProtocolOrder response, int id){
                        hideLoadingDialog();
                        if (response != null){
                            // Rows change only for code "0". A null response or another code keeps
                            // them, but the steps after this block still run.
                            if (response.getCode().equals("0")){
                                try {
                                    if (refreshing){
                                        // A refresh swaps the whole list for the new page, while
                                        // loadMore keeps the old rows.
                                        orders.clear();
                                    }
                                    orders.addAll(response.getData());

                                    // Hands the list and views, the response's next value and the
                                    // empty-list drawable to EmptyStateHelper.
                                    EmptyStateHelper.updateExpandableListEmptyState(orders, statusImage, backgroundLayout, listView, response.getNext(),
                                            getResources().getDrawable(R.mipmap.unorderdata));
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs after every parsed response, so the indicator stops and loading
                        // resets whatever the code.
                        expandAllGroups();
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                        loading = false;
                    }
                });
    }

    /**
     * Finishes each tracked shop detail activity that exists, shows the home tab on the home
     * activity and finishes the activity holding this fragment.
     */
    DebounceClickListener homeClickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Only clicks on the go-home view are acted on.
            switch (v.getId()) {
                case R.id.gohome:
                    if (ActivityTracker.getInstance().getShopDetailActivity() != null){
                        ActivityTracker.getInstance().getShopDetailActivity().finishWithCleanup();
                    }
                    if (ActivityTracker.getInstance().getPreShopDetailActivity() != null){
                        ActivityTracker.getInstance().getPreShopDetailActivity().finishWithCleanup();
                    }
                    ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
                    finishActivity();
                    break;
            }
        }
    };

    // Keeps every group expanded and swallows group clicks
    private void expandAllGroups(){
        try {
            // Uses the group count after orders changed, so a newly added page is expanded too.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
            // Reinstalled on each response. Returning true consumes group clicks, so no group
            // collapses.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered once per instance in onCreateView, so released with the instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void removeOrder(int position){
        // position indexes orders as in onChildClick. An index outside the list throws
        // IndexOutOfBoundsException.
        orders.remove(position);
        adapter.notifyDataSetChanged();
    }

    public void markReceived(int position){
        // Sets the row's state to "4" in place and redraws. It throws for an index outside the
        // list.
        orders.get(position).setState("4");
        adapter.notifyDataSetChanged();
    }

    public void markEvaluated(int position){
        // Sets the row's evaluate state to "2" and redraws. An index outside the list throws.
        orders.get(position).setEvaluate_state("2");
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(OrderListEvent event){
        // Passes the event's own list to EmptyStateHelper, with "0" where the responses pass their
        // next value. Neither orders nor the adapter is touched. With EventBus's default thread
        // mode, this runs on whichever thread posted the event.
        EmptyStateHelper.updateExpandableListEmptyState(event.getOrderList(), statusImage, backgroundLayout, listView,"0",
                getResources().getDrawable(R.mipmap.unorderdata));
    }
}
