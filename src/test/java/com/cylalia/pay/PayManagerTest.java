/*
 * Drives PayManager.pay from a bare activity through PayActivity and reads what PayActivity hands
 * back, for Alipay (type "1") and WeChat (type "2"). The client classes hold static results that a
 * test sets before paying. backToUnpaid puts the cancelling values back after every test, since
 * that static state would otherwise carry into the next test.
 */
package com.cylalia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.client.AlipayClient;
import com.cylalia.bean.ProtocolPay;
import com.cylalia.view.activity.PayActivity;
import com.google.gson.Gson;
import com.tencent.mm.pay.WeChatPayClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * One order as the server would send it; each payment type reads its own fields from it, and
     * orderid O77 must come back as order_id.
     */
    private static final ProtocolPay PAY = new Gson().fromJson("{\"orderid\":\"O77\",\"orderstring\":\"out_trade_no=O77&total_amount=12.00\","
            + "\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\","
            + "\"package_sign\":\"Sign=WXPay\",\"sign\":\"s1\"}", ProtocolPay.class);

    /**
     * Runs after each test, so every test starts from the cancelled case.
     */
    @After
    public void backToUnpaid() {
        AlipayClient.setResultStatus("6001");
        WeChatPayClient.setErrCode(-2);
    }

    /** Pays through the screen PayManager opens and gives back what that screen answered to the order screen. */
    private Intent pay(String payType) {
        // A plain activity plays the order screen; PayManager must start PayActivity for a result
        // from it, with request code 3231.
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.getInstance().pay(order, payType, PAY);
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(3231, started.requestCode);
        // PayActivity is built with the exact intent PayManager sent, so it sees the same extras.
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // Runs the work queued on the main thread, so the payment answer is handled before the
        // checks.
        ShadowLooper.idleMainLooper();
        // The screen finishes with RESULT_OK even on cancel or failure; the outcome travels only
        // in the extras.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(payType, result.getStringExtra("paymode"));
        assertEquals("O77", result.getStringExtra("order_id"));
        return result;
    }

    @Test
    public void alipayAnswersCancelledUnlessTheTestMakesItPaid() {
        // 99 as the default makes a missing extra fail; result status 6001 gives -2.
        assertEquals(-2, pay("1").getIntExtra("m_PayReturnStatus", 99));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        AlipayClient.setResultStatus("9000");
        // Result status 9000 gives 0.
        assertEquals(0, pay("1").getIntExtra("m_PayReturnStatus", 99));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        AlipayClient.setResultStatus("4000");
        // Result status 4000 gives -1, a third outcome apart from cancel and success.
        assertEquals(-1, pay("1").getIntExtra("m_PayReturnStatus", 99));
    }

    @Test
    public void weChatAnswersCancelledUnlessTheTestMakesItPaid() {
        // WeChat errCode -2 gives -2; no failure code is checked here.
        assertEquals(-2, pay("2").getIntExtra("m_PayReturnStatus", 99));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        WeChatPayClient.setErrCode(0);
        // errCode 0 gives 0.
        assertEquals(0, pay("2").getIntExtra("m_PayReturnStatus", 99));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
