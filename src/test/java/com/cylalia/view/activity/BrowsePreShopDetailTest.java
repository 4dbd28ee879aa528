/*
 * Drives the booking-goods detail screen with and without a signed-in user. Each test opens goods
 * 105 through open() and taps the booking button. Signed out, the tap goes to the login screen.
 * Signed in, it shows a SKU dialog whose submit checks the chosen size and starts the booking
 * order.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowsePreShopDetailTest {

    /**
     * Starts the detail for one goods id through the "shop_id" extra and waits 1500 ms through
     * Host.pass, so its fields are filled before the caller reads them.
     */
    private static PreShopDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreShopDetailActivity.class).putExtra("shop_id", id);
        PreShopDetailActivity detail = Host.start(intent);
        Host.pass(1500);
        return detail;
    }

    @Test
    public void bookingGoodsAskToSignInBeforeBooking() {
        PreShopDetailActivity detail = open("105");
        assertEquals("限量版铂金钻戒（预售）", text(detail, R.id.detail_title));
        assertEquals("定金 ¥500.00，尾款 ¥6499.00", text(detail, R.id.pre_text_price));
        assertEquals("立即预定", text(detail, R.id.Immediately));
        // The button is enabled even without a user, so the click below reaches the sign-in check
        // rather than being ignored.
        assertTrue(detail.findViewById(R.id.pre_layout).isEnabled());
        detail.findViewById(R.id.pre_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenSizeIsCheckedForBookingThenGoesToTheBookingOrder() throws Exception {
        // Shop.signUp runs before the screen opens, so the detail starts with a signed-in user.
        Shop.signUp("secret12");
        PreShopDetailActivity detail = open("105");
        detail.findViewById(R.id.pre_layout).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        // Only the size is tapped, so this goods' dialog needs no other choice before submit.
        Host.tap(sku.findViewById(R.id.scroll_sku_list), "14号");
        sku.findViewById(R.id.btn_submit).performClick();
        Host.pass(1500);
        // The toast shows that the server check passed before the order screen opens.
        assertEquals("可以预定", ShadowToast.getTextOfLatestToast());
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitPreOrderActivity.class.getName(), order.getComponent().getClassName());
        // gotype "2" together with a SKU id and a count is the buy-one-goods form; 1052 is the SKU
        // id that the 14号 choice yields for goods 105.
        assertEquals("2", order.getStringExtra("gotype"));
        assertEquals("1052", order.getStringExtra("select_shop"));
        assertEquals("1", order.getStringExtra("shop_num"));
    }
}
