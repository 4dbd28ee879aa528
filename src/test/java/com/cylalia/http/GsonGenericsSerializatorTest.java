/*
 * Checks that a FastCallback parsing with GsonGenericsSerializator turns a JSON answer into a
 * ProtocolUsetInfo bean and turns a body of another kind into an error. Both callbacks write into
 * the shared outcome field, so each request is followed by Host.pass before outcome is read.
 */
package com.cylalia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylalia.bean.ProtocolUsetInfo;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class GsonGenericsSerializatorTest {

    /**
     * Holds whichever callback fired last, either the parsed bean or the exception; the test casts
     * it to the type it expects.
     */
    private Object outcome;

    /**
     * A fresh callback for each request; each branch only records its argument, so the assertions
     * can run after the wait.
     */
    private FastCallback<ProtocolUsetInfo> callback() {
        return new FastCallback<ProtocolUsetInfo>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolUsetInfo response, int id) {
                outcome = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                outcome = e;
            }
        };
    }

    @Test
    public void theAnswerBecomesTheBeanAndABodyOfAnotherKindAnError() throws Exception {
        String phone = Shop.signUp("secret12");
        // as MineFragment asks for the user's details
        OkHttpUtils.post().url("https://api.shop.example/user/get-user-info")
                .params(RequestSigner.addSignature(RuntimeEnvironment.getApplication(), new HashMap<String, Object>()))
                .build().execute(callback());
        // Called before outcome is read so the callback has had its turn; if it has not run,
        // outcome is still null and the cast gives a null info.
        Host.pass(1000);
        ProtocolUsetInfo info = (ProtocolUsetInfo) outcome;
        assertEquals("0", info.getCode());
        assertEquals(phone, info.getData().getPhone());

        // a page (HTML) where the bean's JSON was expected
        outcome = null;
        // outcome was cleared just before this request, so the bean left from the first request
        // cannot pass the instanceof check.
        OkHttpUtils.get().url("https://api.lender.example/static/faq.html").build().execute(callback());
        Host.pass(1000);
        // String.valueOf(outcome) as the message shows what arrived instead, for example "null" if
        // neither callback ran.
        assertTrue(String.valueOf(outcome), outcome instanceof Exception);
    }
}
