/*
 * Tests withdrawing wallet money through WithDrawActivity, either to a bank card or to Alipay,
 * with the SMS code and pay password it asks for. It also tests the refusals for bad amounts,
 * codes and passwords. signUpWithMoney gives each test 100.00 and pay password 123456, and
 * withDraw starts the screen with the extras PropertyActivity sends. Each outcome is checked
 * against the server's balance, frozen money and withdrawal list as well as the screen.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cylalia.R;
import com.cylalia.dialog.PayPasswordDialog2;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.tools.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletWithdrawTest {

    /** Signs up with pay password 123456 and 100 yuan in the wallet, by a recharge the payment service confirmed. */
    private static String signUpWithMoney() throws Exception {
        String phone = Shop.signUp("secret12");
        Shop.payPassword("123456");
        // 10000 is in cents: 100.00 in the wallet.
        Shop.recharge(10000);
        return phone;
    }

    private static WithDrawActivity withDraw(String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class);
        intent.putExtra(IntentExtras.walletMoneyKey, money);
        // The balance string and wallet type "1" are the two extras PropertyActivity passes when
        // it opens this screen.
        intent.putExtra("wallettype", "1");
        return Host.start(intent);
    }

    @Test
    public void withdrawToABankCardWithSmsCodeAndPayPassword() throws Exception {
        String phone = signUpWithMoney();
        WalletActivity walletScreen = Host.start(WalletActivity.class);
        Host.pass(1000);
        walletScreen.findViewById(R.id.withdraw).performClick();
        Host.pass(1000);
        Activity withDraw = Host.next(walletScreen);
        // The screen shows the balance it was handed, 100.00.
        assertEquals("100.00", text(withDraw, R.id.with_price));

        type(withDraw, R.id.wallet_card_num, "6222020200112233445");
        type(withDraw, R.id.wallet_account, "工商银行上海分行");
        type(withDraw, R.id.wallet_card_name, "张三");
        type(withDraw, R.id.wallet_withdraw_money, "30");
        // Asking for a code hides the button. The code itself is read back from the server with
        // Shop.smsCode.
        withDraw.findViewById(R.id.get_msg_code).performClick();
        Host.pass(1000);
        assertEquals(View.GONE, withDraw.findViewById(R.id.get_msg_code).getVisibility());
        type(withDraw, R.id.wallet_msg_code, Shop.smsCode(phone));
        // With card number, bank, name, amount and code all filled, the submit button turns on.
        assertTrue(withDraw.findViewById(R.id.submit_withdraw_money).isEnabled());
        withDraw.findViewById(R.id.submit_withdraw_money).performClick();
        Host.pass(1000);
        Host.payPassword(ShadowDialog.getLatestDialog(), "123456");

        assertEquals(WithDrawSuccessActivity.class.getName(), shadowOf(withDraw).getNextStartedActivity().getComponent().getClassName());
        assertTrue(withDraw.isFinishing());
        // Withdrawing 30 of 100.00 leaves 70.00 in the balance, and the server reports the 30.00
        // as frozen money.
        assertEquals("70.00", Shop.balance());
        assertEquals("30.00", Shop.post("/v1/wallet/get-wallet-info").get("frozen_money").getAsString());

        // the wallet reloads and tells of the frozen money; the records list the withdrawal
        Host.returnTo(walletScreen, withDraw);
        // After the wallet resumes, it shows a hint about the frozen money.
        assertEquals(View.VISIBLE, walletScreen.findViewById(R.id.money_hint).getVisibility());
        WithdrawRecoredActivity records = Host.start(WithdrawRecoredActivity.class);
        Host.pass(1000);
        ListView list = records.findViewById(R.id.withdraw_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The record's title ends with the card number's last four digits: 6222020200112233445
        // gives 3445.
        assertEquals("提现到银行卡(尾号3445)", text(row, R.id.currency_detail_title));
    }

    @Test
    public void withdrawToAlipayGoesOnWhenTheAccountIsFilled() throws Exception {
        String phone = signUpWithMoney();
        WithDrawActivity withDraw = withDraw("100.00");
        ((RadioGroup) withDraw.findViewById(R.id.pay_way)).check(R.id.radio_alipay);
        assertEquals(View.VISIBLE, withDraw.findViewById(R.id.alipay_layout).getVisibility());
        type(withDraw, R.id.et_wallet_withdraw_name, "张三");
        type(withDraw, R.id.et_wallet_withdraw_money, "20");
        withDraw.findViewById(R.id.get_msg_code).performClick();
        Host.pass(1000);
        type(withDraw, R.id.wallet_msg_code, Shop.smsCode(phone));
        // the account is required: without it the button stays off
        assertFalse(withDraw.findViewById(R.id.submit_withdraw_money).isEnabled());
        type(withDraw, R.id.et_wallet_withdraw_apliy, "zhangsan@example.com");
        assertTrue(withDraw.findViewById(R.id.submit_withdraw_money).isEnabled());
        withDraw.findViewById(R.id.submit_withdraw_money).performClick();
        Host.pass(1000);
        Host.payPassword(ShadowDialog.getLatestDialog(), "123456");

        assertTrue(withDraw.isFinishing());
        // Withdrawing 20 of 100.00 leaves 80.00, and the server's record title names the Alipay
        // account.
        assertEquals("80.00", Shop.balance());
        assertEquals("提现到支付宝(zhangsan@example.com)", Shop.post("/v1/wallet/get-withdrawals-list")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void amountsCodesAndPayPasswordsAreChecked() throws Exception {
        String phone = signUpWithMoney();
        WithDrawActivity withDraw = withDraw("100.00");
        type(withDraw, R.id.wallet_card_num, "6222020200112233445");
        type(withDraw, R.id.wallet_account, "工商银行上海分行");
        type(withDraw, R.id.wallet_card_name, "张三");
        // Every field except the amount is filled, with a made-up code, so the amount checks are
        // the ones that refuse.
        type(withDraw, R.id.wallet_msg_code, "000000");

        // more than the balance, then less than 10 yuan: refused on the screen
        type(withDraw, R.id.wallet_withdraw_money, "100.01");
        withDraw.findViewById(R.id.submit_withdraw_money).performClick();
        // 100.01 is one cent more than the 100.00 the screen was given.
        assertEquals("提现金额不能大于可提现余额", ShadowToast.getTextOfLatestToast());
        Host.pass(1000);
        type(withDraw, R.id.wallet_withdraw_money, "9.99");
        withDraw.findViewById(R.id.submit_withdraw_money).performClick();
        // 9.99 is one cent short of the 10 yuan minimum.
        assertEquals("提现金额不能少于10元", ShadowToast.getTextOfLatestToast());

        // a wrong SMS code: the server refuses it and no pay password is asked
        Host.pass(1000);
        withDraw.findViewById(R.id.get_msg_code).performClick();
        Host.pass(1000);
        type(withDraw, R.id.wallet_withdraw_money, "10");
        String code = Shop.smsCode(phone);
        // The typed code is made to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(withDraw, R.id.wallet_msg_code, code.equals("000000") ? "111111" : "000000");
        withDraw.findViewById(R.id.submit_withdraw_money).performClick();
        Host.pass(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No pay password dialog was shown at any point, because the code was refused first.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof PayPasswordDialog2);
        }

        // a wrong pay password counts down and withdraws nothing
        type(withDraw, R.id.wallet_msg_code, code);
        Host.pass(1000);
        withDraw.findViewById(R.id.submit_withdraw_money).performClick();
        Host.pass(1000);
        Host.payPassword(ShadowDialog.getLatestDialog(), "654321");
        // After one wrong password the toast counts the tries left, and the dialog stays up for
        // another try.
        assertEquals("支付密码错误，还可以输入4次", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(withDraw.isFinishing());
        assertNull(shadowOf(withDraw).getNextStartedActivity());
        // Nothing was started, the screen stays open, and the balance is still 100.00.
        assertEquals("100.00", Shop.balance());
    }
}
