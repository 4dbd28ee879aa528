package com.cylalia.view.orderfragment;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.activity.WebActivity;
import com.cylalia.view.base.DDApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Returns and refunds: the list of a user's after-sales with their states. */
@RunWith(RobolectricTestRunner.class)
public class OrderWaitBackTest {

    // one user for the class: three orders paid at once ship together after Shop.SHOP_TIME
    private static String token, refunded, returned, kept;
    private static long paidAt;
    private static boolean applied;

    @Before
    public void signIn() throws Exception {
        // Each test restarts from the shared user's token, because
        // aUserWithoutAfterSalesSeesTheEmptyList signs up another user.
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        if (token == null) {
            Shop.signUp("secret12");
            Shop.payPassword("123456");
            Shop.recharge(500000);
            // opening the membership with the first order makes its item a rental that can be given back
            returned = buy(true);
            refunded = buy(false);
            kept = buy(false);
            // Taken after the last payment; awaitShop counts from this moment.
            paidAt = System.currentTimeMillis();
            token = app.getToken();
        }
        app.setToken(token);
        app.setLogin(true);
    }

    /** Buys a bracelet from a shop one picks up at and pays it from the wallet. */
    private static String buy(boolean openMember) throws Exception {
        String order = Shop.order("4032", "", openMember);
        Shop.pay(order);
        return order;
    }

    /**
     * Waits until the orders have shipped; then all are received, one refund and one return applied
     * (the shop handles those Shop.SHOP_TIME later: the list must be looked at before).
     */
    private static void awaitAfterSales() throws Exception {
        Shop.awaitShop(paidAt);
        // The applications are made only once, however many tests wait for the after-sales.
        if (!applied) {
            for (String order : new String[]{returned, refunded, kept}) {
                // All three orders are marked received before any refund or return is applied.
                Shop.post("/v1/shop-my-order/confirmation-receipt", "orderid", order);
            }
            // Refunds and returns take the item id, not the order id.
            Shop.post("/refound/add", "id", Shop.itemId(refunded), "type", "1", "refound_content", "不喜欢", "img", "");
            Shop.post("/v1/shop-my-order/commit-one-key-return", "orderid", Shop.itemId(returned), "return_freight_num", "");
            applied = true;
        }
    }

    private static WaitBackActivity open() {
        WaitBackActivity screen = Host.start(WaitBackActivity.class);
        Host.pass(1000);
        return screen;
    }

    /** What the list shows: item id -> the status over it. */
    private static Map<String, String> shown(WaitBackActivity screen) {
        return Host.orderStates((ExpandableListView) screen.findViewById(R.id.listview));
    }

    @Test
    public void listsTheRefundsAndReturnsWithTheirStates() throws Exception {
        awaitAfterSales();
        WaitBackActivity screen = open();
        assertEquals("待归还", text(screen, R.id.title_center));
        Map<String, String> shown = shown(screen);
        assertEquals("待审核", shown.get(Shop.itemId(refunded)));
        assertEquals("归还中", shown.get(Shop.itemId(returned)));
        // The kept order had no refund or return, so it never shows in this list.
        assertFalse(shown.containsKey(Shop.itemId(kept)));
        assertEquals(View.GONE, screen.findViewById(R.id.background_layout).getVisibility());

        // the refund's row opens the shop's refund page, and the list is loaded again when it returns
        ExpandableListView list = screen.findViewById(R.id.listview);
        // This relies on shown() keeping the order in which the list shows its groups.
        int group = new java.util.ArrayList<>(shown.keySet()).indexOf(Shop.itemId(refunded));
        View row = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.return_result).getVisibility());
        row.findViewById(R.id.after_result).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Shop.itemId(refunded), page.getStringExtra("order_id"));
        assertTrue(page.getStringExtra("home_url").endsWith("/refound/detail"));
        // The refund is cancelled on the server before the page returns, so the reloaded list
        // shows the new state.
        Shop.post("/refound/cancel", "refound_id", Shop.itemId(refunded));
        // A RESULT_OK from the refund page makes the screen load its list again.
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, new Intent());
        Host.pass(1000);
        assertEquals("订单已取消(因您撤销或超时)", shown(screen).get(Shop.itemId(refunded)));
    }

    @Test
    public void aUserWithoutAfterSalesSeesTheEmptyList() throws Exception {
        Shop.signUp("secret12");
        WaitBackActivity screen = open();
        assertEquals(0, shown(screen).size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.background_layout).getVisibility());
    }
}
