/*
 * Walks a new phone number through registration by SMS code, then signs out and back in with the
 * password. Shop supplies the number and reads back the code the server sent, so the test types
 * exactly what a user would. Sign-in state is checked on DDApplication and in the local user
 * database. A wrong password must leave the user signed out.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cylalia.R;
import com.cylalia.database.UserDao;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.base.DDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUpAndSignInTest {

    @Test
    public void signUpBySmsCodeThenSignInWithThePassword() throws Exception {
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        LoginActivity login = Host.start(LoginActivity.class);
        login.findViewById(R.id.regist_buuton).performClick();
        Host.pass(1000);
        Activity regist = Host.next(login);
        assertTrue(regist instanceof RegistActivity);

        String phone = Shop.newPhone();
        type(regist, R.id.phone, phone);
        regist.findViewById(R.id.send_sms).performClick();
        Host.pass(1000);
        // The code is read only after send_sms and a second's wait, by which time the server has
        // issued it.
        type(regist, R.id.verification_code, Shop.smsCode(phone));
        type(regist, R.id.password, "secret12");
        type(regist, R.id.second_password, "secret12");
        regist.findViewById(R.id.login_sure).performClick();
        Host.pass(1000);
        assertTrue(app.isLogin());
        assertEquals(phone, app.getPhone());
        // The new user is also stored locally, as the first row UserDao returns.
        assertEquals(phone, UserDao.getUsers(app).get(0).getPhone());
        assertTrue(regist.isFinishing());

        Shop.signOut();
        assertFalse(app.isLogin());
        login = Host.start(LoginActivity.class);
        type(login, R.id.phone, phone);
        // A wrong password leaves the app signed out. The same login screen is then reused for the
        // right password.
        type(login, R.id.password, "wrong-one");
        login.findViewById(R.id.login_sure).performClick();
        Host.pass(1000);
        assertFalse(app.isLogin());
        type(login, R.id.password, "secret12");
        login.findViewById(R.id.login_sure).performClick();
        Host.pass(1000);
        assertTrue(app.isLogin());
        assertTrue(login.isFinishing());
    }
}
