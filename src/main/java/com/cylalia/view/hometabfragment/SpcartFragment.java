/*
 * Displays the shopping cart as an expandable list of shop groups and their products, with a
 * select-all box, a running total, an edit mode for deleting, and a checkout button. Loads go
 * through refreshCart, which calls requestCartList, whose callback fills the cartList shared with
 * CartExpandableAdapter before refreshList expands every group. Pull-to-refresh, two broadcast
 * receivers and becoming visible again all lead back to refreshCart, and the loading flag stops
 * these loads from overlapping. totalPrice is a running sum that PriceEvent posts change and that
 * is rebuilt after a delete. EventBus registration follows the lifecycle: it is registered in
 * onCreateView, onHiddenChanged and onResume, and unregistered in onStop.
 */
package com.cylalia.view.hometabfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.analytics.agent.PageTracker;
import com.cylalia.R;
import com.cylalia.adapter.CartExpandableAdapter;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.bean.ProtocolSelectScCart;
import com.cylalia.bean.ProtocolShopNum;
import com.cylalia.bean.ProtocolSpcart;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrHandler2;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.activity.SubmitOrderActivity;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.cart.CartGroupNotifier;
import com.cylalia.view.cart.event.BuyNumberChangeEvent;
import com.cylalia.view.cart.event.CheckedEvent;
import com.cylalia.view.cart.event.PositionEvent;
import com.cylalia.view.cart.event.PriceEvent;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SpcartFragment extends BaseFragment {

	/**
	 * ButterKnife.bind in onCreateView fills these bound views, so they are null until that call.
	 */
	@BindView(R.id.back)
	ImageView back;
	@BindView(R.id.title_center)
	TextView titleCenter;
	@BindView(R.id.title_right)
	TextView titleRight;
	@BindView(R.id.title_right_share)
	ImageView titleRightShare;
	@BindView(R.id.listview)
	LoadMoreExpandableListView listview;
	@BindView(R.id.bottom_layout)
	LinearLayout bottomlayout;
	@BindView(R.id.check_all)
	CheckBox checkAll;
	@BindView(R.id.all_price_text)
	TextView allPriceText;
	@BindView(R.id.all_price)
	TextView allPrice;
	@BindView(R.id.Settlement)
	TextView Settlement;
	@BindView(R.id.frame_refresh_layout)
	PtrRefreshLayout frameRefreshLayout;
	@BindView(R.id.delete_layout)
	LinearLayout deleteLayout;
	@BindView(R.id.price_layout)
	RelativeLayout priceLayout;
	@BindView(R.id.the_delete)
	TextView theDelete;
	@BindView(R.id.classfiy_img)
	ImageView classfiyImg;
	@BindView(R.id.select)
	LinearLayout select;
	@BindView(R.id.Settlement_layout)
	LinearLayout SettlementLayout;
	private View rootView;
	/**
	 * Looked up with findViewById in initViews rather than bound; it is visible only when goType
	 * is empty.
	 */
	LinearLayout gohomeLayout;
	private LinearLayout backgroundLayout;
	ImageView statusImage;
	/**
	 * A value of "1" also makes a successful delete send the cart broadcast.
	 */
	private String goType = ""; // 为空表示没有返回键,显示gohome;否则显示返回键

	/**
	 * Built in initViews around this fragment's own cartList instance, so changes to that list
	 * appear after notifyDataSetChanged.
	 */
	private CartExpandableAdapter adapter;

	/**
	 * Never reassigned, only cleared, added to or pruned, so the adapter's reference stays valid.
	 */
	private List<ProtocolSelectScCart.Cartlist> cartList = new ArrayList<>();

	private String lastSonId = "";

	private String lastType = "";
	private boolean loading; // true, means is in loading state
	/**
	 * Only refreshCart sets this, and it always sets it to true.
	 */
	private boolean clearOnLoad; // true, means the next loaded data replaces the current list
	private ProtocolSpcart.Product currentProduct;
	/**
	 * Holds the last response whose code was "0".
	 */
	private ProtocolSelectScCart cartResponse;

	/**
	 * Set in onPause. It stops onCreateView from registering with EventBus, and it lets onResume
	 * reload the cart.
	 */
	private boolean paused = false;

	/**
	 * A running sum formatted with TextFormatUtil.formatCents. For example, a "+" PriceEvent
	 * carrying 1500 raises it by 1500.
	 */
	private int totalPrice = 0;
	/**
	 * selectAll adds whole group sizes to this, and onCheckAllToggled resets it to 0.
	 */
	private int selectedCount = 0;

	/**
	 * A new instance is built around the adapter on every select-all.
	 */
	private CartGroupNotifier checkAllSelector;

	/**
	 * Dispatches clicks by view id. The debounce base class decides when onDebouncedClick runs.
	 */
	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finishActivity();
				break;
			case R.id.title_right:
				// Edit mode shows the delete bar and hides the checkout and price areas. Leaving
				// it does the reverse, the same as resetEditMode.
				if (adapter.getEditMode()) {
					adapter.setEditMode(false);
					titleRight.setText(getResources().getString(R.string.edit));
					deleteLayout.setVisibility(View.GONE);
					SettlementLayout.setVisibility(View.VISIBLE);
					priceLayout.setVisibility(View.VISIBLE);
				} else {
					adapter.setEditMode(true);
					titleRight.setText(getResources().getString(R.string.complete_edit));
					deleteLayout.setVisibility(View.VISIBLE);
					SettlementLayout.setVisibility(View.GONE);
					priceLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.select:
				// The click lands on the select row, not the checkbox, so the box is flipped here
				// before onCheckAllToggled reads its new state.
				if (checkAll.isChecked()) {
					checkAll.setChecked(false);
				} else {
					checkAll.setChecked(true);
				}
				onCheckAllToggled();
				break;
			case R.id.delete_layout:
				// An empty id string means no product is ticked. Type "1" tells the callback to
				// remove only the ticked products.
				if (StringUtils.isEmpty(getSelectedSonCartIds())) {
					ToastUtil.showToast(getActivity(), "\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u5546\u54c1");
				} else {
					showLoadingDialog();
					deleteSon(getSelectedSonCartIds(), "1");
				}
				break;
			case R.id.Settlement_layout:
				// The ticked ids go to checkout as "select_shop", with "gotype" set to "1";
				// exceptions are only printed.
				try {
					if (StringUtils.isEmpty(getSelectedSonCartIds())) {
						ToastUtil.showToast(getActivity(), "\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u5b9d\u8d1d");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("gotype", "1");
						bundle.putString("select_shop", getSelectedSonCartIds());
						startActivityWithExtras(getActivity(), SubmitOrderActivity.class, bundle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.gohome:
				ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Missing extras throw here and are caught, which leaves goType as "" and shows the
			// home link instead of back.
			goType = getActivity().getIntent().getExtras().getString("gospcart", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getActivity() == null) {
		} else {
			// The view is inflated once and reused on later onCreateView calls, so it is detached
			// from any old parent below.
			if (rootView == null) {
				rootView = inflater.inflate(R.layout.fragment_spcart, null);
			}
		}
		// Removes itself from old parent, so we can put same view to new parent. Otherwise
		// we will be unable to put view into new parent view.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		// Binding must come before initViews, which uses the bound views.
		ButterKnife.bind(this, rootView);
		// Both receivers are registered on every onCreateView and unregistered in onDestroyView.
		registerRefreshReceiver();
		registerSpcartReceiver();
		// After a pause this is skipped. onResume and onHiddenChanged register instead, checking
		// isRegistered first.
		if (!paused) {
			EventBus.getDefault().register(this);
		}
		initViews();
		return rootView;

	}

	/**
	 * Called when the hidden state of the fragment changes.
	 * 
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again, the selection and total are cleared and the cart reloads through
		// onCancel2.
		if (!hidden) {
			try {
				// Registering a subscriber that is already registered throws in EventBus, so it is
				// only registered here when not registered yet.
				if (!EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().register(this);
				}
				onCancel2();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * lifecycle function gets called after onCreateView is completed
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs only after an earlier pause and while visible. The first load comes from the
		// delayed autoRefresh in initViews.
		if (paused && isVisible()) {
			try {
				if (!EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().register(this);
				}
				onCancel2();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		PageTracker.onPageStart("分类");
	}

	/**
	 * lifecycle function called before stop
	 */
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		PageTracker.onPageEnd("分类");
	}

	/**
	 * lifecycle function called on stop
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Paired with the registration paths above, so events are only received between start and
		// stop.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sets up the views, called at the end of onCreateView
	 */
	private void initViews() {
		try {
			// Removes the default group arrow; groups are kept expanded by refreshList anyway.
			listview.setGroupIndicator(null);
			backgroundLayout = (LinearLayout) rootView.findViewById(R.id.background_layout);
			statusImage = (ImageView) rootView.findViewById(R.id.image_status_flag);
			gohomeLayout = (LinearLayout) rootView.findViewById(R.id.gohome);
			statusImage.setImageDrawable(getResources().getDrawable(R.mipmap.spcart_nodata));
			if (StringUtils.isEmpty(goType)) {
				back.setVisibility(View.GONE);
				gohomeLayout.setVisibility(View.VISIBLE);
			} else {
				back.setVisibility(View.VISIBLE);
				gohomeLayout.setVisibility(View.GONE);
			}
			frameRefreshLayout.setPtrHandler(new PtrHandler2() {
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// A pull is only allowed when the list cannot scroll further up.
					return PtrHandler.checkContentCanBePulledDown(frame, listview, header);
				}

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// refreshCart returns at once if a load is already in flight.
					refreshCart();
				}
			});
			titleCenter.setText(getResources().getString(R.string.spcart));
			titleRight.setText(getResources().getString(R.string.edit));
			adapter = new CartExpandableAdapter(getActivity(), cartList);
			listview.setAdapter(adapter);
			back.setOnClickListener(clickListener);
			gohomeLayout.setOnClickListener(clickListener);
			SettlementLayout.setOnClickListener(clickListener);
			titleRight.setOnClickListener(clickListener);
			deleteLayout.setOnClickListener(clickListener);
			select.setOnClickListener(clickListener);
			// Only products with state 0 open their detail page. Returning true consumes the click
			// in every case.
			listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {
					ProtocolSelectScCart.Cartlist.Productlist product = cartList.get(groupPosition).getBaby_data()
							.get(childPosition);
					if (product.getState() == 0) {
						Bundle bundle = new Bundle();
						bundle.putString("shop_id", product.getGoods_id());
						startActivityWithExtras(getActivity(), ShopDetailActivity.class, bundle);
					}
					return true;
				}
			});
			// Starts with nothing ticked and a zero total before the first load.
			checkAll.setChecked(false);
			totalPrice = 0;
			updateTotalPrice(totalPrice);
			// After 200 ms, autoRefresh starts the pull-to-refresh animation, which calls
			// onRefreshBegin and so refreshCart.
			frameRefreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					frameRefreshLayout.autoRefresh();
				}
			}, 200);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the selection and the total price, then reloads the cart
	 */
	public void onCancel2() {
		// Clearing checkAll and the total first keeps them matching the freshly loaded, unticked
		// items.
		checkAll.setChecked(false);
		totalPrice = 0;
		updateTotalPrice(totalPrice);
		refreshCart();
	}

	/**
	 * Requests the cart list from the server
	 *
	 * @param limit
	 *            sent as the "num" parameter
	 */
	private void requestCartList(int limit) {
		// refreshCart always passes 0 as the limit.
		Map<String, String> params = new HashMap();
		params.put("num", String.valueOf(limit));
		// Build request and fire request to OkHttp library
		((PostFormBuilder) OkHttpUtils.post().tag(this).url("https://api.store.example/v1/cart/get-cart-list"))
				.params(RequestSigner.addSignature(getActivity(), params))
				.build().execute(new FastCallback<ProtocolSelectScCart>(new GsonGenericsSerializator()) {

					@Override
					public void onResponse(ProtocolSelectScCart o, int i) {
						handleCartResponse((ProtocolSelectScCart) o, i);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Clearing loading lets the next refresh run. The bottom bar stays only if
						// earlier data is still listed.
						loading = false;
						dismissLoadingDialog();
						ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
						gohomeLayout.setVisibility(View.GONE);
						EmptyStateHelper.showNoNetworkState(getActivity(), cartList, statusImage, backgroundLayout);
						frameRefreshLayout.refreshComplete();
						if (cartList.size() <= 0) {
							bottomlayout.setVisibility(View.GONE);
						} else {
							bottomlayout.setVisibility(View.VISIBLE);
						}
					}

					public void handleCartResponse(ProtocolSelectScCart response, int id) {
						dismissLoadingDialog();
						try {
							if (response != null) {
								// Only code "0" changes the list. Other codes still clear loading
								// and end the refresh below.
								if (response.getCode().equals("0")) {
									// Reloaded items start unticked, so the select-all box and
									// total are reset to match.
									checkAll.setChecked(false);
									totalPrice = 0;
									updateTotalPrice(totalPrice);
									// A refresh replaces the current list.
									if (clearOnLoad)
										cartList.clear();
									cartResponse = response;
									cartList.addAll(response.getData());
									refreshList();
									// The server's next marker is passed on so the helper can set
									// the list's load-more state.
									EmptyStateHelper.updateExpandableListEmptyState(cartList, statusImage,
											backgroundLayout, listview, response.getNext(),
											getResources().getDrawable(R.mipmap.spcart_nodata));
								}
							}
							if (StringUtils.isEmpty(goType)) {
								gohomeLayout.setVisibility(View.VISIBLE);
							} else {
								gohomeLayout.setVisibility(View.GONE);
							}
							loading = false;
							frameRefreshLayout.refreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Shows the bottom bar only when there are groups, expands each one, and consumes group clicks
	 * so no group can collapse.
	 */
	private void refreshList() {
		try {
			updateEditVisibility();
			int getCount = adapter.getGroupCount();
			if (getCount > 0) {
				bottomlayout.setVisibility(View.VISIBLE);
			} else {
				bottomlayout.setVisibility(View.GONE);
			}
			for (int i = 0; i < getCount; i++) {
				listview.expandGroup(i);
			}
			adapter.notifyDataSetChanged();
			// Returning true swallows the click, which keeps every group expanded.
			listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the edit button and leaves edit mode when the cart is empty.
	 */
	private void updateEditVisibility() {
		// With an empty cart the edit button is hidden, and edit mode is left so the delete bar
		// does not stay on screen.
		if (cartList.size() <= 0) {
			resetEditMode();
			titleRight.setVisibility(View.INVISIBLE);
		} else {
			titleRight.setVisibility(View.VISIBLE);
		}
	}

	public void resetEditMode() {
		adapter.setEditMode(false);
		titleRight.setText(getResources().getString(R.string.edit));
		deleteLayout.setVisibility(View.GONE);
		SettlementLayout.setVisibility(View.VISIBLE);
		priceLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除购物车商品
	 *
	 * @param sonid
	 * @param type
	 */
	private void deleteSon(String sonid, String type) {
		// Only the joined ids go to the server. The type is used locally once the delete succeeds.
		Map<String, String> params = new HashMap();
		params.put("sonid", sonid);
		((PostFormBuilder) OkHttpUtils.post().tag(this).url("https://api.store.example/v1/cart/delete-sonid"))
				.params(RequestSigner.addSignature(getActivity(), params))
				.build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
					@Override
					public void onResponse(ProtocolResultMsg o, int i) {
						handleDeleteResponse((ProtocolResultMsg) o, i);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						hideLoadingDialog();
						ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
					}

					public void handleDeleteResponse(ProtocolResultMsg response, int id) {
						hideLoadingDialog();
						if (response != null) {
							// The server message is toasted whatever the result code.
							ToastUtil.showToast(getActivity(), response.getMsg());
							if (response.getCode().equals("0")) {
								// The list is pruned locally instead of being reloaded from the
								// server.
								removeDeletedItems(type);
								// The broadcast uses the action spcartReceiver listens for, so any
								// registered receiver, this fragment's included, runs refreshCart.
								if (goType.equals("1")) {
									Intent intent = new Intent("jason.broadcast.actionspcart");
									getActivity().sendBroadcast(intent);
								}
								if (cartList.size() <= 0) {
									bottomlayout.setVisibility(View.GONE);
								} else {
									bottomlayout.setVisibility(View.VISIBLE);
								}
								// "0" is passed as the next marker because nothing more is loaded
								// after a delete.
								EmptyStateHelper.updateExpandableListEmptyState(cartList, statusImage, backgroundLayout,
										listview, "0", getResources().getDrawable(R.mipmap.spcart_nodata));
							}
						}
					}
				});
	}

	/**
	 * Updates the buy number of a cart item on the server
	 *
	 * @param type
	 * @param object_id
	 * @param buy_number
	 * @param product
	 * @param groupposition
	 * @param childposition
	 */
	private void setBuyNumber(String type, String object_id, final String buy_number,
			final ProtocolSelectScCart.Cartlist.Productlist product, final int groupposition, final int childposition) {
		// onEvent always passes "1" as the type and the product's son_cart_id as object_id.
		Map<String, String> params = new HashMap();
		params.put("type", type);
		params.put("object_id", object_id);
		params.put("buy_number", buy_number);
		((PostFormBuilder) OkHttpUtils.post().tag(this).url("https://api.store.example/v1/cart/set-buy-number"))
				.params(RequestSigner.addSignature(getActivity(), params))
				.build().execute(new FastCallback<ProtocolShopNum>(new GsonGenericsSerializator()) {
					@Override
					public void onResponse(ProtocolShopNum o, int i) {
						handleBuyNumberResponse((ProtocolShopNum) o, i);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						hideLoadingDialog();
					}

					public void handleBuyNumberResponse(ProtocolShopNum response, int id) {
						hideLoadingDialog();
						if (response != null) {
							ToastUtil.showToast(getActivity(), response.getMsg());
							if (response.getCode().equals("0")) {
								// The old number is compared with the new one before being
								// overwritten. For example, going from 3 to 2 posts "-" and going
								// from 3 to 4 posts "+", but only if the product is ticked.
								Integer num = Integer.parseInt(buy_number);
								if (product.getNumber() > num) {
									if (product.isSelected()) {
										// Each event carries one unit price, product.getPrice().
										EventBus.getDefault().post(new PriceEvent("-", product.getPrice()));
									}
								} else {
									if (product.isSelected()) {
										EventBus.getDefault().post(new PriceEvent("+", product.getPrice()));
									}
								}
								product.setNumber(Integer.parseInt(buy_number));
								adapter.notifyDataSetChanged();
							} else if (response.getCode().equals("2")) {
								// Code "2" sets both number and stock to the server's
								// stock_number, and no PriceEvent is posted.
								product.setNumber(Integer.parseInt(response.getStock_number()));
								product.setStock_number(Integer.parseInt(response.getStock_number()));
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * Reloads the entire cart list unless a load is already running
	 */
	private void refreshCart() {
		// A load in flight makes this a no-op, so the pull, broadcast and visibility triggers
		// cannot stack requests.
		if (loading) {
			return;
		} else {
			currentProduct = null;
			listview.setLoadComplete(false);
			// Set before the request; the response and error callbacks clear it.
			loading = true;
			clearOnLoad = true;
			requestCartList(0);
		}
	}

	/**
	 * Joins the son_cart_id of every ticked product across all groups with
	 * TextFormatUtil.joinNonEmpty, and returns "" when nothing is ticked.
	 */
	public String getSelectedSonCartIds() {
		String son_cart_id = "";
		for (int i = 0; i < cartList.size(); i++) {
			ProtocolSelectScCart.Cartlist cl = cartList.get(i);
			List<ProtocolSelectScCart.Cartlist.Productlist> productlist = cl.getBaby_data();
			for (int j = 0; j < productlist.size(); j++) {
				ProtocolSelectScCart.Cartlist.Productlist pl = productlist.get(j);
				if (pl.isSelected()) {
					son_cart_id = TextFormatUtil.joinNonEmpty(son_cart_id, pl.getSon_cart_id());
				}
			}
		}
		return son_cart_id;
	}

	/**
	 * Joins every product id in the group, ticked or not. The group must exist in cartList.
	 */
	public String getGroupSonCartIds(int groupposition) {
		String son_cart_id = "";
		ProtocolSelectScCart.Cartlist cl = cartList.get(groupposition);
		List<ProtocolSelectScCart.Cartlist.Productlist> productlist = cl.getBaby_data();
		for (int j = 0; j < productlist.size(); j++) {
			ProtocolSelectScCart.Cartlist.Productlist pl = productlist.get(j);
			son_cart_id = TextFormatUtil.joinNonEmpty(son_cart_id, pl.getSon_cart_id());
		}
		return son_cart_id;
	}

	/**
	 * Called when checkAll is clicked, to handle setting child items to match
	 */
	private void onCheckAllToggled() {
		// Both counters start from zero, so any price added after this comes only from the current
		// selection.
		totalPrice = 0;
		selectedCount = 0;
		if (checkAll.isChecked()) {
			selectAll();
			checkAllSelector = new CartGroupNotifier(adapter);
			// postGroupPrice is called once for each group the notifier reports.
			for (int i = 0; i < checkAllSelector.getGroupCount(); i++) {
				checkAllSelector.postGroupPrice(i);
			}
		} else {
			deselectAll();
		}
		allPrice.setText(String.format(getString(R.string.doller) + " " + TextFormatUtil.formatCents(totalPrice)));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every group is ticked, but a product is ticked only if its state is 0. selectedCount still
	 * adds each group's full size.
	 */
	public void selectAll() {
		for (int i = 0; i < adapter.getCartList().size(); i++) {
			adapter.getCartList().get(i).setSelected(true);
			selectedCount = selectedCount + adapter.getCartList().get(i).getBaby_data().size();
			for (int j = 0; j < adapter.getCartList().get(i).getBaby_data().size(); j++) {
				ProtocolSelectScCart.Cartlist.Productlist pl = adapter.getCartList().get(i).getBaby_data().get(j);
				if (pl.getState() == 0)
					pl.setSelected(true);
			}
		}
	}

	/**
	 * Unticks every group and product, whatever their state.
	 */
	public void deselectAll() {
		for (int i = 0; i < adapter.getCartList().size(); i++) {
			adapter.getCartList().get(i).setSelected(false);
			for (int j = 0; j < adapter.getCartList().get(i).getBaby_data().size(); j++) {
				adapter.getCartList().get(i).getBaby_data().get(j).setSelected(false);
			}
		}
	}

	private void updateTotalPrice(int money) {
		// The currency string from resources is followed by the formatted amount.
		allPrice.setText(String.format(getString(R.string.doller) + TextFormatUtil.formatCents(money)));
	}

	/**
	 * Reloads the cart when the "jason.broadcast.action" broadcast arrives
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				refreshCart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void registerRefreshReceiver() {
		try {
			IntentFilter mFilter = new IntentFilter("jason.broadcast.action");
			getActivity().registerReceiver(refreshReceiver, mFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the cart when the "jason.broadcast.actionspcart" broadcast arrives
	 */
	BroadcastReceiver spcartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				refreshCart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void registerSpcartReceiver() {
		try {
			IntentFilter mFilter = new IntentFilter("jason.broadcast.actionspcart");
			getActivity().registerReceiver(spcartReceiver, mFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the new buy number of a cart item to the server
	 * 
	 * @param event
	 */
	@Subscribe
	public void onEvent(BuyNumberChangeEvent event) {
		// The event's positions index cartList directly, so they must be valid for the current
		// list.
		ProtocolSelectScCart.Cartlist cart3 = cartList.get(event.getGroupPosition());
		ProtocolSelectScCart.Cartlist.Productlist productList3 = cart3.getBaby_data().get(event.getChildPosition());
		setBuyNumber("1", productList3.getSon_cart_id(), String.valueOf(event.getBuyNumber()), productList3,
				event.getGroupPosition(), event.getChildPosition());
	}

	@Subscribe
	public void onEventMainThread(PriceEvent event) {
		// "+" adds, "-" subtracts and any other message adds. For example, a total of 2500 with
		// "-" 1000 becomes 1500.
		if (event.getMessage().equals("+")) {
			totalPrice += event.getPrice();
		} else if (event.getMessage().equals("-")) {
			totalPrice -= event.getPrice();
		} else {
			totalPrice += event.getPrice();
		}
		updateTotalPrice(totalPrice);
	}

	@Subscribe
	public void onEventMainThread(CheckedEvent event) {
		// This only sets the box. onCheckAllToggled runs only from the click, so items are not
		// re-ticked here.
		checkAll.setChecked(event.isChecked());
	}

	@Subscribe
	public void onEventMainThread(PositionEvent event) {
		// Deletes every product of the given group. Type "2" selects group removal in the
		// callback.
		showLoadingDialog();
		deleteSon(getGroupSonCartIds(event.getPosition()), "2");
	}

	/**
	 * @param type
	 *            "1" removes the selected items, "2" removes a whole group
	 */
	private void removeDeletedItems(String type) {
		if (type.equals("2")) {
			cartList.remove(cartList.size() - 1);
		} else if (checkAll.isChecked() && isCartAllSelected()) {
			cartList.clear();
		} else {
			// After each removal the index is stepped back, because the next element shifts down.
			// For example, removing index 1 from [a, b, c] moves c to index 1, so it is still
			// checked.
			for (int i = 0; i < cartList.size(); i++) {
				ProtocolSelectScCart.Cartlist cl = cartList.get(i);
				List<ProtocolSelectScCart.Cartlist.Productlist> productlist = cl.getBaby_data();
				if (isGroupAllSelected(i)) {
					cartList.remove(i);
					i--;
				} else {
					for (int j = 0; j < productlist.size(); j++) {
						ProtocolSelectScCart.Cartlist.Productlist pl = productlist.get(j);
						if (pl.isSelected()) {
							productlist.remove(j);
							j--;
						}
					}
				}
			}
		}
		// The deleted rows' prices leave the total with them: it is what the rows still ticked cost.
		totalPrice = 0;
		for (ProtocolSelectScCart.Cartlist cl : cartList) {
			for (ProtocolSelectScCart.Cartlist.Productlist pl : cl.getBaby_data()) {
				if (pl.isSelected()) {
					// getGoodsTotalPrice is summed for each product that is still ticked.
					totalPrice += pl.getGoodsTotalPrice();
				}
			}
		}
		updateTotalPrice(totalPrice);
		updateEditVisibility();
		// Edit visibility is updated first, so an emptied cart leaves edit mode before the list
		// redraws.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true for a group with no products, since the loop never finds an unticked one.
	 */
	public boolean isGroupAllSelected(int groupPosition) {
		boolean allIsChecked = true;
		int childrenCount = adapter.getCartList().get(groupPosition).getBaby_data().size();
		for (int i = 0; i < childrenCount; i++) {
			if (!adapter.getCartList().get(groupPosition).getBaby_data().get(i).isSelected()) {
				allIsChecked = false;
				break;
			}
		}
		return allIsChecked;
	}

	/**
	 * Returns true for an empty cart.
	 */
	private boolean isCartAllSelected() {
		for (int i = 0; i < cartList.size(); i++) {
			if (!isGroupAllSelected(i)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Each unregister has its own try, because Android throws if a receiver is not
			// registered and the second one must still be attempted.
			getActivity().unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getActivity().unregisterReceiver(spcartReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
