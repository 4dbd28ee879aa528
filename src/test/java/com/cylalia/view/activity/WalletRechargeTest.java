/*
 * Tests wallet recharge from WalletChargeActivity through WalletPayActivity and PayActivity to the
 * result screen. Cancelled Alipay and WeChat answers leave the balance alone. A paid answer
 * followed by the shop's payment notification credits the wallet. A zero amount never reaches a
 * pay screen. AlipayClient's answer is static state that the test changes and the @After method
 * puts back.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;

import com.alipay.client.AlipayClient;
import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {

    @After
    public void billingAnswersUnpaidAgain() {
        // Without this reset, the status set late in the first test would carry into every later
        // test in the same run.
        AlipayClient.setResultStatus("6001");
    }

    /** Picks the pay channel on WalletPayActivity, pays, and follows PayActivity to the result screen. */
    private static Activity pay(Activity walletPay, int radio) {
        Host.pass(1000);
        ((RadioGroup) walletPay.findViewById(R.id.pay)).check(radio);
        walletPay.findViewById(R.id.pay_sure).performClick();
        Host.pass(1000);
        // PayActivity answers for the chosen channel and its result goes back to
        // WalletPayActivity; the screen that one starts next is returned.
        Host.runForResult(walletPay);
        Host.pass(300);
        return Host.next(walletPay);
    }

    @Test
    public void rechargeStaysUnpaidUntilTheServiceAnswersPaidAndConfirms() throws Exception {
        Shop.signUp("secret12");
        WalletActivity wallet = Host.start(WalletActivity.class);
        Host.pass(1000);
        assertTrue(text(wallet, R.id.price).contains("0.00"));

        wallet.findViewById(R.id.pay_wallet).performClick();
        Activity charge = Host.next(wallet);
        // Typing 50 yuan gives an order amount of "5000", in cents, and ¥50.00 on the pay screen.
        type(charge, R.id.charge, "50");
        charge.findViewById(R.id.wallet_sure).performClick();
        Host.pass(1000);
        Activity walletPay = Host.next(charge);
        assertEquals("5000", walletPay.getIntent().getStringExtra("account"));
        assertEquals("¥50.00", text(walletPay, R.id.order_money));

        // Alipay and WeChat answer "cancelled": the result screen says failed, the balance stays
        Activity detail = pay(walletPay, R.id.radio_alipay);
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("支付宝", text(detail, R.id.pay_type));
        assertEquals("退出", text(detail, R.id.confirm));
        detail = pay(walletPay, R.id.radio_weChat_pay);
        assertEquals("微信", text(detail, R.id.pay_type));
        assertEquals("退出", text(detail, R.id.confirm));
        // Neither cancelled payment moved the balance from 0.00.
        assertEquals("0.00", Shop.balance());

        // only the test's own setting makes Alipay answer paid; the service then notifies the shop
        AlipayClient.setResultStatus("9000");
        detail = pay(walletPay, R.id.radio_alipay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("完成", text(detail, R.id.confirm));
        assertEquals("¥50.00", text(detail, R.id.pay_money));
        // The notification names the order by the order_id extra WalletPayActivity was started
        // with. The balance is checked only after it.
        Shop.post("/v2/recharge/notify", "out_trade_no", walletPay.getIntent().getStringExtra("order_id"), "trade_status", "TRADE_SUCCESS");
        assertEquals("50.00", Shop.balance());

        // "完成" closes the result, pay and charge screens; the wallet reloads its balance
        detail.findViewById(R.id.confirm).performClick();
        // The screens are unwound one at a time from the top: result, then pay, then charge,
        // ending on the wallet.
        Host.returnTo(walletPay, detail);
        Host.returnTo(charge, walletPay);
        Host.returnTo(wallet, charge);
        assertTrue(text(wallet, R.id.price).contains("50.00"));
    }

    @Test
    public void aZeroAmountIsRefusedWithoutAnOrder() {
        // No user signs up. A zero amount only brings up a dialog and starts no screen.
        WalletChargeActivity charge = Host.start(WalletChargeActivity.class);
        type(charge, R.id.charge, "0");
        charge.findViewById(R.id.wallet_sure).performClick();
        Host.pass(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(charge).getNextStartedActivity());
    }
}
