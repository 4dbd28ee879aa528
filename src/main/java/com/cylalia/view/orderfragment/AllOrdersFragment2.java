/*
 * Shows the user's orders of request type "4" as a paged, pull-to-refresh expandable list and
 * opens an order's details when one of its rows is tapped. When the fragment becomes visible it
 * schedules an auto refresh on the refresh layout. The layout's handler calls refresh(), which
 * loads from offset 0 and replaces the list. Scrolling to the end calls loadMore(), which appends
 * from the current size. Both go through requestOrders, whose callback merges results into orders,
 * expands every group and notifies the adapter. The loading flag keeps requests one at a time, and
 * the adapter can ask for a new refresh through onCancel2.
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
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.SlideAnimationHelper;
import com.cylalia.view.activity.OrderDetailActivity;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AllOrdersFragment2 extends BaseFragment implements OrderListAdapter.OnRefreshListener, LoadMoreExpandableListView.OnLoadMoreListener {
	LoadMoreExpandableListView listView;
	ImageView statusImage;
	LinearLayout homeButton;
	PtrRefreshLayout refreshLayout;

	/**
	 * Inflated once and kept, so the list, adapter and loaded orders are reused when onCreateView
	 * runs again.
	 */
	private View rootView;
	private DDApplication application;
	private LinearLayout backgroundLayout;
	/**
	 * Set when a request is sent and cleared in either callback; refresh and loadMore do nothing
	 * while it is true.
	 */
	private boolean loading;
	/**
	 * Read by the response callback: true means the new page replaces orders, false means it is
	 * appended.
	 */
	private boolean clearOnRefresh;
	private int screenHeight;
	private SlideAnimationHelper dataHelper;
	private OrderListAdapter adapter;
	/**
	 * The adapter is built on this same list, and child-click group positions index into it.
	 */
	private ArrayList<ProtocolOrder.Data> orders = new ArrayList<ProtocolOrder.Data>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity() != null && rootView == null) {
			rootView = inflater.inflate(R.layout.order_fragment_all, null);
			application = (DDApplication) getActivity().getApplicationContext();
			WindowManager wm = getActivity().getWindowManager();
			Display d = wm.getDefaultDisplay();
			screenHeight = d.getHeight();
			dataHelper = new SlideAnimationHelper();
			initViews();
			initList();
		}
		// A View that still has a parent cannot be added to another container, so the cached root
		// is detached from its previous parent before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initList() {
		adapter = new OrderListAdapter(getActivity(), orders, 4);
		adapter.setRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try {
					Bundle bundle = new Bundle();
					bundle.putString("order_id", orders.get(groupPosition).getOrder_id());
					bundle.putString("order_state", orders.get(groupPosition).getState());
					bundle.putInt("order_position", groupPosition);
					BaseFragment.startActivityForResult(AllOrdersFragment2.this.getActivity(), OrderDetailActivity.class, bundle, 1212);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true marks the click as handled even when building the bundle failed
				// and the exception was only printed.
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
		//回主页
		homeButton.setOnClickListener(homeClickListener);
		refreshLayout.setPtrHandler(new PtrHandler2() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down refresh may start only when the list can scroll no further up.
				return listView != null ? PtrHandler.checkContentCanBePulledDown(frame, listView, header) : false;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refresh();
			}

		});
	}

	public void refresh() {
		if (!loading) {
			// Clears the list's load-complete state so paging can continue after an earlier
			// response reached the last page.
			listView.setLoadComplete(false);
			loading = true;
			clearOnRefresh = true;
			requestOrders("4", 0);
		}
	}

	@Override
	public void loadMore() {
		if (!loading) {
			clearOnRefresh = false;
			loading = true;
			// The offset is the number already held, so with 20 orders loaded the request sends
			// num "20".
			requestOrders("4", orders.size());
		}
	}

	Handler visibilityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (refreshLayout != null) {
				refreshLayout.autoRefresh(true);
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Posted with a 200 ms delay; the handler then starts the layout's refresh, which
			// reaches refresh() through the handler set in initViews.
			visibilityHandler.sendEmptyMessageDelayed(0, 200);
		} else {
			// Cancels this fragment's pending requests, matched by the tag set in requestOrders.
			OkHttpUtils.getInstance().cancelTag(this);
		}
	}

	DebounceClickListener homeClickListener = new DebounceClickListener() {

		@Override
		public void onDebouncedClick(View v) {
			// Only the home button is handled: open shop detail screens are closed, the home tab
			// is selected and the host activity finishes.
			switch (v.getId()) {
				case R.id.gohome:
					if (ActivityTracker.getInstance().getShopDetailActivity() != null) {
						ActivityTracker.getInstance().getShopDetailActivity().finishWithCleanup();
					}
					if (ActivityTracker.getInstance().getPreShopDetailActivity() != null) {
						ActivityTracker.getInstance().getPreShopDetailActivity().finishWithCleanup();
					}
					ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
					finishActivity();
					break;
			}
		}
	};

	private void requestOrders(String state, int count) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", state);
		params.put("num", String.valueOf(count));
		// The call is tagged with the fragment so cancelTag can find it, and the parameters are
		// signed after type and num are set.
		OkHttpUtils.post().url("https://api.orders.example/v1/my-order/get-my-order-list").tag(this).params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolOrder>(new GsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				hideLoadingDialog();
				loading = false;
				refreshLayout.refreshComplete();
				// The list's network-error state is shown only when orders are already on screen;
				// with none, only EmptyStateHelper updates the status views.
				if (orders.size() > 0) {
					listView.showNetworkError();
				}
				EmptyStateHelper.showNoNetworkState(getActivity(), orders, statusImage, backgroundLayout);
				ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
			}

			@Override
			public void onResponse(ProtocolOrder response, int id) {
				handleResponse(response, id);
			}

			public void handleResponse(ProtocolOrder object, int id) {
				hideLoadingDialog();
				if (object != null) {
					// Only code "0" changes the list. Any other code, or a null response, keeps
					// the current orders, but the steps after this block still run.
					if (object.getCode().equals("0")) {
						try {
							if (clearOnRefresh) {
								orders.clear();
							}
							orders.addAll(object.getData());
							EmptyStateHelper.updateExpandableListEmptyState(orders, statusImage, backgroundLayout, listView, object.getNext(), getResources().getDrawable(R.mipmap.unorderdata));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// These steps run after every response, so the refresh indicator stops and loading
				// is reset even when nothing was merged.
				expandAllGroups();
				adapter.notifyDataSetChanged();
				refreshLayout.refreshComplete();
				loading = false;
			}
		});
	}

	private void expandAllGroups() {
		try {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
					// Consumes every group click so the groups cannot be collapsed once expanded.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCancel2() {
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
	}

}
