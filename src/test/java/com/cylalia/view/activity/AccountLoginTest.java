/*
 * Drives the sign-in screens through their views with Host's start, click, type and text helpers
 * against the test server. Accounts come from Shop.signUp. registered signs the new account out,
 * so a test starts signed out. Shop.smsCode gives the code to type for a phone. Toast text and the
 * Application's login state show each outcome.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.click;
import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.base.DDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in: by SMS code, third-party, binding a phone, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    /** A registered phone with that password, and nobody signed in. */
    private static String registered(String password) throws Exception {
        // signOut follows so nobody is signed in when the test starts.
        String phone = Shop.signUp(password);
        Shop.signOut();
        return phone;
    }

    /** The phone field shows on the screen, not below it. */
    private static void phoneOnScreen(Activity screen) {
        // getLocationInWindow fills x then y; only the top edge is checked, so a field pushed
        // below the window's bottom fails.
        int[] at = new int[2];
        screen.findViewById(R.id.phone).getLocationInWindow(at);
        assertTrue("phone field at y " + at[1], at[1] < screen.getWindow().getDecorView().getHeight());
    }

    @Test
    public void signInBySmsCode() throws Exception {
        String phone = registered("secret12");
        LoginActivity login = Host.start(LoginActivity.class);
        phoneOnScreen(login);
        // The button switches the form; once it offers password sign-in, the SMS form is showing.
        click(login, R.id.queue_buuton);
        assertEquals("密码登录", text(login, R.id.queue_buuton));
        // An empty phone must be refused before any code is sent.
        type(login, R.id.phone, "");
        click(login, R.id.send_sms);
        assertEquals(login.getString(R.string.phone_unnull), ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone, phone);
        click(login, R.id.send_sms);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Once a code is sent, the button is locked against asking again at once.
        assertFalse(login.findViewById(R.id.send_sms).isClickable());
        // A six-digit code sure to differ from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(login, R.id.verification_code, "000000".equals(Shop.smsCode(phone)) ? "111111" : "000000");
        click(login, R.id.login_sure);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the user signed out.
        assertFalse(app.isLogin());

        type(login, R.id.verification_code, Shop.smsCode(phone));
        click(login, R.id.login_sure);
        assertTrue(app.isLogin());
        assertEquals(phone, app.getPhone());
        // A successful SMS sign-in also turns on auto login and closes the screen.
        assertTrue(login.isAutoLogin());
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsSignInRefusesAnUnknownPhone() throws Exception {
        LoginActivity login = Host.start(LoginActivity.class);
        click(login, R.id.queue_buuton);
        type(login, R.id.phone, Shop.newPhone());
        click(login, R.id.send_sms);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // A refused send leaves the button clickable, unlike a successful one.
        assertTrue(login.findViewById(R.id.send_sms).isClickable());
    }

    @Test
    public void thirdPartySignInWithoutItsClientEndsInAToast() {
        LoginActivity login = Host.start(LoginActivity.class);
        // No third-party client is installed here, so each button only shows its not-installed
        // toast and the screen stays open.
        click(login, R.id.weixin);
        assertEquals("您还没有安装微信哦", ShadowToast.getTextOfLatestToast());
        click(login, R.id.qq);
        assertEquals("您还没有安装QQ哦", ShadowToast.getTextOfLatestToast());
        click(login, R.id.weibo);
        assertEquals("您还没有安装微博哦", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindPhoneSignsInAndBindsTheThirdPartyAccount() throws Exception {
        // The extras play a third-party sign-in's answer; nanoTime makes the openid new on each
        // run, so the server has no account for it yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("openid", "wx-" + System.nanoTime()).putExtra("thirdtype", "1")
                .putExtra("nickname", "微信用户").putExtra("profile_image", "https://img.example/a.png");
        BindPhoneActivity bind = Host.start(intent);
        // back is consumed: only cancel or a sign-in closes it
        bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(bind.isFinishing());
        phoneOnScreen(bind);
        // The agreement link opens a web page.
        click(bind, R.id.usage_protocol);
        assertEquals(WebActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        String phone = Shop.newPhone();
        type(bind, R.id.phone, phone);
        click(bind, R.id.login_sure);
        // A phone without a code is refused with the code-required toast.
        assertEquals(bind.getString(R.string.code_unnull), ShadowToast.getTextOfLatestToast());
        // The code is sent first, so the server holds one for this phone.
        click(bind, R.id.send_sms);
        type(bind, R.id.verification_code, Shop.smsCode(phone));
        click(bind, R.id.login_sure);
        assertTrue(app.isLogin());
        assertEquals(phone, app.getPhone());
        // The nickname from the third-party extras becomes the user's nickname.
        assertEquals("微信用户", app.getNickname());
        assertTrue(bind.isFinishing());
        assertTrue(bind.isAutoLogin());
        // the cart tab reloads on the sign-in broadcast, as after LoginActivity's
        boolean heard = false;
        // Every broadcast sent so far is scanned for the sign-in action; one match is enough.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            heard |= "jason.broadcast.action".equals(sent.getAction());
        }
        assertTrue(heard);
        // the third-party account now signs in as that user
        assertEquals(phone, Shop.post("/user/third-login", "type", "1", "tuid", intent.getStringExtra("openid"))
                .getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void registImageScreenCloses() {
        // Cancel alone closes the screen.
        RegistImageAtivity screen = Host.start(RegistImageAtivity.class);
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeThenSignsIn() throws Exception {
        String phone = registered("oldpass1");
        LoginActivity login = Host.start(LoginActivity.class);
        click(login, R.id.forget_password);
        // Host.next gives the screen the forget-password click started.
        Activity forget = Host.next(login);
        assertTrue(forget instanceof ForgetActivity);
        phoneOnScreen(forget);

        type(forget, R.id.phone, phone);
        click(forget, R.id.send_sms);
        type(forget, R.id.verification_code, Shop.smsCode(phone));
        type(forget, R.id.password, "newpass1");
        // Mismatched passwords are refused before their length is checked.
        type(forget, R.id.second_password, "newpass2");
        click(forget, R.id.login_sure);
        assertEquals(forget.getString(R.string.pass_unsame), ShadowToast.getTextOfLatestToast());
        // Matching but 13 characters, over the 12 allowed, so refused and the screen stays open.
        type(forget, R.id.password, "newpass123456");
        type(forget, R.id.second_password, "newpass123456");
        click(forget, R.id.login_sure);
        assertEquals("密码长度为6到12位", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
        // newpass1 has 8 characters, inside 6 to 12, so the reset goes through.
        type(forget, R.id.password, "newpass1");
        type(forget, R.id.second_password, "newpass1");
        click(forget, R.id.login_sure);
        assertTrue(forget.isFinishing());

        // Back on the sign-in screen, which stayed under the reset screen: the old password no
        // longer signs in and the new one does.
        type(login, R.id.phone, phone);
        type(login, R.id.password, "oldpass1");
        click(login, R.id.login_sure);
        assertFalse(app.isLogin());
        type(login, R.id.password, "newpass1");
        click(login, R.id.login_sure);
        assertTrue(app.isLogin());
        assertEquals(phone, app.getPhone());
    }
}
