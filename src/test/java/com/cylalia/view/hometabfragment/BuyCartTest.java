/*
 * Tests the shopping cart in two places: the cart tab of the home screen, and SpcartFragment
 * hosted in MyFragmentActivity the way ShopDetailActivity opens it. A test puts items in the
 * server cart with signUpWithCart, opens the screen, and then exercises it: grouping by store,
 * totals of ticked items, quantity changes, deletion and settling. Each step is compared with
 * serverCart. The cart field holds the controller a test opens so closeCart can tear it down; row
 * and groupRow find the laid-out views of the expandable list.
 */
package com.cylalia.view.hometabfragment;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.utils.MyFragmentActivity;
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.activity.SubmitOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen gives the expandable list room to lay out every row of these small carts, since
 * row and groupRow can only reach laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BuyCartTest {

    /**
     * Set by openCart or by the tab test; it stays null in a test that opens neither.
     */
    private ActivityController<? extends Activity> cart;

    @After
    public void closeCart() {
        if (cart != null) {
            // Each lifecycle step runs in order, so the screen's pause, stop and destroy handlers
            // all run before the next test.
            cart.pause().stop().destroy();
        }
    }

    /** Signs up and puts SKUs (goods id, SKU id, count) in the cart. */
    private static void signUpWithCart(String... goodsSkuCount) throws Exception {
        Shop.signUp("secret12");
        // Arguments come in threes: goods id, SKU id, count. A count that is not a multiple of
        // three runs off the end of the array. With no arguments, the user is only signed up.
        for (int i = 0; i < goodsSkuCount.length; i += 3) {
            Shop.post("/v1/shop-cart/add-cart", "goods_id", goodsSkuCount[i], "product_id", goodsSkuCount[i + 1],
                    "buy_number", goodsSkuCount[i + 2]);
        }
    }

    /** The cart as ShopDetailActivity opens it: MyFragmentActivity hosting SpcartFragment. */
    private Activity openCart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFragmentActivity.class);
        intent.putExtra("gospcart", "1");
        intent.putExtra("fragment", SpcartFragment.class);
        // setup takes the activity through create, start and resume until it is visible.
        cart = Robolectric.buildActivity(MyFragmentActivity.class, intent).setup();
        Host.pass(1500);
        return cart.get();
    }

    @Test
    public void cartTabOpensOnceSignedInAndLeadsHome() throws Exception {
        ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        // Stored so that closeCart tears down the home screen too.
        cart = controller;
        HomeFragmentActivity home = controller.get();
        Host.pass(2000);
        android.widget.TabHost tabs = home.findViewById(android.R.id.tabhost);
        // Tab 2 is the cart. Without a user it opens sign-in and the current tab stays 0.
        tabs.getTabWidget().getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, tabs.getCurrentTab());

        // an empty cart offers to go shopping on the home tab
        signUpWithCart();
        // Once signed up, tab 2 opens. The empty cart hides the back button and the bottom bar and
        // shows the go-home button.
        View tab = Host.tab(home, 2);
        assertEquals(2, tabs.getCurrentTab());
        assertEquals(View.GONE, tab.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.background_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.gohome).getVisibility());
        tab.findViewById(R.id.gohome).performClick();
        Host.pass(500);
        // The go-home button switches back to tab 0.
        assertEquals(0, tabs.getCurrentTab());
    }

    private static View row(Activity screen, int group, int child) {
        ExpandableListView list = screen.findViewById(R.id.listview);
        // The packed position becomes an index into the flattened list of groups and children.
        // Subtracting the first visible position turns that into a child index of the ListView. A
        // row that is not laid out gives null.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static View groupRow(Activity screen, int group) {
        ExpandableListView list = screen.findViewById(R.id.listview);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static JsonArray serverCart() throws Exception {
        // The data array holds one entry per store, each listing its items under baby_data. The
        // tests rely on it being in the same order as the screen.
        return Shop.post("/v1/cart/get-cart-list", "num", "0").getAsJsonArray("data");
    }

    @Test
    public void cartGroupsByStoreChangesQuantitySelectsAndSettles() throws Exception {
        // The three items fall into two stores. Group 0 holds 403's SKU with quantity 2, and group
        // 1 holds 301's two SKUs.
        signUpWithCart("301", "3011", "1", "301", "3012", "1", "403", "4031", "2");
        Activity screen = openCart();

        ExpandableListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("南京西路体验店", text(groupRow(screen, 0), R.id.supplier));
        assertEquals("Cylalia官方旗舰店", text(groupRow(screen, 1), R.id.supplier));
        // Group 0's only row is 4031, with quantity 2.
        assertEquals("2", text(row(screen, 0, 0), R.id.quantity_input));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_layout).getVisibility());

        // select one item (3011 at 189.00, added first, so listed last), then one more of it
        row(screen, 1, 1).findViewById(R.id.check_select).performClick();
        // Only the ticked row counts: 1 × 189.00.
        assertEquals("¥189.00", text(screen, R.id.all_price));
        row(screen, 1, 1).findViewById(R.id.btn_sku_quantity_plus).performClick();
        Host.pass(1000);
        assertEquals("2", text(row(screen, 1, 1), R.id.quantity_input));
        assertEquals("¥378.00", text(screen, R.id.all_price));
        // The server stores the new quantity 2 for the same item, which is item 1 of group 1 in
        // its list too.
        assertEquals(2, serverCart().get(1).getAsJsonObject().getAsJsonArray("baby_data").get(1).getAsJsonObject().get("number").getAsInt());

        // select all: 2 x 189 + 199 + 2 x 129
        screen.findViewById(R.id.select).performClick();
        // With everything selected: 378 + 199 + 258 = 835. Spaces in the shown text are removed
        // before comparing.
        assertEquals("¥835.00", text(screen, R.id.all_price).replace(" ", ""));

        Host.pass(1000);
        screen.findViewById(R.id.Settlement_layout).performClick();
        Intent settle = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), settle.getComponent().getClassName());
        // Settling passes gotype "1" and the cart ids of the ticked items to SubmitOrderActivity.
        assertEquals("1", settle.getStringExtra("gotype"));
        StringBuilder ids = new StringBuilder();
        for (JsonElement group : serverCart()) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("baby_data")) {
                ids.append(ids.length() == 0 ? "" : "-").append(item.getAsJsonObject().get("son_cart_id").getAsString());
            }
        }
        // Every item is ticked, so select_shop is every son_cart_id in server order joined by "-",
        // for example "a-b-c".
        assertEquals(ids.toString(), settle.getStringExtra("select_shop"));
    }

    @Test
    public void nothingSelectedIsRefusedAndDeletingEmptiesTheCart() throws Exception {
        signUpWithCart("301", "3011", "1", "403", "4031", "1");
        Activity screen = openCart();

        screen.findViewById(R.id.Settlement_layout).performClick();
        // Settling with nothing ticked only shows a toast and starts no screen.
        assertEquals("您还没有选择宝贝", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Host.pass(1000);
        // The title's right button shows the delete bar.
        screen.findViewById(R.id.title_right).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_layout).getVisibility());
        Host.pass(1000);
        screen.findViewById(R.id.delete_layout).performClick();
        // Deleting with nothing ticked is refused with a toast as well.
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

        // delete one item: the other store's group stays
        row(screen, 0, 0).findViewById(R.id.check_select).performClick();
        Host.pass(1000);
        screen.findViewById(R.id.delete_layout).performClick();
        Host.pass(1000);
        ExpandableListView list = screen.findViewById(R.id.listview);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // One group is left, on screen and on the server, and it holds goods 301, so group 0 had
        // been 403's store.
        assertEquals(1, serverCart().size());
        assertEquals("301", serverCart().get(0).getAsJsonObject().getAsJsonArray("baby_data").get(0).getAsJsonObject()
                .get("goods_id").getAsString());

        // delete all that is left: the total counts only what is ticked now
        row(screen, 0, 0).findViewById(R.id.check_select).performClick();
        // The remaining 301 item alone gives 189.00.
        assertEquals("¥189.00", text(screen, R.id.all_price));
        Host.pass(1000);
        screen.findViewById(R.id.delete_layout).performClick();
        Host.pass(1000);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, serverCart().size());
        // An emptied cart hides the bottom bar and makes the edit button invisible while it keeps
        // its space.
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.title_right).getVisibility());
    }

    @Test
    public void cartRefreshesWhenTheGoodsPageAddsToIt() throws Exception {
        signUpWithCart();
        Activity screen = openCart();
        ExpandableListView list = screen.findViewById(R.id.listview);
        // The cart starts empty.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
        intent.putExtra("shop_id", "103");
        // Goods 103 is opened while the cart screen is still alive, so the refresh has to reach
        // the cart that is already open.
        Activity detail = Host.start(intent);
        Host.pass(1500);
        detail.findViewById(R.id.add_spcart_layout).performClick();
        // The submit button of the SKU dialog adds the goods to the cart.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        Host.pass(2000);

        assertEquals(1, serverCart().size());
        // The cart list that was already open now shows the new group without being reopened.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("徐家汇体验店", text(groupRow(screen, 0), R.id.supplier));
    }
}
