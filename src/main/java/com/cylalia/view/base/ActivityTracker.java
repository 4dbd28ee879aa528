/*
 * Keeps one process-wide registry holding the most recent instance of each of several screen
 * classes, plus a separate current-screen slot, so other code can reach a live screen directly.
 * onActivityCreated fills one slot by type for nine of the classes. The remaining slots are filled
 * only through their explicit setters. onActivityDestroyed clears every slot that holds the
 * destroyed instance, comparing by identity. Slots are plain fields with no locking, and each
 * holds a strong reference until it is cleared or overwritten.
 */
package com.cylalia.view.base;

import android.app.Activity;

import com.cylalia.utils.MyFragmentActivity;
import com.cylalia.view.activity.BankCardListActivity;
import com.cylalia.view.activity.BindBankCardActivity;
import com.cylalia.view.activity.GiveBackActivity;
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.MemberActivity;
import com.cylalia.view.activity.OrderDetailActivity;
import com.cylalia.view.activity.OrderFragmentActivity;
import com.cylalia.view.activity.PayActivity;
import com.cylalia.view.activity.PreShopDetailActivity;
import com.cylalia.view.activity.PropertyActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.activity.StoreDetailActivity;
import com.cylalia.view.activity.StoreListActivity;
import com.cylalia.view.activity.WalletActivity;
import com.cylalia.view.activity.WebActivity;

/**
 * Activity追踪器
 */
public class ActivityTracker {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares these slots.
	 */
	private static ActivityTracker instance = new ActivityTracker();
	private Activity currentActivity;
	/**
	 * Each slot keeps only the latest instance registered for its type; registering a second
	 * instance replaces the first without any check.
	 */
	private HomeFragmentActivity homeActivity;
	private LoginActivity loginActivity;
	private WebActivity webActivity;
	private ShopDetailActivity shopDetailActivity;
	private PreShopDetailActivity preShopDetailActivity;
    private OrderFragmentActivity orderFragmentActivity;
    private PayActivity payActivity;
    private OrderDetailActivity orderDetailActivity;
    private GiveBackActivity giveBackActivity;
	private MemberActivity memberActivity;
    private WalletActivity walletActivity;
	private MyFragmentActivity myFragmentActivity;
	private StoreListActivity storeListActivity;
	private StoreDetailActivity storeDetailActivity;
	private PropertyActivity propertyActivity;
	private BindBankCardActivity bindCardActivity;
	private BankCardListActivity bankCardListActivity;

	public PreShopDetailActivity getPreShopDetailActivity() {
		return preShopDetailActivity;
	}

	public ShopDetailActivity getShopDetailActivity() {
		return shopDetailActivity;
	}

	public static ActivityTracker getInstance() {
		return instance;
	}

	/**
	 * The first matching instanceof branch wins, so if one listed class extends another, the
	 * branch order decides which slot gets the instance. Web, order-fragment, member, my-fragment,
	 * store list, store detail, bind-card and bank-card-list screens fall through untouched. Those
	 * slots change only through their setters.
	 */
	public void onActivityCreated(Activity activity) {
		if (activity instanceof HomeFragmentActivity) {
			homeActivity = (HomeFragmentActivity) activity;
		} else if (activity instanceof LoginActivity) {
			loginActivity = (LoginActivity) activity;
		} else if (activity instanceof ShopDetailActivity) {
			shopDetailActivity = (ShopDetailActivity) activity;
		} else if (activity instanceof PreShopDetailActivity) {
			preShopDetailActivity = (PreShopDetailActivity) activity;
		} else if (activity instanceof OrderDetailActivity) {
			orderDetailActivity = (OrderDetailActivity) activity;
		} else if (activity instanceof GiveBackActivity) {
			giveBackActivity = (GiveBackActivity) activity;
		} else if (activity instanceof PayActivity) {
			payActivity = (PayActivity) activity;
		} else if (activity instanceof WalletActivity) {
			walletActivity = (WalletActivity) activity;
		} else if (activity instanceof PropertyActivity) {
			propertyActivity = (PropertyActivity) activity;
		}
	}

	/**
	 * Unlike the typed slots, this slot is not cleared by onActivityDestroyed.
	 */
	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * The argument is not compared, so any caller clears the slot even if a different screen was
	 * set since.
	 */
	public void clearCurrentActivity(Activity activity) {
		currentActivity = null;
	}

