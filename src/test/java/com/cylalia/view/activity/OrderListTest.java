/*
 * Checks the order list's five tabs, an order's detail actions and its logistics against a live
 * shop backend. One user, set up once for the whole class in signIn, owns two orders paid together
 * whose shipping needs time to pass; awaitShipped waits for it and confirms receipt of one of
 * them, only the first time it is called. Tests open the list, switch tabs with tab, open an order
 * with openDetail, act on the detail, then hand its result back with returnTo before reading the
 * tabs again and the order's state on the server.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.click;
import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolOrder;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.listener.OrderListEvent;
import com.cylalia.view.base.DDApplication;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** My orders: the five tabs, an order's detail with its actions, and its logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    // one user for the class: two orders paid at once ship together after Shop.SHOP_TIME
    private static String token, address, shipped, received;
    /**
     * The moment both first orders were paid; awaitShipped waits from here.
     */
    private static long paidAt;
    /**
     * Set once the received order is confirmed, so later tests do not confirm it again.
     */
    private static boolean receivedYet;

    @Before
    public void signIn() throws Exception {
        // Static fields outlive each test while every test gets a new application object, so the
        // token saved on the first run is put back into each new one.
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        // Only the first test to run signs up, sets pay password 123456, tops up 500000 and buys
        // the two orders; the others reuse them.
        if (token == null) {
            Shop.signUp("secret12");
            Shop.payPassword("123456");
            Shop.recharge(500000);
            address = Shop.addAddress("张三");
            shipped = buy(true);
            received = buy(true);
            // Taken after both payments, so waiting from here covers both orders.
            paidAt = System.currentTimeMillis();
            token = app.getToken();
        }
        // Token and login flag are set before every test, ahead of any screen.
        app.setToken(token);
        app.setLogin(true);
    }

    /** Buys one pair of earrings from the online shop; paid from the wallet when asked. */
    private static String buy(boolean pay) throws Exception {
        // Orders product 3011 to the saved address; payment is a separate call, so buy(false)
        // leaves the order unpaid.
        String order = Shop.order("3011", address, false);
        if (pay) {
            Shop.pay(order);
        }
        return order;
    }

    /** Waits until the orders paid first have shipped; then the second is received. */
    private static void awaitShipped() throws Exception {
        // Returns once the shop's processing time has passed since paidAt, by which point both
        // first orders have shipped.
        Shop.awaitShop(paidAt);
        if (!receivedYet) {
            // Confirms receipt on the server directly and demands code "0".
            assertEquals("0", Shop.post("/v1/shop-my-order/confirmation-receipt", "orderid", received).get("code").getAsString());
            receivedYet = true;
        }
    }

    private static String state(String order) throws Exception {
        JsonObject detail = Shop.details(order);
        // Gives the order's state when the server answers code "0" and its message otherwise, so a
        // deleted order reads as 订单不存在 in the delete test.
        return detail.get("code").getAsString().equals("0") ? detail.get("state").getAsString() : detail.get("msg").getAsString();
    }

    private static OrderFragmentActivity orders() {
        OrderFragmentActivity screen = Host.start(OrderFragmentActivity.class);
        Host.pass(1000);
        return screen;
    }

    /** Opens a tab and gives what its list shows: order id -> the status over it. */
    private static Map<String, String> tab(OrderFragmentActivity screen, int index) {
        ((ViewGroup) screen.findViewById(R.id.hsv_content)).getChildAt(index).performClick();
        Host.pass(1500);
        // Rows are read through pageFragments at the same index as the tab clicked, so the two
        // must match.
        return Host.orderStates((ExpandableListView) screen.pageFragments[index].getView().findViewById(R.id.listview));
    }

    /** Taps the first row of an order in the open tab; the list starts its detail for a result. */
    private static OrderDetailActivity openDetail(OrderFragmentActivity screen, int index, String order) {
        ExpandableListView list = (ExpandableListView) screen.pageFragments[index].getView().findViewById(R.id.listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (((ProtocolOrder.Data) adapter.getGroup(i)).getOrder_id().equals(order)) {
                // getPackedPositionForChild and getFlatListPosition turn group i, child 0 into the
                // list's flat position, which the click needs.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, 0)), 0);
            }
        }
        // The click started the detail for a result; Host.next follows that intent.
        OrderDetailActivity detail = (OrderDetailActivity) Host.next(screen);
        Host.pass(1000);
        return detail;
    }

    /** Hands the detail's result back to the list, as the system does when it finishes. */
    private static void returnTo(OrderFragmentActivity screen, Activity detail) {
        Host.returnTo(screen, detail);
        // Waits 500 ms so the list can reload after taking the result.
        Host.pass(500);
    }

    @Test
    public void eachTabListsTheOrdersOfItsStateUnderItsTitle() throws Exception {
        // Needs the first orders shipped and one received, so that all four states appear at once.
        awaitShipped();
        String unpaid = buy(false), paid = buy(true);
        OrderFragmentActivity screen = orders();
        List<String> titles = new ArrayList<>();
        ViewGroup tabs = screen.findViewById(R.id.hsv_content);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(text(tabs.getChildAt(i), R.id.name));
        }
        assertEquals(Arrays.asList("全部", "待付款", "待发货", "待收货", "已收货"), titles);

        List<String> mine = Arrays.asList(unpaid, paid, shipped, received);
        Map<String, String> all = tab(screen, 0);
        assertEquals("待付款", all.get(unpaid));
        assertEquals("待发货", all.get(paid));
        assertEquals("待收货", all.get(shipped));
        // In the all tab a received order reads 已完成, not the tab title 已收货.
        assertEquals("已完成", all.get(received));
        // the row's count reads as the shop words it ("共1件商品"), with no words of its own around it
        ExpandableListView list = (ExpandableListView) screen.pageFragments[0].getView().findViewById(R.id.listview);
        // Child 0 of group 0 is the first order's item row.
        assertNull(Host.find(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "件商品"));
        // only[i] is the one order of these four expected in tab i; slot 0 is unused because the
        // all tab was checked above.
        String[] only = {null, unpaid, paid, shipped, received};
        for (int i = 1; i < 5; i++) {
            List<String> listed = new ArrayList<>(tab(screen, i).keySet());
            // retainAll drops orders made by other tests of this class, leaving just the four
            // named here.
            listed.retainAll(mine);
            // The tab's title is the failure message, so a failing assertion names its tab.
            assertEquals(titles.get(i), Arrays.asList(only[i]), listed);
        }
    }

    @Test
    public void aRecreatedScreenIsSetUpAgainOnItsTabAndLetsGoOfTheOldPages() {
        // Built with its controller rather than Host.start, so the same screen can be recreated
        // and destroyed.
        ActivityController<OrderFragmentActivity> controller = Robolectric.buildActivity(OrderFragmentActivity.class).setup();
        Host.pass(1000);
        ((ViewGroup) controller.get().findViewById(R.id.hsv_content)).getChildAt(2).performClick();
        Host.pass(1500);
        // recreate rebuilds the activity as a configuration change does; the new one must come
        // back on tab 2.
        controller.recreate();
        Host.pass(1000);
        OrderFragmentActivity screen = controller.get();
        ViewPager pages = screen.findViewById(R.id.viewpager);
        assertEquals(2, pages.getCurrentItem());
        ((ViewGroup) screen.findViewById(R.id.hsv_content)).getChildAt(3).performClick();
        // The tabs still drive the rebuilt pager.
        assertEquals(3, pages.getCurrentItem());
        controller.pause().stop().destroy();
        // After destroy no subscriber for OrderListEvent is left on the default EventBus, so
        // neither the old pages nor the new ones still listen.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(OrderListEvent.class));
    }

    @Test
    public void anUnpaidOrderGoesToPayOrIsCancelledFromItsDetail() throws Exception {
        String unpaid = buy(false);
        OrderFragmentActivity screen = orders();
        assertTrue(tab(screen, 1).containsKey(unpaid));
        OrderDetailActivity detail = openDetail(screen, 1, unpaid);
        assertEquals("待付款", text(detail, R.id.order_state));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_order).getVisibility());
        // the consignee block spans the screen
        assertEquals(detail.findViewById(R.id.order_state_rl).getWidth(), detail.findViewById(R.id.address_ll).getWidth());

        detail.findViewById(R.id.the_payment).performClick();
        // getNextStartedActivity takes the pay intent off the queue without following it, so the
        // detail stays in use.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("order_id"));
        // book_type "1" and gotype "2" are the values the detail passes to the pay screen.
        assertEquals("1", pay.getStringExtra("book_type"));
        assertEquals("2", pay.getStringExtra("gotype"));

        Host.pass(1000);
        detail.findViewById(R.id.cancel_order).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.conner_sure);
        // The toast shows before returnTo, so the cancel is answered on the detail itself.
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        returnTo(screen, detail);
        assertFalse(tab(screen, 1).containsKey(unpaid));
        // The server keeps the order with state cancel, while the to-pay tab no longer lists it.
        assertEquals("cancel", state(unpaid));
    }

    @Test
    public void aShippedOrderShowsItsLogisticsAndIsReceivedFromItsDetail() throws Exception {
        // an order of its own: its logistics show the pick-up only until the shop moves it on, SHOP_TIME after shipping
        String order = buy(true);
        // Waits from now, after payment, until the shop has shipped this order.
        Shop.awaitShop(System.currentTimeMillis());
        OrderFragmentActivity screen = orders();
        assertTrue(tab(screen, 3).containsKey(order));
        OrderDetailActivity detail = openDetail(screen, 3, order);
        assertEquals("待收货", text(detail, R.id.order_state));

        detail.findViewById(R.id.check_logistics).performClick();
        Activity logistics = Host.next(detail);
        // The detail opens the logistics screen with logist_type "1".
        assertEquals("1", logistics.getIntent().getStringExtra("logist_type"));
        Host.pass(1000);
        ListView trace = logistics.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, trace.getVisibility());
        // The tracking number starts with SF and the status is still the pick-up, as the shop has
        // not moved it on yet.
        assertTrue(text(logistics, R.id.logistics_id).startsWith("SF"));
        assertEquals("已揽收", text(logistics, R.id.logistics_statu));

        Host.pass(1000);
        detail.findViewById(R.id.sure_get_goods).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.conner_sure);
        // Confirming puts click_type "4" on the detail's result, which returnTo hands to the list.
        assertEquals("4", shadowOf(detail).getResultIntent().getStringExtra("click_type"));
        returnTo(screen, detail);
        assertFalse(tab(screen, 3).containsKey(order));
        // The server keeps state "4" for a received order, which the received tab shows as 已完成.
        assertEquals("4", state(order));
        assertEquals("已完成", tab(screen, 4).get(order));
    }

    @Test
    public void aFinishedOrderIsDeletedFromItsDetailAndLeavesTheList() throws Exception {
        // Uses the class's received order, so awaitShipped must have confirmed it first.
        awaitShipped();
        OrderFragmentActivity screen = orders();
        assertTrue(tab(screen, 4).containsKey(received));
        OrderDetailActivity detail = openDetail(screen, 4, received);
        assertEquals("已完成", text(detail, R.id.order_state));
        // A finished order offers its evaluation button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.the_evaluation).getVisibility());

        detail.findViewById(R.id.delete_order).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.conner_sure);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        returnTo(screen, detail);
        ExpandableListView list = (ExpandableListView) screen.pageFragments[4].getView().findViewById(R.id.listview);
        // Checks every group of the received tab, so the order is gone wherever it stood.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            assertFalse(((ProtocolOrder.Data) list.getExpandableListAdapter().getGroup(i)).getOrder_id().equals(received));
        }
        // The server no longer finds the order and answers with its message instead of a state.
        assertEquals("订单不存在", state(received));
    }
}
