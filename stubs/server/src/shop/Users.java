// Users: sign-up and sign-in by phone, SMS codes, profile, uploads, addresses, pay password, messages,
// invited friends, and the app-wide answers (splash ad, version check, the /static/ help pages).
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Users {

    private static State state;
    /** Each user's messages, newest first (content, created_at). */
    private static final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    /** Each user's delivery addresses, newest first. */
    private static final Map<String, List<Map<String, Object>>> addresses = new HashMap<>();
    /** Third-party accounts bound to a phone by BindPhoneActivity: "type:tuid" -> user. */
    private static final Map<String, State.User> thirdUsers = new HashMap<>();
    /** Push device tokens as the app reports them -> user id ("" for a guest). */
    private static final Map<String, String> deviceTokens = new HashMap<>();
    /** Users whose pay password was just checked, so they may change it (type "2"). */
    private static final Set<String> payChecked = new HashSet<>();

    static void register(Map<String, ShopServer.Api> routes, State state) {
        Users.state = state;
        writeVersionFile();

        routes.put("/add-token/add-tokens", r -> {
            State.User user = r.userOrNull();
            deviceTokens.put(r.need("device_tokens", "设备标识"), user == null ? "" : user.id);
            return null;
        });
        routes.put("/user/send-sms", r -> {
            String phone = phone(r.need("number", "手机号"));
            boolean known = state.usersByPhone.containsKey(phone);
            String type = r.p("type");
            // "1" registers, "4" binds a third-party account (new or known phone); the rest need an account
            if (type.equals("1") && known) {
                throw new ShopServer.ApiError("1", "该手机号已注册，请直接登录");
            }
            if (!type.equals("1") && !type.equals("4") && !known) {
                throw new ShopServer.ApiError("1", "该手机号未注册");
            }
            state.sendSms(phone);
            return map("msg", "验证码已发送", "data", map("time", "60"));
        });
        routes.put("/user/phone-login", r -> {
            String phone = phone(r.need("number", "手机号"));
            String code = r.p("code");
            State.User user = state.usersByPhone.get(phone);
            if (!code.isEmpty()) {
                if (!state.smsMatches(phone, code)) {
                    throw new ShopServer.ApiError("1", "验证码错误");
                }
                state.smsCodes.remove(phone);
                // a code for an unknown phone was sent for registration (RegistActivity) or binding
                // (BindPhoneActivity): this sign-in creates the account
                if (user == null) {
                    user = state.register(phone);
                    user.password = r.p("password");
                    if (!r.p("nickname").isEmpty()) {
                        user.nickname = r.p("nickname");
                    }
                    user.logo = r.p("headurl");
                    message(user, "注册成功", state.data.getAsJsonObject("register").get("welcome").getAsString());
                }
                if (!r.p("tuid").isEmpty()) {
                    thirdUsers.put(r.p("thirdtype") + ":" + r.p("tuid"), user);
                }
            } else if (user == null) {
                throw new ShopServer.ApiError("1", "该手机号未注册");
            } else if (user.password.isEmpty() || !user.password.equals(r.p("password"))) {
                throw new ShopServer.ApiError("1", "手机号或密码错误");
            }
            state.signIn(user);
            return map("msg", "登录成功", "data", login(user));
        });
        routes.put("/user/third-login", r -> {
            State.User user = thirdUsers.get(r.p("type") + ":" + r.need("tuid", "第三方账号"));
            if (user == null) {
                return map("code", "2", "msg", "请先绑定手机号");
            }
            state.signIn(user);
            return map("msg", "登录成功", "data", login(user));
        });
        routes.put("/v1/user-register/is-register", r -> state.data.getAsJsonObject("register").get("open").getAsBoolean()
                ? map("code", "1", "msg", "请用手机号注册") : map("msg", "暂未开放注册"));
        routes.put("/user/forget-password", r -> {
            String phone = phone(r.need("number", "手机号"));
            State.User user = state.usersByPhone.get(phone);
            if (user == null) {
                throw new ShopServer.ApiError("1", "该手机号未注册");
            }
            if (!state.smsMatches(phone, r.need("code", "验证码"))) {
                throw new ShopServer.ApiError("1", "验证码错误");
            }
            state.smsCodes.remove(phone);
            user.password = r.need("password", "新密码");
            // the old session ends: the app signs in again with the new password
            state.sessions.remove(user.token);
            return map("msg", "密码已重置，请重新登录");
        });
        routes.put("/user/get-user-info", r -> map("data", info(r.user())));
        routes.put("/user/set-user-info", r -> {
            State.User user = r.user();
            // the app sends "" for every field it does not change
            if (!r.p("nickname").trim().isEmpty()) {
                user.nickname = r.p("nickname").trim();
            }
            if (!r.p("head_image").isEmpty()) {
                user.logo = r.url("/files/" + new File(r.p("head_image")).getName());
            }
            if (!r.p("realname").isEmpty()) {
                user.realname = r.p("realname");
            }
            if (!r.p("sex").isEmpty()) {
                user.sex = r.p("sex");
            }
            if (!r.p("birthday").isEmpty()) {
                user.birthday = r.p("birthday");
            }
            if (!r.p("constellation").isEmpty()) {
                user.constellation = r.p("constellation");
            }
            if (!r.p("tags").isEmpty()) {
                user.tags = r.p("tags");
            }
            return map("msg", "保存成功", "data", info(user));
        });
        routes.put("/api/upload-file", r -> {
            List<String> urls = saveFiles(r);
            if (urls.isEmpty()) {
                throw new ShopServer.ApiError("1", "请选择图片");
            }
            String url = urls.get(0);
            return map("data", map("url", url, "filename", url.substring(url.lastIndexOf('/') + 1)));
        });
        routes.put("/v1/upload-image/upload-images-file", Users::uploadImages);

        routes.put("/expressaddress/get-address-list", r -> map("data", addresses(r.user())));
        routes.put("/expressaddress/crud-address", r -> {
            List<Map<String, Object>> list = addresses(r.user());
            String type = r.p("type");
            Map<String, Object> address = null;
            for (Map<String, Object> a : list) {
                if (a.get("express_id").equals(r.p("express_id"))) {
                    address = a;
                }
            }
            if (type.equals("1")) {
                address = map("express_id", state.nextId(""));
                list.add(0, address);
            } else if (address == null) {
                throw new ShopServer.ApiError("1", "地址不存在");
            }
            if (type.equals("1") || type.equals("2")) {
                String province = r.need("province_id", "所在地区");
                String city = r.p("city_id");
                String area = r.p("area_id");
                String detail = r.need("express_address", "详细地址");
                address.put("express_name", r.need("express_name", "收货人"));
                address.put("express_tel", r.need("express_tel", "手机号"));
                address.put("express_address", detail);
                address.put("address", province + city + area + detail);
                address.put("province_ID", province);
                address.put("city_ID", city);
                address.put("area_ID", area);
                address.put("freight_fee", state.data.get("freight").getAsString());
                address.put("default_address", "0");
                if (r.p("default_address").equals("1") || list.size() == 1) {
                    makeDefault(list, address);
                }
                return map("msg", "保存成功", "data", address);
            }
            if (type.equals("3")) {
                list.remove(address);
                if (!list.isEmpty() && "1".equals(address.get("default_address"))) {
                    makeDefault(list, list.get(0));
                }
                return map("msg", "删除成功");
            }
            if (type.equals("4")) {
                makeDefault(list, address);
                return map("msg", "已设为默认地址");
            }
            throw new ShopServer.ApiError("1", "操作类型错误");
        });

        routes.put("/v2/set-accoun/get-lock", r -> {
            State.User user = r.user();
            return state.payLocked(user) ? map("code", "1", "msg", LOCKED) : map("msg", "未锁定");
        });
        routes.put("/v2/book/get-password-state", r -> {
            State.User user = r.user();
            if (user.payPassword.isEmpty()) {
                return map("code", "2", "msg", "请先设置支付密码");
            }
            if (state.payLocked(user)) {
                return map("code", "1", "msg", LOCKED);
            }
            return map("card_state", cardState(user));
        });
        routes.put("/v2/set-accoun/send-code", r -> {
            state.sendSms(r.user().phone);
            return map("msg", "验证码已发送", "data", map("time", "60"));
        });
        routes.put("/v2/set-accoun/set-account-password", r -> {
            State.User user = r.user();
            String password = r.need("password", "支付密码");
            switch (r.p("type")) {
                case "3": // first setting
                    if (!user.payPassword.isEmpty()) {
                        throw new ShopServer.ApiError("1", "已设置支付密码");
                    }
                    break;
                case "2": // change, right after the old one was checked
                    if (!payChecked.remove(user.id)) {
                        throw new ShopServer.ApiError("1", "请先验证原支付密码");
                    }
                    break;
                case "1": // forgotten: with the code sent by /v2/set-accoun/send-code
                    if (!state.smsMatches(user.phone, r.need("code", "验证码"))) {
                        throw new ShopServer.ApiError("1", "验证码错误");
                    }
                    state.smsCodes.remove(user.phone);
                    break;
                default:
                    throw new ShopServer.ApiError("1", "操作类型错误");
            }
            user.payPassword = password;
            user.payFails = 0;
            return map("msg", "支付密码设置成功");
        });
        routes.put("/v2/set-accoun/check-account-password", r -> {
            State.User user = r.user();
            try {
                state.checkPayPassword(user, r.p("password"));
            } catch (ShopServer.ApiError e) {
                if (e.code.equals("3")) {
                    throw e;
                }
                // the app reads "2" with the tries left in number; 0 sends it to the lock screen
                return map("code", "2", "msg", e.getMessage(), "number", String.valueOf(State.PAY_TRIES - user.payFails));
            }
            payChecked.add(user.id);
            return map("msg", "验证成功", "number", String.valueOf(State.PAY_TRIES));
        });
        routes.put("/v2/home/check-code", r -> {
            r.user();
            if (!state.smsMatches(r.need("phone", "手机号"), r.need("code", "验证码"))) {
                throw new ShopServer.ApiError("1", "验证码错误");
            }
            return map("msg", "验证成功");
        });

        routes.put("/push/get-news-list", r -> {
            // MessageListActivity adds "data" whatever the code: an expired session answers an empty list
            if (r.userOrNull() == null) {
                return map("code", "10002", "msg", "登录已过期，请重新登录", "next", "0", "data", new ArrayList<>());
            }
            List<Map<String, Object>> all = messages.computeIfAbsent(r.user().id, k -> new ArrayList<>());
            int from = Math.min(all.size(), Math.max(0, parseInt(r.p("num"))));
            int to = Math.min(all.size(), from + 20);
            return map("msg", "", "next", to < all.size() ? "1" : "0", "data", new ArrayList<>(all.subList(from, to)));
        });
        routes.put("/v1/friendls/get-friends-detail", r -> {
            // type "" every friend the user invited, "2" those who are members now, "3" the others; 20 from num
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.User friend : friends(r.user())) {
                if (r.p("type").isEmpty() || r.p("type").equals("2") == memberFlag(friend).equals("0")) {
                    list.add(friend(friend));
                }
            }
            int from = Math.min(list.size(), Math.max(0, parseInt(r.p("num"))));
            return map("notes", state.data.getAsJsonObject("notes").get("friends").getAsString(),
                    "data", new ArrayList<>(list.subList(from, Math.min(list.size(), from + 20))));
        });
        routes.put("/v2/award/get-award-list", r -> {
            // "1" everyone whose membership earned the user a reward, "2" the user's friends,
            // "3" the user's own invitees among the first, "4" the invitees' invitees among them
            State.User user = r.user();
            String type = r.p("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.User from : type.equals("2") ? friends(user) : Wallet.rewardsFrom(user)) {
                if (!type.equals("3") && !type.equals("4") || type.equals("3") == (from.inviter == user)) {
                    list.add(friend(from));
                }
            }
            return map("notes", state.data.getAsJsonObject("notes").get("award").getAsString(), "data", list);
        });

        routes.put("/check/check-version", r -> {
            JsonObject version = state.data.getAsJsonObject("version");
            String newest = version.get("name").getAsString();
            // an app that names no version (none in its manifest) is not asked to update
            boolean older = !r.p("version").isEmpty() && compareVersions(newest, r.p("version")) > 0;
            return map("data", map(
                    "is_update", older ? (version.get("force").getAsBoolean() ? "1" : "2") : "3",
                    "apk_android_url", r.url("/files/" + version.get("file").getAsString()),
                    "title", version.get("title").getAsString(),
                    "content", version.get("content").getAsString(),
                    "service_tel", version.get("service_tel").getAsString()));
        });
        routes.put("/check/share-callback", r -> {
            // type "1" a goods id, "2" a web page's URL; kept for a signed-in user
            State.User user = r.userOrNull();
            if (user != null) {
                state.marks("share", user).add(r.p("type") + ":" + r.need("data", "分享内容"));
            }
            return map("msg", "分享成功");
        });
        routes.put("/v2/adv/get-adv-data", r -> {
            JsonObject adv = state.data.getAsJsonObject("adv");
            String url = adv.get("url").getAsString();
            return map("state", adv.get("state").getAsString(),
                    "adv_image", r.url("/img/" + adv.get("image").getAsString()),
                    "adv_url", url.startsWith("/") ? r.url(url) : url);
        });
    }

    /**
     * The seed data's users (after the other parts are set up): who invited whom, the memberships
     * they bought and the rewards those earned their inviters.
     */
    static void seed() throws ShopServer.ApiError {
        for (JsonElement e : state.data.getAsJsonArray("users")) {
            State.User user = state.register(e.getAsJsonObject().get("phone").getAsString());
            user.nickname = e.getAsJsonObject().get("nickname").getAsString();
            user.password = e.getAsJsonObject().has("password") ? e.getAsJsonObject().get("password").getAsString() : "";
        }
        for (JsonElement e : state.data.getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject();
            State.User user = state.usersByPhone.get(seed.get("phone").getAsString());
            if (seed.has("inviter")) {
                user.inviter = state.usersByPhone.get(seed.get("inviter").getAsString());
            }
            if (seed.has("member_level_id")) {
                Wallet.seedMember(user, seed.get("member_level_id").getAsString());
            }
            for (JsonElement reward : seed.has("rewards") ? seed.getAsJsonArray("rewards") : new JsonArray()) {
                Wallet.reward(user, state.usersByPhone.get(reward.getAsJsonObject().get("from").getAsString()),
                        reward.getAsJsonObject().get("money").getAsDouble());
            }
        }
    }

    /** Adds a message to the user's message list (MessageListActivity). */
    public static void message(State.User user, String title, String text) {
        messages.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, map("content", title + "：" + text,
                "created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
    }

    /** One of the user's delivery addresses by its express_id, or null. */
    public static Map<String, Object> address(State.User user, String expressId) {
        for (Map<String, Object> a : addresses(user)) {
            if (a.get("express_id").equals(expressId)) {
                return a;
            }
        }
        return null;
    }

    /** A /static/ page (the app's WebView help texts) from the seed data's "pages", or null. */
    static byte[] page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JsonObject pages = state.data.getAsJsonObject("pages");
        if (!pages.has(name)) {
            return null;
        }
        JsonObject page = pages.getAsJsonObject(name);
        String title = html(page.get("title").getAsString());
        StringBuilder body = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
        for (String line : page.get("text").getAsString().split("\n")) {
            body.append("<p>").append(html(line)).append("</p>");
        }
        return body.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The lock text, as State.checkPayPassword gives it. */
    static final String LOCKED = "支付密码已锁定，请重新设置";

    private static Map<String, Object> login(State.User user) {
        return map("logo", user.logo, "nickname", user.nickname, "user_id", user.id, "login_type", user.login_type,
                "phone", user.phone, "token", user.token, "is_member", memberFlag(user), "is_password", payState(user),
                "coin", String.format("%.2f", user.balance));
    }

    /** The users this one invited, in the order they joined. */
    private static List<State.User> friends(State.User user) {
        List<State.User> list = new ArrayList<>();
        for (State.User u : state.usersByPhone.values()) {
            if (u.inviter == user) {
                list.add(u);
            }
        }
        return list;
    }

    /** A row of the friends and award lists (ProtocolFriendsCircle.Data). */
    private static Map<String, Object> friend(State.User user) {
        return map("username", user.nickname, "is_member", memberFlag(user));
    }

    private static Map<String, Object> info(State.User user) throws ShopServer.ApiError {
        List<State.User> friends = friends(user);
        int members = 0;
        for (State.User friend : friends) {
            members += memberFlag(friend).equals("0") ? 1 : 0;
        }
        List<String> mine = Arrays.asList(user.tags.split(","));
        List<Map<String, Object>> tags = new ArrayList<>();
        for (JsonElement tag : state.data.getAsJsonArray("userTags")) {
            tags.add(map("name", tag.getAsString(), "state", mine.contains(tag.getAsString()) ? "1" : "0"));
        }
        return map("id", user.id, "head_image", user.logo, "nickname", user.nickname, "phone", user.phone,
                "realname", user.realname, "sex", user.sex, "birthday", user.birthday, "constellation", user.constellation,
                "is_password", payState(user), "is_member", memberFlag(user),
                "is_profit", Wallet.rewardBalance(user) > 0.005 ? "1" : "0", "friend_all", String.valueOf(friends.size()),
                "friend_is_buy", String.valueOf(members), "friend_not_buy", String.valueOf(friends.size() - members), "tags", tags);
    }

    /** The app's is_password: "0" when a pay password is set, "1" when not. */
    private static String payState(State.User user) {
        return user.payPassword.isEmpty() ? "1" : "0";
    }

    /**
     * BankCardListActivity's card_state: "1" identity certified (a card may be bound), "2" the
     * certification failed (its screen opens again), "3" never certified (a prompt first).
     */
    private static String cardState(State.User user) {
        Map<String, String> credit = Wallet.credits.get(user.id);
        return credit == null ? "3" : "1".equals(credit.get("state")) ? "1" : "2";
    }

    /** The app's is_member: "0" a member now (Wallet.memberState also brings user.is_member up to date), "1" not. */
    private static String memberFlag(State.User user) {
        return "0".equals(Wallet.memberState(user)) ? "0" : "1";
    }

    /** Pictures uploaded for a post, an evaluation or a refund: their names and URLs. */
    static Object uploadImages(ShopServer.Request r) throws ShopServer.ApiError {
        List<String> urls = saveFiles(r);
        if (urls.isEmpty()) {
            throw new ShopServer.ApiError("1", "请选择图片");
        }
        // the names are what the app sends back later; each is served at /files/<name>
        List<String> names = new ArrayList<>();
        for (String url : urls) {
            names.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return map("data", map("name", names, "url", urls));
    }

    private static List<String> saveFiles(ShopServer.Request r) throws ShopServer.ApiError {
        r.user();
        try {
            return r.saveFiles();
        } catch (Exception e) {
            throw new ShopServer.ApiError("1", "上传失败");
        }
    }

    static List<Map<String, Object>> addresses(State.User user) {
        return addresses.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private static void makeDefault(List<Map<String, Object>> list, Map<String, Object> address) {
        for (Map<String, Object> a : list) {
            a.put("default_address", a == address ? "1" : "0");
        }
    }

    private static String phone(String number) throws ShopServer.ApiError {
        if (!number.matches("1\\d{10}")) {
            throw new ShopServer.ApiError("1", "请输入正确的手机号");
        }
        return number;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares dotted version names part by part, e.g. "1.10.0" is newer than "1.9". */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = parseInt(i < x.length ? x[i] : "0") - parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The package /check/check-version names, generated into the uploads folder so /files/ serves it. */
    private static void writeVersionFile() {
        JsonObject version = state.data.getAsJsonObject("version");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(state.uploads, version.get("file").getAsString())))) {
            zip.putNextEntry(new ZipEntry("release-notes.txt"));
            zip.write((version.get("title").getAsString() + "\n" + version.get("content").getAsString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
