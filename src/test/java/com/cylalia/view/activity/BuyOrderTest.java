/*
 * Drives the order confirmation screen in both forms: buying one SKU and settling chosen cart
 * lines. It checks the freight, membership and total arithmetic, the need for an address, and what
 * reaches the server after commit. Each test signs up first. The order is read back through
 * Shop.details using the order id that the pay screen receives.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BuyOrderTest {

    /** The confirmation screen as its starters open it: gotype "2" with a SKU and count, "1" with cart line ids. */
    private static Activity confirm(String goType, String selectShop, String shopNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class);
        intent.putExtra("gotype", goType);
        intent.putExtra("select_shop", selectShop);
        // A null count leaves the extra out, as the cart form does.
        if (shopNum != null) {
            intent.putExtra("shop_num", shopNum);
        }
        Activity screen = Host.start(intent);
        Host.pass(1000);
        return screen;
    }

    @Test
    public void buyNowNeedsAnAddressThenCommitsWithMembership() throws Exception {
        Shop.signUp("secret12");
        Activity screen = confirm("2", "3011", "1");
        assertEquals("确认订单", text(screen, R.id.title_center));
        // 189.00 under the online shop's 299.00 pays its 12.00 freight
        assertEquals("总计:¥201.00", text(screen, R.id.total_price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_address_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.address_ll).getVisibility());

        screen.findViewById(R.id.commit_order).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Without an address, commit only shows a toast and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Waits before the next click so the earlier one has settled.
        Host.pass(1000);
        screen.findViewById(R.id.add_address_rl).performClick();
        Activity edit = Host.next(screen);
        // The confirmation opens the editor in add mode, as missingFieldsAreRefusedInFormOrder
        // does by hand.
        assertEquals("1", edit.getIntent().getStringExtra("address_key"));
        type(edit, R.id.address_person, "张三");
        type(edit, R.id.address_phone, "13800000000");
        edit.findViewById(R.id.place).performClick();
        // Confirming the wheels untouched gives 北京市 北京市 东城区.
        ShadowDialog.getLatestDialog().findViewById(R.id.yh_btn_consignee_addnewbuyer_sure).performClick();
        type(edit, R.id.detail_address, "王府井1号");
        edit.findViewById(R.id.save).performClick();
        Host.pass(1000);
        Host.returnTo(screen, edit);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.address_ll).getVisibility());
        assertEquals("张三", text(screen, R.id.nickname));
        // The address line joins region and detail with no spaces.
        assertEquals("收货地址：北京市北京市东城区王府井1号", text(screen, R.id.receive_address));

        // not a member yet: opening membership with the order adds its 99.00
        assertEquals(View.VISIBLE, screen.findViewById(R.id.open_member_ll).getVisibility());
        assertEquals("¥99.00", text(screen, R.id.member_charge_fee));
        screen.findViewById(R.id.open_member_check).performClick();
        // 201.00 + 99.00 = 300.00.
        assertEquals("总计:¥300.00", text(screen, R.id.total_price));

        Host.pass(1000);
        screen.findViewById(R.id.commit_order).performClick();
        Host.pass(1000);
        Activity pay = Host.next(screen);
        assertTrue(pay instanceof PayOrderActivity);
        // The pay screen receives "1" in both book_type and gotype.
        assertEquals("1", pay.getIntent().getStringExtra("book_type"));
        assertEquals("1", pay.getIntent().getStringExtra("gotype"));
        JsonObject placed = Shop.details(pay.getIntent().getStringExtra("order_id"));
        assertEquals("1", placed.get("state").getAsString());
        // The placed order's amount includes the membership fee and carries is_open_member "1".
        assertEquals("300.00", placed.get("amount").getAsString());
        assertEquals("1", placed.get("is_open_member").getAsString());
        assertEquals("张三", placed.getAsJsonObject("express_data").get("express_name").getAsString());
    }

    @Test
    public void cartItemsOfShopsOneVisitsNeedNoAddress() throws Exception {
        Shop.signUp("secret12");
        Shop.post("/v1/shop-cart/add-cart", "goods_id", "403", "product_id", "4031", "buy_number", "2");
        Shop.post("/v1/shop-cart/add-cart", "goods_id", "302", "product_id", "3021", "buy_number", "1");
        Shop.post("/v1/shop-cart/add-cart", "goods_id", "301", "product_id", "3011", "buy_number", "1");
        // Entries are listed by shop; num "0" is passed to this list call and to the order list
        // below.
        JsonArray cart = Shop.post("/v1/cart/get-cart-list", "num", "0").getAsJsonArray("data");
        // the earrings of the online shop stay in the cart
        String ids = cart.get(1).getAsJsonObject().getAsJsonArray("baby_data").get(0).getAsJsonObject().get("son_cart_id").getAsString()
                + "-" + cart.get(2).getAsJsonObject().getAsJsonArray("baby_data").get(0).getAsJsonObject().get("son_cart_id").getAsString();

        Activity screen = confirm("1", ids, null);
        // The adapter holds two entries besides the two chosen cart lines.
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount() - 2);
        // These shops need no address, so the address area stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.linearLayout).getVisibility());
        assertEquals("总计:¥527.00", text(screen, R.id.total_price));

        screen.findViewById(R.id.commit_order).performClick();
        Host.pass(1000);
        Activity pay = Host.next(screen);
        assertTrue(pay instanceof PayOrderActivity);
        // An order id from the cart form starts with "G".
        assertTrue(pay.getIntent().getStringExtra("order_id").startsWith("G"));
        JsonArray left = Shop.post("/v1/cart/get-cart-list", "num", "0").getAsJsonArray("data");
        assertEquals(1, left.size());
        // Only the unchosen entry, from the online flagship shop, is left in the cart.
        assertEquals("Cylalia官方旗舰店", left.get(0).getAsJsonObject().get("shop_name").getAsString());
        JsonArray toPay = Shop.post("/v1/my-order/get-my-order-list", "type", "2", "num", "0").getAsJsonArray("data");
        // One commit leaves two orders in the to-pay list, type "2".
        assertEquals(2, toPay.size());
    }

    @Test
    public void theDefaultAddressIsOfferedAndAnotherCanBeChosen() throws Exception {
        Shop.signUp("secret12");
        Shop.addAddress("王五");
        String other = Shop.addAddress("赵六");
        // Two of SKU 3011 cost 2 × 189.00 = 378.00, which is not under 299.00, so no freight is
        // added.
        Activity screen = confirm("2", "3011", "2");
        // 王五, added first and so the default, is filled in without a tap.
        assertEquals("王五", text(screen, R.id.nickname));
        assertEquals("总计:¥378.00", text(screen, R.id.total_price));

        screen.findViewById(R.id.address_ll).performClick();
        Activity select = Host.next(screen);
        assertTrue(select instanceof SelectListActivity);
        Host.pass(1000);
        ListView list = select.findViewById(R.id.choose_listView);
        // Child 0 is 赵六, the newest, and picking it returns to the confirmation.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.returnTo(screen, select);
        assertEquals("赵六", text(screen, R.id.nickname));

        Host.pass(1000);
        screen.findViewById(R.id.commit_order).performClick();
        Host.pass(1000);
        Activity pay = Host.next(screen);
        // The placed order carries the chosen address's id, not the default's.
        assertEquals(other, Shop.details(pay.getIntent().getStringExtra("order_id")).getAsJsonObject("express_data").get("express_id").getAsString());
    }
}
