/*
 * Checks that LoginActivity keeps the session in its saved instance state and, when recreated,
 * puts it back into the Application, so VersionUtils.getCommonParams again carries the token. A
 * state saved while signed out leaves the current session as it is.
 */
package com.cylalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cylalia.host.Shop;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.base.DDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest {

    @Test
    public void aRecreatedScreenBringsBackTheSessionWhoseTokenTheRequestsCarry() throws Exception {
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        String phone = Shop.signUp("secret12");
        String token = app.getToken();
        Bundle saved = new Bundle();
        // The bundle gets what the screen saves while signed in.
        Robolectric.buildActivity(LoginActivity.class).setup().saveInstanceState(saved);

        // the system ended the process: the session held by the Application is gone
        app.clearLoginInfo();
        // With the session cleared, the common token is the empty string.
        assertEquals("", VersionUtils.getCommonParams(app).get("token"));
        // Recreating from the saved bundle puts the phone and token back.
        Robolectric.buildActivity(LoginActivity.class).setup(saved);
        assertTrue(app.isLogin());
        assertEquals(phone, app.getPhone());
        assertEquals(token, VersionUtils.getCommonParams(app).get("token"));
        // The server accepts the restored token.
        assertEquals(phone, Shop.post("/user/get-user-info").getAsJsonObject("data").get("phone").getAsString());

        // a state saved while signed out restores nothing
        app.clearLoginInfo();
        Bundle signedOut = new Bundle();
        Robolectric.buildActivity(LoginActivity.class).setup().saveInstanceState(signedOut);
        // A session set by hand after saving; restoring the signed-out state must not wipe it.
        app.setToken(token);
        app.setLogin(true);
        Robolectric.buildActivity(LoginActivity.class).setup(signedOut);
        assertTrue(app.isLogin());
        assertEquals(token, VersionUtils.getCommonParams(app).get("token"));
        // The signed-out bundle recorded isLogin as false.
        assertFalse(signedOut.getBoolean("isLogin"));
    }
}
