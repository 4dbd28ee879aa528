/*
 * Robolectric tests of the settings screen and the screens it opens: signing out, the rows'
 * targets, account security and changing the password. A test also checks that a session ended on
 * the server signs the app out. Each test starts from Shop.signUp and asserts on the application's
 * session state (isLogin, token, auto-login) as well as the screens. Row ids do not match what the
 * rows do, so the tests find a row by its label text before clicking it.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.click;
import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.cylalia.R;
import com.cylalia.database.UserDao;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.view.base.DDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Settings: sign-out, its rows, account security, changing the password, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    /**
     * The application under test, whose login flag and token the sign-out checks read.
     */
    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    /**
     * Takes the next started activity off the queue and gives its class name. If nothing was
     * started, getNextStartedActivity returns null and this throws.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signOutClearsTheSession() throws Exception {
        String phone = Shop.signUp("secret12");
        SettingActivity setting = Host.start(SettingActivity.class);
        // The sign-out row shows only while signed in.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.logout_layout).getVisibility());
        click(setting, R.id.logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.logout_hint), text(dialog, R.id.dialog_msg));
        dialog.findViewById(R.id.conner_cancel).performClick();
        // Cancelling the confirm dialog leaves the session in place.
        Host.pass(1000);
        assertTrue(app.isLogin());

        click(setting, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        Host.pass(1000);
        assertFalse(app.isLogin());
        assertNull(app.getToken());
        // Signing out also turns off auto sign-in and closes the settings screen.
        assertFalse(setting.isAutoLogin());
        assertTrue(setting.isFinishing());
        // the phone stays stored to fill the sign-in screen
        assertEquals(phone, UserDao.getUsers(app).get(0).getPhone());

        setting = Host.start(SettingActivity.class);
        // A settings screen opened while signed out hides sign-out, and its account-security row
        // starts the sign-in screen.
        assertEquals(View.GONE, setting.findViewById(R.id.logout_layout).getVisibility());
        click(setting, R.id.address_relativelayout);
        assertEquals(LoginActivity.class.getName(), started(setting));
    }

    @Test
    public void settingRowsOpenTheirScreens() throws Exception {
        Shop.signUp("secret12");
        // The dial row reads the service number from the application, so it is set before the
        // screen is created.
        app.setPhoneNum("400-820-0520");
        SettingActivity setting = Host.start(SettingActivity.class);
        assertEquals("V1.0", text(setting, R.id.version));
        assertEquals("设置", text(setting, R.id.title_center));
        // each row says what it does; the security row does nothing and shows no row
        assertEquals(View.GONE, setting.findViewById(R.id.security_relativelayout).getVisibility());
        // The row with id faq_relativelayout is labelled as the customer-service call and starts a
        // dial intent.
        assertNotNull(Host.find(setting.findViewById(R.id.faq_relativelayout), "拨打客服电话"));
        setting.findViewById(R.id.faq_relativelayout).performClick();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-0520", dial.getDataString());

        assertNotNull(Host.find(setting.findViewById(R.id.message_setting_relativelayout), "关于我们"));
        setting.findViewById(R.id.message_setting_relativelayout).performClick();
        WebActivity web = (WebActivity) Host.next(setting);
        String url = "https://api.lender.example/static/about_this_app.html";
        // The about page is loaded with the token appended and an empty orderid value.
        assertEquals(url + "?token=" + app.getToken() + "&orderid=",
                shadowOf(web.agentWeb.getWebCreator().get()).getLastLoadedUrl());
        // the page the web view shows is served
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("<title>"));

        assertNotNull(Host.find(setting.findViewById(R.id.address_relativelayout), "账户安全"));
        setting.findViewById(R.id.address_relativelayout).performClick();
        Activity security = Host.next(setting);
        assertTrue(security instanceof AccountSecurityActivity);
        // On the security screen, the pay row opens the pay-password screen and the address-id row
        // opens the password change.
        security.findViewById(R.id.pay_relativelayout).performClick();
        assertEquals(PayPasswordActivity.class.getName(), started(security));
        security.findViewById(R.id.address_relativelayout).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), started(security));
    }

    @Test
    public void passwordChangeBySmsCodeSignsOutThenTheNewOneSignsIn() throws Exception {
        String phone = Shop.signUp("oldpass1");
        ModifyPasswordActivity modify = Host.start(ModifyPasswordActivity.class);
        assertEquals("修改登录密码", text(modify, R.id.title_center));
        // The bound phone is masked: an 11-digit number keeps its first three and last four
        // digits.
        assertEquals("已绑定手机号 " + phone.substring(0, 3) + "****" + phone.substring(7),
                text(modify, R.id.bind_phone));
        // A code must be requested before Shop.smsCode can read the code sent to this phone.
        click(modify, R.id.verification_code_btn);
        type(modify, R.id.verification_code, Shop.smsCode(phone));
        type(modify, R.id.new_password, "newpa");
        type(modify, R.id.again_password, "newpa");
        // Five characters are too few, so confirm stays disabled even though both fields match.
        assertFalse(modify.findViewById(R.id.confirm).isEnabled());
        type(modify, R.id.new_password, "newpass1");
        type(modify, R.id.again_password, "newpass2");
        click(modify, R.id.confirm);
        // Passwords that differ are refused, and the user stays signed in.
        assertTrue(app.isLogin());
        type(modify, R.id.again_password, "newpass1");
        click(modify, R.id.confirm);
        // Matching passwords change it, sign the user out and turn off auto sign-in.
        assertFalse(app.isLogin());
        assertFalse(modify.isAutoLogin());
        assertTrue(modify.isFinishing());

        LoginActivity login = (LoginActivity) Host.next(modify);
        // the screen's saved-link check runs 300 ms after it shows, while it is still open (in the app the home screen lies below)
        Host.pass(500);
        // The sign-in screen is filled with the stored phone, so only the new password is typed.
        assertEquals(phone, text(login, R.id.phone));
        type(login, R.id.password, "newpass1");
        click(login, R.id.login_sure);
        assertTrue(app.isLogin());
    }

    @Test
    public void anExpiredSessionSignsTheAppOut() throws Exception {
        String phone = Shop.signUp("secret12");
        // signing in elsewhere ends the app's session
        Shop.post("/user/phone-login", "number", phone, "password", PasswordEncryptor.encrypt("secret12"), "code", "");
        // The message list's request gets the expired-session answer.
        Host.start(MessageListActivity.class);
        Host.pass(1000);
        assertFalse(app.isLogin());
        // The default is true, so this passes only if auto sign-in was stored as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("AUTO_LOGIN_JWELRY", true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in intent carries an extra under the key "10002" with the same string as its
        // value.
        assertEquals("10002", next.getStringExtra("10002"));
    }
}
