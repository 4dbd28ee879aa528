package com.cylalia.host;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.cylalia.database.UserDao;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.base.DDApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The tester's side of the shop server (stubs/server): SMS codes from its log, signed posts, a signed-in user. */
public class Shop {

    /** How long the shop takes to ship a paid order and to handle each after-sale step (Orders.SHIP_TIME, STEP). */
    public static final long SHOP_TIME = 15000;

    private static final Random RANDOM = new Random();

    /** A phone number that no earlier test used. */
    public static String newPhone() {
        // "139" then eight zero-padded digits: nextInt gives 0 to 99999999, so 42 becomes
        // 13900000042. A repeat is unlikely but not ruled out.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** The last SMS code the server sent to this phone: it writes each one to its log. */
    public static String smsCode(String phone) throws Exception {
        // the server's log lies beside the hosts file the test JVM is given
        Path log = Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("server.log");
        // The whole log is read again on each call.
        List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
        String mark = "SMS to " + phone + ": verification code ";
        // The search runs from the end, so the newest code for the phone wins.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(mark)) {
                return lines.get(i).substring(mark.length()).trim();
            }
        }
        throw new AssertionError("no SMS was sent to " + phone);
    }

    /** Posts a form signed as the app signs it (with the app's session) and gives the answer. */
    public static JsonObject post(String path, String... keysAndValues) throws Exception {
        // Keys and values alternate; an odd count fails on the last key.
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Signed after the caller's fields are in; the form sends whatever the signer leaves in
        // the map.
        RequestSigner.addSignature(RuntimeEnvironment.getApplication(), params);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Every value is sent in its string form.
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request request = new Request.Builder().url("https://api.app.example" + path).post(form.build()).build();
        // Runs synchronously on the test thread; the body is read whole and must be a JSON object.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** Registers a new user by SMS code and signs the app in as them, as LoginActivity does. Gives the phone. */
    public static String signUp(String password) throws Exception {
        String phone = newPhone();
        // The code is requested first, so the log already holds it when smsCode reads it.
        post("/user/send-sms", "number", phone, "type", "1");
        // The password is sent encrypted by the app's own encryptor.
        JsonObject data = post("/user/phone-login", "number", phone, "password", PasswordEncryptor.encrypt(password),
                "code", smsCode(phone)).getAsJsonObject("data");
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        app.setLogo(data.get("logo").getAsString());
        app.setNickname(data.get("nickname").getAsString());
        app.setUserId(data.get("user_id").getAsString());
        app.setLoginType(data.get("login_type").getAsString());
        app.setPhone(data.get("phone").getAsString());
        app.setToken(data.get("token").getAsString());
        app.setIsMember(data.get("is_member").getAsString());
        app.setPassword(data.get("is_password").getAsString());
        app.setLogin(true);
        // setAutoLogin(true): the screens read it through isAutoLogin()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AUTO_LOGIN_JWELRY", true).commit();
        UserDao.saveUser(app, app);
        return phone;
    }

    /** Signs the app out as SettingActivity does: the session and the auto sign-in go. */
    public static void signOut() {
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        app.clearLoginInfo();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AUTO_LOGIN_JWELRY", false).commit();
    }

    /** Sets the signed-in user's pay password, as SetPayPasswordActivity does. */
    public static void payPassword(String password) throws Exception {
        // The test fails unless the shop answers code "0"; the app's own flag is then set to "0"
        // to match.
        assertEquals("0", post("/v2/set-accoun/set-account-password", "password", PasswordEncryptor.encrypt(password), "type", "3")
                .get("code").getAsString());
        ((DDApplication) RuntimeEnvironment.getApplication()).setPassword("0");
    }

    /** Puts money (in cents) into the signed-in user's wallet: a recharge the payment service reports paid. */
    public static void recharge(long cents) throws Exception {
        // The amount goes in cents as given; the notify marks that recharge as paid.
        String order = post("/v2/recharge/recharge", "amount", String.valueOf(cents)).get("orderid").getAsString();
        post("/v2/recharge/notify", "out_trade_no", order, "trade_status", "TRADE_SUCCESS");
    }

    /** The money in the signed-in user's wallet, as the shop shows it. */
    public static String balance() throws Exception {
        return post("/v1/wallet/get-wallet-info").get("money").getAsString();
    }

    /** Adds an address in Shanghai for the signed-in user (the first one is the default) and gives its id. */
    public static String addAddress(String name) throws Exception {
        return post("/expressaddress/crud-address", "type", "1", "express_name", name, "express_tel", "13800000000",
                "province_id", "上海市", "city_id", "上海市", "area_id", "徐汇区", "express_address", "漕溪北路1号")
                .getAsJsonObject("data").get("express_id").getAsString();
    }

    /** Orders one of a SKU as SubmitOrderActivity does (opening the membership with it when asked) and gives the order's id. */
    public static String order(String sku, String addressId, boolean openMember) throws Exception {
        JsonObject confirm = post("/v1/place-order/confirm-order-details", "type", "2", "object_id", sku, "buy_number", "1");
        // The shop's confirmed price, plus the membership fee when opening it, so the committed
        // amount equals the shop's own sum.
        long amount = confirm.getAsJsonArray("data").get(0).getAsJsonObject().get("real_money").getAsLong()
                + (openMember ? confirm.get("member_money").getAsLong() : 0);
        return post("/v1/place-order/commit-order", "type", "2", "object_id", sku, "buy_number", "1", "amount", String.valueOf(amount),
                "express_id", addressId, "is_open_m", openMember ? "1" : "0").getAsJsonObject("data").get("orderid").getAsString();
    }

    /** Pays an order from the wallet, as PayOrderActivity does once the pay password is given. */
    public static void pay(String order) throws Exception {
        // The test fails on any answer code other than 10005.
        assertEquals("10005", post("/v1/place-order/pay-order", "orderid", order, "pay_type", "3").get("code").getAsString());
    }

    /** The order's details as the shop gives them. */
    public static JsonObject details(String order) throws Exception {
        return post("/v1/shop-my-order/get-my-order-details", "orderid", order);
    }

    /** The order's first item (its after-sales go by the item's id). */
    public static JsonObject item(String order) throws Exception {
        // Only the first entry of data and its first item are used; an order with no items throws.
        return details(order).getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("baby_data").get(0).getAsJsonObject();
    }

    public static String itemId(String order) throws Exception {
        return item(order).get("zizi_order_id").getAsString();
    }

    /** Waits (real time) until the shop has moved on from what was done at that time (see SHOP_TIME). */
    public static void awaitShop(long since) throws InterruptedException {
        // The deadline is since + SHOP_TIME + 1 s of margin. With since at 0 ms and now at 4000
        // ms, it sleeps 12000 ms; past the deadline it does not wait.
        long wait = since + SHOP_TIME + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }

    /** Whether the signed-in user likes the goods. */
    public static boolean liked(String goodsId) throws Exception {
        // Only the list the shop gives for num 0 is searched.
        for (JsonElement e : post("/mylike/get-like-list", "num", "0").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
                return true;
            }
        }
        return false;
    }
}
