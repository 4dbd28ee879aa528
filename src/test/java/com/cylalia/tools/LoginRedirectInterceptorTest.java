/*
 * Checks what happens when the server answers code 10002 to a signed request. The app must be
 * signed out, its token cleared and LoginActivity started, while the callback still gets the
 * answer. askUserInfo sends the same signed user-info request the screens send through
 * OkHttpUtils, and it stores the answer code in code.
 */
package com.cylalia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylalia.bean.ProtocolMsg;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.base.DDApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class LoginRedirectInterceptorTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    /**
     * The last answer's code, "error" if the request failed, or null if no callback has run.
     */
    private String code;

    /** Asks for the user's details through the app's client, as the screens do. */
    private void askUserInfo() {
        // Reset so a code left from an earlier call cannot satisfy the next assertion.
        code = null;
        OkHttpUtils.post().url("https://api.shop.example/user/get-user-info")
                .params(RequestSigner.addSignature(app, new HashMap<String, Object>()))
                .build().execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolMsg response, int id) {
                        code = response.getCode();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        code = "error";
                    }
                });
        // Called before returning so the callback has run when the caller reads code.
        Host.pass(1000);
    }

    @Test
    public void anExpiredSessionSignsTheAppOutAndOpensTheSignInScreen() throws Exception {
        Shop.signUp("secret12");
        askUserInfo();
        assertEquals("0", code);
        assertTrue(app.isLogin());
        // A good answer starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server does not hold this token, so it answers as for an ended session.
        app.setToken("a-token-the-server-ended");
        askUserInfo();
        // the caller still gets the answer
        assertEquals("10002", code);
        assertFalse(app.isLogin());
        // The token is null afterwards, not an empty string.
        assertNull(app.getToken());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Started from outside an activity, so FLAG_ACTIVITY_NEW_TASK is set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
