/*
 * Checks RequestSigner.addSignature and the server's check of its result. The signer adds the
 * common fields and the token to the map, then signs every key and value in key order with MD5.
 * md5 is the reference digest the expected signatures are built with. postAsIs sends a map without
 * signing it again, so a value can be changed after signing.
 */
package com.cylalia.http;

import static org.junit.Assert.assertEquals;

import com.cylalia.host.Shop;
import com.cylalia.view.base.DDApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    /**
     * Digests the UTF-8 bytes and prints each byte as two lowercase hex digits; b & 0xff gives the
     * unsigned value, so a byte of -1 prints as ff.
     */
    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Posts the fields as they are, without signing them again. */
    private static JsonObject postAsIs(String path, Map<String, Object> params) throws Exception {
        // Each value is sent as String.valueOf, so an Integer 2 goes out as "2".
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request request = new Request.Builder().url("https://api.shop.example" + path).post(form.build()).build();
        // Sends synchronously on a plain OkHttpClient and parses the whole body as one JSON
        // object.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    @Test
    public void signsTheSortedParametersTogetherWithTheCommonOnes() throws Exception {
        app.setToken("tok42");
        Map<String, Object> params = new HashMap<>();
        params.put("page", 2);
        params.put("keyword", "戒指");
        // addSignature fills params in place; the signed text is each key followed by its value,
        // in key order, with no separators: channel, keyword, page, platform, token, version.
        RequestSigner.addSignature(app, params);
        assertEquals("tok42", params.get("token"));
        // The signature key is not part of its own signed text.
        assertEquals(md5("channelofficialkeyword戒指page2platformandroidtokentok42version1.0"), params.get("signature"));

        // signed out, the token is sent empty
        app.clearLoginInfo();
        params = new HashMap<>();
        params.put("number", "13900000000");
        RequestSigner.addSignature(app, params);
        assertEquals("", params.get("token"));
        // The empty token still puts its key into the signed text, so "token" is followed directly
        // by "version".
        assertEquals(md5("channelofficialnumber13900000000platformandroidtokenversion1.0"), params.get("signature"));
    }

    @Test
    public void theServerRefusesAParameterChangedAfterSigning() throws Exception {
        Shop.signUp("secret12");
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", "安娜");
        RequestSigner.addSignature(app, params);
        // Changing the value after signing leaves the old signature in place, and the server
        // answers code 10001.
        params.put("nickname", "Bob");
        assertEquals("10001", postAsIs("/user/set-user-info", params).get("code").getAsString());
        // Putting the signed value back makes the same map pass, so the refusal came only from the
        // mismatch.
        params.put("nickname", "安娜");
        assertEquals("0", postAsIs("/user/set-user-info", params).get("code").getAsString());
        // Reading the profile back shows the accepted request really stored the nickname.
        assertEquals("安娜", Shop.post("/user/get-user-info").getAsJsonObject("data").get("nickname").getAsString());
    }
}
