/*
 * Drives the membership screens against the shop backend reached through Shop: it buys a
 * membership through PayActivity, cancels an unpaid order from the purchase list, and prices an
 * upgrade. Each test signs up, starts a screen with Host, and then checks two things: what the
 * screen shows and what the server reports afterwards. The billing helper is how a test reads the
 * answer PayActivity hands back for a payment channel.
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
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WalletMemberTest {

    /**
     * Reads the signed-in user's member record from the server. The tests compare its
     * user_member_state with the value the pay screen was handed: "3" before the wallet payment
     * and "0" after it.
     */
    private static JsonObject memberInfo() throws Exception {
        return Shop.post("/v1/member/get-member-info");
    }

    /** Lets PayActivity (started by {@code from} for a result) answer, hands its result back, and gives it. */
    private static Intent billing(Activity from) {
        // getResultIntent is the intent the activity passed to setResult. If none was set it is
        // null, and the caller's getIntExtra then throws, so a missing answer fails the test.
        return shadowOf(Host.runForResult(from)).getResultIntent();
    }

    @Test
    public void membershipByAlipayStaysUnpaidThenIsPaidFromTheWallet() throws Exception {
        Shop.signUp("secret12");
        Shop.payPassword("123456");
        // 10000 later reads back as a balance of "1.00" once the 99.00 fee is paid, so the amount
        // is in cents: 100.00 - 99.00 = 1.00.
        Shop.recharge(10000);

        Activity member = Host.start(MemberActivity.class);
        Host.pass(1000);
        assertEquals("立即支付 ¥99.00", text(member, R.id.go_pay));
        ((CheckBox) member.findViewById(R.id.agreement_check)).setChecked(true);
        member.findViewById(R.id.go_pay).performClick();
        Host.pass(1000);
        Activity pay = Host.next(member);
        Host.pass(1000);
        // The state reaches PayActivity as a string extra and equals the server value memberInfo
        // reads below, "3" while unpaid.
        assertEquals("3", pay.getIntent().getStringExtra("user_member_state"));
        assertTrue(text(pay, R.id.order_money).contains("99"));
        assertTrue(pay.findViewById(R.id.radio_wallet_pay).isEnabled());

        // Alipay answers "cancelled": the screen stays, the order stays unpaid
        ((RadioGroup) pay.findViewById(R.id.pay)).check(R.id.radio_alipay);
        pay.findViewById(R.id.pay_sure).performClick();
        Host.pass(1000);
        // -2 is the status handed back for this channel. The default 0 is what a missing extra
        // would read, so the assert also fails when no status was set. The server still reports
        // "3", so the member state did not change.
        assertEquals(-2, billing(pay).getIntExtra("m_PayReturnStatus", 0));
        assertFalse(pay.isFinishing());
        assertEquals("3", memberInfo().get("user_member_state").getAsString());

        // the wallet, with the pay password
        Host.pass(1000);
        ((RadioGroup) pay.findViewById(R.id.pay)).check(R.id.radio_wallet_pay);
        Host.pass(1000);
        pay.findViewById(R.id.pay_sure).performClick();
        // The wallet channel asks for the pay password in a dialog. Typing the password set by
        // Shop.payPassword completes the payment and starts the success screen.
        Host.payPassword(ShadowDialog.getLatestDialog(), "123456");
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(MemberSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("3", success.getStringExtra("pay_member_type"));
        assertTrue(pay.isFinishing());
        // After the wallet payment the server state is "0" and the balance has gone from 100.00 to
        // 1.00.
        assertEquals("0", memberInfo().get("user_member_state").getAsString());
        assertEquals("1.00", Shop.balance());
        // Going back to MemberActivity after the pay screen has finished closes MemberActivity as
        // well, so a fresh start is needed to see the member view.
        Host.returnTo(member, pay);
        assertTrue(member.isFinishing());

        // a member now: the screen offers a renewal
        member = Host.start(MemberActivity.class);
        Host.pass(1000);
        // A paid member gets the renewal title instead of the first-purchase one.
        assertEquals("续购会员", text(member, R.id.title_center));
    }

    @Test
    public void anUnpaidOrderIsCancelledFromThePurchaseList() throws Exception {
        Shop.signUp("secret12");
        // Places one unpaid member order directly on the server, so the list has exactly one row
        // to cancel.
        Shop.post("/v1/member/commit-member-order");
        MemberListActivity list = Host.start(MemberListActivity.class);
        Host.pass(1500);
        ListView rows = list.findViewById(R.id.listview);
        ListAdapter orders = Host.rows(rows);
        assertEquals(1, orders.getCount());
        // getView builds row 0 afresh, which lets its cancel button be clicked without laying out
        // the list.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.currency_detail_cancel).getVisibility());
        row.findViewById(R.id.currency_detail_cancel).performClick();
        // Cancelling asks for confirmation; the dialog's sure button is what removes the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        Host.pass(1000);
        assertEquals(0, orders.getCount());
        // The server's buy list is empty too, so the cancel reached the backend and not only the
        // adapter.
        assertEquals(0, Shop.post("/v1/member/get-buy-list", "num", "0").getAsJsonArray("data").size());
    }

    @Test
    public void anUpgradeSumsLevelAndDepositAndAlipayLeavesItUnpaid() throws Exception {
        Shop.signUp("secret12");
        // An empty card_id is passed, and the screen still shows its layout with three levels.
        UpgradeActivity upgrade = Host.start(new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class).putExtra("card_id", ""));
        Host.pass(1000);
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.linearLayout).getVisibility());
        ListView levels = upgrade.findViewById(R.id.header_listview);
        assertEquals(3, levels.getAdapter().getCount());
        // Picks the second of the three levels (position 1).
        levels.getAdapter().getView(1, null, levels).findViewById(R.id.check_select).performClick();
        ListView deposits = upgrade.findViewById(R.id.listview);
        // the level list is the deposit list's header
        assertEquals(2, deposits.getAdapter().getCount() - deposits.getHeaderViewsCount());
        // With a level chosen but no deposit, the pay button stays disabled.
        assertFalse(upgrade.findViewById(R.id.go_pay_layout).isEnabled());
        // Positions on the deposit list count its header views. With a single header, position 2
        // is the second deposit row.
        deposits.getAdapter().getView(2, null, deposits).findViewById(R.id.check_select).performClick();
        // The total shown is the chosen level and deposit added together.
        assertEquals("¥1799.0", text(upgrade, R.id.all_price));
        assertTrue(upgrade.findViewById(R.id.go_pay_layout).isEnabled());

        upgrade.findViewById(R.id.go_pay_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_sure).performClick();
        Host.pass(1000);
        // Alipay answers as in the membership test: status -2, the screen stays open, and the
        // member state stays "3".
        assertEquals(-2, billing(upgrade).getIntExtra("m_PayReturnStatus", 0));
        assertFalse(upgrade.isFinishing());
        assertEquals("3", memberInfo().get("user_member_state").getAsString());
    }
}
