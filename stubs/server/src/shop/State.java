// State of the shop backend stand-in: kept in memory, seeded from shop-data.json.
package shop;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class State {

    /** One registered user; the other parts keep their own data per user id. */
    public static class User {
        public final String id;
        public final String phone;
        public String password = "";
        public String token = "";
        public String nickname;
        public String logo = "";
        public String realname = "";
        public String sex = "";
        public String birthday = "";
        public String constellation = "";
        public String tags = "";
        public String is_member = "0";
        public String login_type = "1";
        /** The user who invited this one (seed data only: no screen sends an inviter), or null. */
        public User inviter;
        /** The pay password as the app sends it (already encrypted there); "" when not set. */
        public String payPassword = "";
        /** Wrong pay passwords in a row; at PAY_TRIES the pay password is locked until it is set again. */
        public int payFails;
        /** Wallet balance in yuan, and its movements, newest first (title, money, time, type). */
        public double balance;
        public final java.util.List<Map<String, Object>> walletDetails = new java.util.ArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }
    }

    public final JsonObject data;
    public final File uploads;
    public final Map<String, User> usersByPhone = new LinkedHashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    /** The SMS codes sent, by phone number; the "SMS" is written to this server's log. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** What each user marked, by kind (e.g. liked goods, collected posts): "kind:userId" -> ids. */
    public final Map<String, java.util.Set<String>> marks = new HashMap<>();
    private int lastId = 1000;

    public java.util.Set<String> marks(String kind, User user) {
        return marks.computeIfAbsent(kind + ":" + user.id, k -> new java.util.LinkedHashSet<>());
    }

    State(File dataFile, File uploads) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.uploads = uploads;
        uploads.mkdirs();
    }

    public static final int PAY_TRIES = 5;

    public boolean payLocked(User user) {
        return user.payFails >= PAY_TRIES;
    }

    /** Checks a pay password: a wrong one counts towards the lock, a right one clears the count. */
    public void checkPayPassword(User user, String given) throws ShopServer.ApiError {
        if (user.payPassword.isEmpty()) {
            throw new ShopServer.ApiError("3", "请先设置支付密码");
        }
        if (payLocked(user)) {
            throw new ShopServer.ApiError("4", "支付密码已锁定，请重新设置");
        }
        if (!user.payPassword.equals(given)) {
            user.payFails++;
            throw new ShopServer.ApiError(payLocked(user) ? "4" : "2",
                    payLocked(user) ? "支付密码已锁定，请重新设置" : "支付密码错误，还可以输入" + (PAY_TRIES - user.payFails) + "次");
        }
        user.payFails = 0;
    }

    /** Moves money in (positive) or out (negative) of the wallet; out needs enough balance. */
    public void walletMove(User user, double money, String title, String type) throws ShopServer.ApiError {
        if (user.balance + money < -0.001) {
            throw new ShopServer.ApiError("5", "余额不足");
        }
        user.balance = Math.round((user.balance + money) * 100) / 100.0;
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("title", title);
        detail.put("money", String.format("%s%.2f", money >= 0 ? "+" : "", money));
        detail.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        detail.put("type", type);
        user.walletDetails.add(0, detail);
    }

    public String nextId(String prefix) {
        return prefix + (++lastId);
    }

    public User register(String phone) {
        User user = new User(nextId(""), phone);
        usersByPhone.put(phone, user);
        return user;
    }

    /** Starts a new session for the user: a fresh token, the old one no longer valid. */
    public String signIn(User user) {
        sessions.remove(user.token);
        user.token = ShopServer.md5(user.id + System.nanoTime());
        sessions.put(user.token, user);
        return user.token;
    }

    /** Sends (logs) a new 6-digit code to the phone. */
    public String sendSms(String phone) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": verification code " + code);
        return code;
    }

    public boolean smsMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    /**
     * The bytes behind a GET path: an uploaded file under /files/, or a picture under /img/NAME.png
     * drawn as one solid colour computed from its name.
     */
    byte[] file(String path) throws Exception {
        if (path.startsWith("/files/")) {
            File file = new File(uploads, new File(path).getName());
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        return null;
    }
}
