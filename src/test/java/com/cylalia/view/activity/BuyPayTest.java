/*
 * Drives the order pay screen end to end against the shop server through the Shop helper. Each
 * test signs up a user, can set a pay password and top up the wallet, places a 129.00 order over
 * the API, then opens PayOrderActivity with the extras SubmitOrderActivity sends. Host.pass lets
 * time go by so the countdown, replies and follow-up screens settle before each check. Results are
 * read both on screen and back from the server (order state, wallet balance), so a test passes
 * only when the two agree.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class BuyPayTest {

    /** A signed-up user with a pay password (set as SetPayPasswordActivity sets it) and a recharge of this many yuan paid. */
    private static void signUpWithWallet(String payPassword, int yuan) throws Exception {
        Shop.signUp("secret12");
        // A null password leaves the account without one; walletNeedsEnoughBalanceAndAPayPassword
        // relies on that to reach the set-password screen.
        if (payPassword != null) {
            Shop.payPassword(payPassword);
        }
        // The recharge is given in cents: 500 yuan becomes 50000, which the pay screen shows as 余额
        // ¥500.00. Zero skips the recharge and leaves the wallet empty.
        if (yuan > 0) {
            Shop.recharge(yuan * 100);
        }
    }

    /** Places an order for a 129.00 bracelet at a shop one visits, as SubmitOrderActivity does. */
    private static String placeOrder() throws Exception {
        // The amount is in cents as well (12900 is ¥129.00) and must match what the pay screen
        // later shows. The returned order id is the only handle the tests keep for later state
        // checks.
        return Shop.post("/v1/place-order/commit-order", "type", "2", "object_id", "4031", "buy_number", "1", "amount", "12900",
                "express_id", "", "is_line", "1", "is_open_m", "2").getAsJsonObject("data").get("orderid").getAsString();
    }

    /** The pay screen as SubmitOrderActivity opens it. */
    private static Activity payScreen(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("book_type", "1");
        intent.putExtra("gotype", "1");
        // A second passes before the screen is returned, so callers can read the loaded order and
        // wallet views at once.
        Activity screen = Host.start(intent);
        Host.pass(1000);
        return screen;
    }

    private static String orderState(String id) throws Exception {
        // The state is read straight from the server. Per the tests below, "1" is what an unpaid
        // order keeps and "2" is what a wallet payment leaves.
        return Shop.details(id).get("state").getAsString();
    }

    @Test
    public void walletPaysWithThePayPasswordWhileTheCountdownRuns() throws Exception {
        signUpWithWallet("123456", 500);
        String order = placeOrder();
        Activity screen = payScreen(order);
        assertEquals("¥129.00", text(screen, R.id.order_money));
        assertEquals("立即支付 ¥129.00", text(screen, R.id.pay_sure));
        assertEquals("余额 ¥500.00", text(screen, R.id.wallet_money));
        // The pay button stays disabled until a payment method is picked.
        assertFalse(screen.findViewById(R.id.pay_sure).isEnabled());

        // 30 minutes to pay, counted down each second
        String time = text(screen, R.id.order_time);
        // About a second has gone since opening, so the 30-minute countdown reads 29:5x. Matching
        // only the tens digit of the seconds keeps the check free of exact timing.
        assertTrue(time, time.matches("29:5\\d"));
        Host.pass(3000);
        assertNotEquals(time, text(screen, R.id.order_time));

        // After the wallet radio is picked, a second's wait lets the button enable. Clicking it
        // then opens the password keyboard dialog, which shows the amount without the currency
        // sign.
        screen.findViewById(R.id.radio_wallet_pay).performClick();
        Host.pass(1000);
        assertTrue(screen.findViewById(R.id.pay_sure).isEnabled());
        screen.findViewById(R.id.pay_sure).performClick();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertEquals("129.00", text(keyboard, R.id.deduction_money));
        Host.payPassword(keyboard, "123456");

        // Both results come from the server: the order moves to "2", and 500.00 − 129.00 leaves
        // 371.00.
        assertEquals("2", orderState(order));
        assertEquals("371.00", Shop.balance());
        assertTrue(screen.isFinishing());
        // The finishing pay screen hands click_type "1" back to whatever opened it, and the
        // success screen opens with the same order id.
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("click_type"));
        Activity success = Host.next(screen);
        assertTrue(success instanceof PaySuccessActivity);
        assertEquals(order, success.getIntent().getStringExtra("order_id"));
        assertEquals("支付成功", text(success, R.id.title_center));

        // "查看订单" opens the order list on its first tab
        success.findViewById(R.id.close).performClick();
        Intent orders = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderFragmentActivity.class.getName(), orders.getComponent().getClassName());
        // taborder 0 is the first tab of the order list.
        assertEquals(0, orders.getIntExtra("taborder", -1));
        assertTrue(success.isFinishing());
    }

    @Test
    public void wrongPayPasswordsCountDownToTheLock() throws Exception {
        signUpWithWallet("123456", 500);
        String order = placeOrder();
        Activity screen = payScreen(order);
        screen.findViewById(R.id.radio_wallet_pay).performClick();
        Host.pass(1000);
        screen.findViewById(R.id.pay_sure).performClick();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        // Five tries are counted. Each of the first four wrong ones keeps the keyboard open and
        // toasts the tries left: 4, 3, 2, 1.
        for (int left = 4; left >= 1; left--) {
            Host.payPassword(keyboard, "654321");
            assertEquals("支付密码错误，还可以输入" + left + "次", ShadowToast.getTextOfLatestToast());
            assertTrue(keyboard.isShowing());
        }
        // The fifth wrong try closes the keyboard and starts UnModifyPayPasswordActivity with the
        // lock message. Neither the order (still "1") nor the balance changes.
        Host.payPassword(keyboard, "654321");
        assertFalse(keyboard.isShowing());
        Intent locked = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnModifyPayPasswordActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals("支付密码已锁定，请重新设置", locked.getStringExtra("lock_time"));
        assertEquals("1", orderState(order));
        assertEquals("500.00", Shop.balance());
        // The server also reports the lock: get-password-state answers code "1".
        assertEquals("1", Shop.post("/v2/book/get-password-state").get("code").getAsString());
    }

    @Test
    public void walletNeedsEnoughBalanceAndAPayPassword() throws Exception {
        // With no password and no money, the balance is marked insufficient and the wallet radio
        // is disabled.
        signUpWithWallet(null, 0);
        Activity screen = payScreen(placeOrder());
        assertEquals("余额 ¥0.00（不足）", text(screen, R.id.wallet_money));
        assertFalse(screen.findViewById(R.id.radio_wallet_pay).isEnabled());

        // A new sign-up with 200 yuan covers the 129.00 order but still has no pay password.
        signUpWithWallet(null, 200);
        screen = payScreen(placeOrder());
        assertTrue(screen.findViewById(R.id.radio_wallet_pay).isEnabled());
        screen.findViewById(R.id.radio_wallet_pay).performClick();
        Host.pass(1000);
        // Picking the wallet without a pay password starts SetPayPasswordActivity for a result,
        // and pay_sure stays disabled.
        Intent set = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SetPayPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertFalse(screen.findViewById(R.id.pay_sure).isEnabled());
    }

    @Test
    public void alipayAndWeChatAnswerUnpaidAndTheOrderStaysToPay() throws Exception {
        signUpWithWallet(null, 0);
        String order = placeOrder();
        // Both third-party methods are tried on the same order, with a new pay screen each round.
        for (int radio : new int[]{R.id.radio_alipay, R.id.radio_weChat_pay}) {
            Activity screen = payScreen(order);
            screen.findViewById(radio).performClick();
            screen.findViewById(R.id.pay_sure).performClick();
            Host.pass(1000);
            // The provider screen finishes within a second with the cancel toast and returns
            // m_PayReturnStatus -2.
            Activity provider = Host.next(screen);
            assertTrue(provider instanceof PayActivity);
            Host.pass(1000);
            assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
            assertTrue(provider.isFinishing());
            assertEquals(-2, shadowOf(provider).getResultIntent().getIntExtra("m_PayReturnStatus", 0));

            // When that result is handed back, the pay screen opens the order list on its second
            // tab (taborder 1), and the order stays unpaid.
            Host.returnTo(screen, provider);
            Intent orders = shadowOf(screen).getNextStartedActivity();
            assertEquals(OrderFragmentActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals(1, orders.getIntExtra("taborder", -1));
            assertEquals("1", orderState(order));
        }
    }
}