	/**
	 * Identity checks mean a destroyed old instance cannot wipe a newer one already stored in the
	 * same slot. For example, if screen A is replaced by screen B in the pay slot and A is then
	 * destroyed, B stays.
	 */
	public void onActivityDestroyed(Activity activity) {
		if (homeActivity == activity) homeActivity = null;
		if (loginActivity == activity) loginActivity = null;
		if (webActivity == activity) webActivity = null;
		if (shopDetailActivity == activity) shopDetailActivity = null;
		if (preShopDetailActivity == activity) preShopDetailActivity = null;
		if (orderFragmentActivity == activity) orderFragmentActivity = null;
		if (payActivity == activity) payActivity = null;
		if (orderDetailActivity == activity) orderDetailActivity = null;
		if (giveBackActivity == activity) giveBackActivity = null;
		if (memberActivity == activity) memberActivity = null;
		if (walletActivity == activity) walletActivity = null;
		if (myFragmentActivity == activity) myFragmentActivity = null;
		if (storeListActivity == activity) storeListActivity = null;
		if (storeDetailActivity == activity) storeDetailActivity = null;
		if (propertyActivity == activity) propertyActivity = null;
		if (bindCardActivity == activity) bindCardActivity = null;
		if (bankCardListActivity == activity) bankCardListActivity = null;
	}

	public void setHomeActivity(HomeFragmentActivity activity) {
		this.homeActivity = activity;
	}

	public HomeFragmentActivity getHomeActivity() {
		return homeActivity;
	}


	public void setWebActivity(WebActivity activity) {
		this.webActivity = activity;
	}

	/**
	 * Same effect as passing null to setWebActivity.
	 */
	public void clearWebActivity() {
		this.webActivity = null;
	}

	public void setLoginActivity(LoginActivity activity) {
		this.loginActivity = activity;
	}

	public LoginActivity getLoginActivity() {
		return loginActivity;
	}
	public void setShopDetailActivity(ShopDetailActivity activity) {
		this.shopDetailActivity = activity;
	}
	public void setPreShopDetailActivity(PreShopDetailActivity activity) {
		this.preShopDetailActivity = activity;
	}
	public OrderFragmentActivity getOrderFragmentActivity() {
		return orderFragmentActivity;
	}

	public void setOrderFragmentActivity(OrderFragmentActivity orderFragmentActivity) {
		this.orderFragmentActivity = orderFragmentActivity;
	}

	public void setPayActivity(PayActivity activity) {
		this.payActivity = activity;
	}

	public void setOrderDetailActivity(OrderDetailActivity activity) {
		this.orderDetailActivity = activity;
	}

	public OrderDetailActivity getOrderDetailActivity() {
		return orderDetailActivity;
	}

	public void setGiveBackActivity(GiveBackActivity activity) {
		this.giveBackActivity = activity;
	}

	public GiveBackActivity getGiveBackActivity() {
		return giveBackActivity;
	}

	public void setMemberActivity(MemberActivity activity) {
		this.memberActivity = activity;
	}

	public MemberActivity getMemberActivity() {
		return memberActivity;
	}

	public void setWalletActivity(WalletActivity activity) {
		this.walletActivity = activity;
	}

	public WalletActivity getWalletActivity() {
		return walletActivity;
	}

	public void setMyFragmentActivity(MyFragmentActivity activity) {
		this.myFragmentActivity = activity;
	}

	public MyFragmentActivity getMyFragmentActivity() {
		return myFragmentActivity;
	}

	public void setStoreListActivity(StoreListActivity activity) {
		this.storeListActivity = activity;
	}

	public StoreListActivity getStoreListActivity() {
		return storeListActivity;
	}

	public void setStoreDetailActivity(StoreDetailActivity activity) {
		this.storeDetailActivity = activity;
	}

	public StoreDetailActivity getStoreDetailActivity() {
		return storeDetailActivity;
	}

	public void setPropertyActivity(PropertyActivity activity) {
		this.propertyActivity = activity;
	}

	public PropertyActivity getPropertyActivity() {
		return propertyActivity;
	}

	public void setBindCardActivity(BindBankCardActivity activity) {
		this.bindCardActivity = activity;
	}

	public BindBankCardActivity getBindCardActivity() {
		return bindCardActivity;
	}

	public void setBankCardListActivity(BankCardListActivity activity) {
		this.bankCardListActivity = activity;
	}

	public BankCardListActivity getBankCardListActivity() {
		return bankCardListActivity;
	}
}
