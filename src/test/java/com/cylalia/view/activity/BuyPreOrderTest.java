/*
 * Books a pre-sale item from the confirmation screen through to paying its deposit. The user is
 * set up through Shop with a pay password and 1000.00 in the wallet, then SubmitPreOrderActivity
 * is opened as the product page opens it. The test first shows that booking is refused without an
 * address. It then adds an address over the API, reopens the screen, books, and pays the 200.00
 * deposit from the wallet. Finally it checks the order state, the address on the order, the
 * balance and the steps on the success screen.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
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
public class BuyPreOrderTest {

    /** The booking confirmation as PreShopDetailActivity opens it, for one unit of a pre-sale SKU. */
    private static Activity confirm(String sku) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitPreOrderActivity.class);
        intent.putExtra("gotype", "2");
        intent.putExtra("select_shop", sku);
        intent.putExtra("shop_num", "1");
        Activity screen = Host.start(intent);
        Host.pass(1000);
        return screen;
    }

    @Test
    public void depositIsBookedAndPaidFromTheWallet() throws Exception {
        Shop.signUp("secret12");
        Shop.payPassword("123456");
        // 100000 cents is 1000.00, so 800.00 is left after the 200.00 deposit.
        Shop.recharge(100000);
        Activity screen = confirm("2041");

        // the online shop needs an address first
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_address_rl).getVisibility());
        // only the 200.00 deposit is due now
        assertEquals("总计:¥200.00", text(screen, R.id.total_price));
        // booking needs the deposit rules agreed to
        assertFalse(screen.findViewById(R.id.commit_order).isEnabled());
        screen.findViewById(R.id.agreement_check).performClick();
        assertTrue(screen.findViewById(R.id.commit_order).isEnabled());
        screen.findViewById(R.id.commit_order).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // The address is added on the server, so the confirmation must be reopened to load it. Its
        // id is kept to check against the booked order.
        String address = Shop.addAddress("张三");
        screen = confirm("2041");
        assertEquals("张三", text(screen, R.id.nickname));
        screen.findViewById(R.id.agreement_check).performClick();
        // the commit button takes one click a second (ClickFilter, by the wall clock)
        Host.pass(1000);
        // The agreement box must be ticked again on the new screen before the commit.
        screen.findViewById(R.id.commit_order).performClick();
        Host.pass(1000);
        Activity pay = Host.next(screen);
        Host.pass(1000);
        assertTrue(pay instanceof PayOrderActivity);
        // The confirmation passes book_type "15" to the pay screen, where the plain order in
        // BuyPayTest uses "1".
        assertEquals("15", pay.getIntent().getStringExtra("book_type"));
        String order = pay.getIntent().getStringExtra("order_id");
        assertEquals("¥200.00", text(pay, R.id.order_money));

        pay.findViewById(R.id.radio_wallet_pay).performClick();
        Host.pass(1000);
        pay.findViewById(R.id.pay_sure).performClick();
        Host.payPassword(ShadowDialog.getLatestDialog(), "123456");

        // the deposit is paid; the rest waits for its time
        JsonObject booked = Shop.details(order);
        assertEquals("16", booked.get("state").getAsString());
        // The booked order carries the address the confirmation screen loaded.
        assertEquals(address, booked.getAsJsonObject("express_data").get("express_id").getAsString());
        assertEquals("800.00", Shop.balance());
        Activity success = Host.next(pay);
        assertTrue(success instanceof PrePaySuccessActivity);
        String tailTime = success.getIntent().getStringExtra("tail_time");
        // tail_time comes from the server, so only its date-time format is checked. The second
        // step must then quote it exactly.
        assertTrue(tailTime, tailTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        ListView steps = success.findViewById(R.id.listview);
        assertEquals(3, steps.getAdapter().getCount());
        assertEquals("定金已支付", text(steps.getChildAt(0), R.id.tv_trace_status));
        assertEquals("请在 " + tailTime + " 前支付尾款", text(steps.getChildAt(1), R.id.tv_trace_info));

        success.findViewById(R.id.close).performClick();
        Intent orders = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderFragmentActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(0, orders.getIntExtra("taborder", -1));
    }
}
