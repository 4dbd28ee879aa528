/*
 * Tests the pay password screens: setting one, changing it, locking it after wrong tries, and
 * setting it again with an SMS code. keyIn types on the on-screen number pad, while check and
 * lockCode ask the server directly, so each step is checked both on screen and on the server.
 * Screens are either started with Host.start or followed from the one that launched them with
 * Host.next.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.tools.IntentExtras;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.view.base.DDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletPayPasswordTest {

    /** Taps the digits on the screen's number pad (R.id.password_input). */
    private static void keyIn(Activity screen, String digits) {
        // The pad holds rows of keys; for each digit, every key whose label equals it is tapped.
        ViewGroup pad = screen.findViewById(R.id.password_input);
        for (char c : digits.toCharArray()) {
            for (int row = 0; row < pad.getChildCount(); row++) {
                ViewGroup keys = (ViewGroup) pad.getChildAt(row);
                for (int k = 0; k < keys.getChildCount(); k++) {
                    if (((TextView) keys.getChildAt(k)).getText().toString().equals(String.valueOf(c))) {
                        keys.getChildAt(k).performClick();
                    }
                }
            }
        }
        // One wait after all digits, so a screen reacting to the last digit has answered before
        // callers assert.
        Host.pass(1000);
    }

    private static String check(String password) throws Exception {
        // The password goes through PasswordEncryptor with type "2"; the tests expect code "0"
        // when it is accepted and "2" while it is locked.
        return Shop.post("/v2/set-accoun/check-account-password", "password", PasswordEncryptor.encrypt(password), "type", "2")
                .get("code").getAsString();
    }

    private static String lockCode() throws Exception {
        // The tests expect code "0" here once a new password has been set after the lock.
        return Shop.post("/v2/set-accoun/get-lock").get("code").getAsString();
    }

    @Test
    public void setThenChangeThePayPassword() throws Exception {
        Shop.signUp("secret12");
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        // Kept as a controller so a pause and resume can refresh the hub later.
        ActivityController<PayPasswordActivity> hub = Robolectric.buildActivity(PayPasswordActivity.class).setup();
        assertEquals("支付密码", text(hub.get(), R.id.title_center));
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.setting_pay_password_relativelayout).getVisibility());
        // With no pay password yet only the set row shows.
        assertEquals(View.GONE, hub.get().findViewById(R.id.modify_pay_password_relativelayout).getVisibility());

        hub.get().findViewById(R.id.setting_pay_password_relativelayout).performClick();
        Activity set = Host.next(hub.get());
        // The set screen asks for the password twice; a mismatched second entry gives a toast, and
        // the pair is keyed in again below.
        keyIn(set, "123456");
        keyIn(set, "654321");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        keyIn(set, "123456");
        keyIn(set, "123456");
        assertTrue(set.isFinishing());
        // After setting, the application's password value reads "0" and the server accepts 123456.
        assertEquals("0", app.getPassword());
        assertEquals("0", check("123456"));
        // Nothing is kept under setPayPasswordKey in shared preferences.
        assertEquals("", SharedPrefsUtils.getString(app, IntentExtras.setPayPasswordKey, ""));

        // Pausing and resuming makes the hub check again and show the modify row instead of the
        // set row.
        hub.pause().resume();
        assertEquals(View.GONE, hub.get().findViewById(R.id.setting_pay_password_relativelayout).getVisibility());
        hub.get().findViewById(R.id.modify_pay_password_relativelayout).performClick();
        Host.pass(1000);
        Activity modify = Host.next(hub.get());
        // A wrong old password uses up one of five tries, leaving 4.
        keyIn(modify, "111111");
        assertEquals("4次输入机会", text(modify, R.id.pay_number_text));
        // Then the right old password, and the new one twice.
        keyIn(modify, "123456");
        keyIn(modify, "222222");
        keyIn(modify, "222222");
        assertTrue(modify.isFinishing());
        assertEquals("0", check("222222"));
        assertEquals("", SharedPrefsUtils.getString(app, IntentExtras.payPasswordKey, ""));
    }

    @Test
    public void fiveWrongPayPasswordsLockItUntilItIsSetAgainBySmsCode() throws Exception {
        // signUp gives back the phone number the SMS code is sent to.
        String phone = Shop.signUp("secret12");
        Shop.payPassword("123456");

        Activity modify = Host.start(ModifyPayPassword.class);
        // Four wrong tries count down 4, 3, 2 and 1 chances left; the fifth, below, locks the
        // password.
        for (int i = 4; i >= 1; i--) {
            keyIn(modify, "000000");
            assertEquals(i + "次输入机会", text(modify, R.id.pay_number_text));
        }
        keyIn(modify, "000000");
        assertTrue(modify.isFinishing());
        Activity locked = Host.next(modify);
        assertTrue(locked instanceof UnModifyPayPasswordActivity);
        assertEquals("支付密码已锁定，请重新设置", text(locked, R.id.lock_time));
        // even the right one is refused now, and the screens that need it show the lock
        assertEquals("2", check("123456"));
        WalletActivity wallet = Host.start(WalletActivity.class);
        Host.pass(1000);
        wallet.findViewById(R.id.withdraw).performClick();
        Host.pass(1000);
        // Withdrawing from the wallet leads to the lock screen instead.
        assertEquals(UnModifyPayPasswordActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // a new one set with an SMS code lifts the lock
        Activity forget = Host.start(ForgetPayPasswordActivity.class);
        assertEquals(phone, text(forget, R.id.phone_edit));
        assertEquals("忘记支付密码", text(forget, R.id.title_center));
        forget.findViewById(R.id.verification_code_btn).performClick();
        Host.pass(1000);
        // A leading "0" in front of the sent code makes a wrong code, used below to check that it
        // is refused.
        type(forget, R.id.verification_code, "0" + Shop.smsCode(phone));
        type(forget, R.id.new_password, "135790");
        // Mismatched new passwords are refused with a toast before the code is checked.
        type(forget, R.id.again_password, "135799");
        forget.findViewById(R.id.confirm).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.again_password, "135790");
        Host.pass(1000);
        // a wrong code is refused, the one sent is taken
        forget.findViewById(R.id.confirm).performClick();
        Host.pass(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
        type(forget, R.id.verification_code, Shop.smsCode(phone));
        forget.findViewById(R.id.confirm).performClick();
        Host.pass(1000);
        assertTrue(forget.isFinishing());
        assertEquals("0", lockCode());
        // The lock is lifted and the new password is accepted.
        assertEquals("0", check("135790"));
    }
}
