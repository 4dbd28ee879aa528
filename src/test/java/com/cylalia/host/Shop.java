package com.cylalia.host;

import com.cylalia.database.UserDao;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.base.DDApplication;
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

    private static final Random RANDOM = new Random();

    /** A phone number that no earlier test used. */
    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** The last SMS code the server sent to this phone: it writes each one to its log. */
    public static String smsCode(String phone) throws Exception {
        // the server's log lies beside the hosts file the test JVM is given
        Path log = Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("server.log");
        List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
        String mark = "SMS to " + phone + ": verification code ";
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(mark)) {
                return lines.get(i).substring(mark.length()).trim();
            }
        }
        throw new AssertionError("no SMS was sent to " + phone);
    }

    /** Posts a form signed as the app signs it (with the app's session) and gives the answer. */
    public static JsonObject post(String path, String... keysAndValues) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        RequestSigner.addSignature(RuntimeEnvironment.getApplication(), params);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request request = new Request.Builder().url("https://api.app.example" + path).post(form.build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** Registers a new user by SMS code and signs the app in as them, as LoginActivity does. Gives the phone. */
    public static String signUp(String password) throws Exception {
        String phone = newPhone();
        post("/user/send-sms", "number", phone, "type", "1");
        JsonObject data = post("/user/phone-login", "number", phone, "password", PasswordEncryptor.encrypt(password),
                "code", smsCode(phone)).getAsJsonObject("data");
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        app.setToken(data.get("token").getAsString());
        app.setUserId(data.get("user_id").getAsString());
        app.setPhone(data.get("phone").getAsString());
        app.setNickname(data.get("nickname").getAsString());
        app.setIsMember(data.get("is_member").getAsString());
        app.setPassword(data.get("is_password").getAsString());
        app.setLogin(true);
        UserDao.saveUser(app, app);
        return phone;
    }
}
