/*
 * Lists the user's orders of request type "3" in an expandable list that refreshes by pull-down
 * and pages in more on scrolling. Becoming visible posts a delayed auto refresh. That refresh
 * reaches refresh(), which asks for offset 0 and marks the result to replace the list, while
 * loadMore() asks from the current count and appends. requestOrders sends the signed request, and
 * its callback updates orders, the empty-state views and the adapter. The shared loading flag lets
 * only one page request run at a time. Tapping an order row opens its detail screen, and the home
 * button closes the detail screens and returns to the home tab.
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

public class PendingOrdersFragment2 extends BaseFragment implements LoadMoreExpandableListView.OnLoadMoreListener {
	LoadMoreExpandableListView listView;
	ImageView statusImage;
	LinearLayout homeButton;
	PtrRefreshLayout refreshLayout;

	/**
	 * Cached root view, so later onCreateView calls reuse the same inflated layout and data
	 * instead of inflating again.
	 */
	private View rootView;
	private DDApplication application;
	private LinearLayout backgroundLayout;
	/**
	 * True between sending a request and finishing its error or response callback, which blocks
	 * overlapping refresh and loadMore calls.
	 */
	private boolean loading;
	/**
	 * Chooses whether the next successful page clears orders first (refresh) or is appended (load
	 * more).
	 */
	private boolean clearOnRefresh;
	private int screenHeight;
	private SlideAnimationHelper dataHelper;
	private OrderListAdapter adapter;
	/**
	 * The same list is given to the adapter, so the adapter only shows changes after
	 * notifyDataSetChanged.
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
		// The cached view may still be attached to the container of an earlier view; it is removed
		// there, since a child with a parent cannot be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initList() {
		// The list is given no refresh listener, so this fragment has no onCancel2 path.
		adapter = new OrderListAdapter(getActivity(), orders, 3);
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
					BaseFragment.startActivityForResult(PendingOrdersFragment2.this.getActivity(), OrderDetailActivity.class, bundle, 1212);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The click counts as consumed either way; a bad group position is caught and
				// printed.
				return true;
			}
		});
	}

	private void initViews() {
		backgroundLayout = (LinearLayout) rootView.findViewById(R.id.background_layout);
		listView = (LoadMoreExpandableListView) rootView.findViewById(R.id.listview);
		statusImage = (ImageView) rootView.findViewById(R.id.image_status_flag);
		homeButton = (LinearLayout) rootView.findViewById(R.id.gohome);
		//回主页
		homeButton.setOnClickListener(homeClickListener);
		refreshLayout = (PtrRefreshLayout) rootView.findViewById(R.id.frame_refresh_layout);
		refreshLayout.setPtrHandler(new PtrHandler2() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh gesture is accepted only when the list is scrolled to its top.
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
			// Resets the list's load-complete state so a fresh first page can be followed by more
			// pages.
			listView.setLoadComplete(false);
			loading = true;
			clearOnRefresh = true;
			requestOrders("3", 0);
		}
	}

	@Override
	public void loadMore() {
		if (!loading) {
			clearOnRefresh = false;
			loading = true;
			// For example, with 10 orders shown the request asks from num "10".
			requestOrders("3", orders.size());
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
			// Waits 200 ms, then the handler starts the refresh layout's auto refresh when the
			// layout exists.
			visibilityHandler.sendEmptyMessageDelayed(0, 200);
		} else {
			// Hiding the fragment cancels its in-flight requests through the tag set in
			// requestOrders.
			OkHttpUtils.getInstance().cancelTag(this);
		}
	}

	DebounceClickListener homeClickListener = new DebounceClickListener() {

		@Override
		public void onDebouncedClick(View v) {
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

		// The tag(this) call lets setUserVisibleHint cancel this request, and RequestSigner signs
		// the assembled type and num parameters.
		OkHttpUtils.post().url("https://api.orders.example/v1/my-order/get-my-order-list").tag(this).params(RequestSigner.addSignature(getActivity(), params)).build().execute(new FastCallback<ProtocolOrder>(new GsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				hideLoadingDialog();
				loading = false;
				refreshLayout.refreshComplete();
				// An inline network-error state is shown only over orders already loaded; the
				// status views are updated in both cases.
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
					// Results are merged only for code "0"; if merging throws, the exception is
					// printed and the steps after still run.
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
				// Expanding, notifying, stopping the refresh indicator and clearing loading happen
				// for every response, successful or not.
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
					// Returning true swallows group clicks, keeping every group expanded.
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

}
