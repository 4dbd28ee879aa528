/*
 * OkHttp interceptor that checks each response for an expired session and sends the user back to
 * login. intercept proceeds with the request and reads the whole body as text. It parses HTTP 200
 * bodies into a ProtocolMsg kept in lastMsg. If that message's code marks the session as expired,
 * it calls logoutAndRedirect, which clears stored login state and starts LoginActivity. The
 * response is returned whether or not parsing worked.
 */
package com.cylalia.tools;

import android.content.Context;
import android.content.Intent;

import com.cylalia.bean.ProtocolMsg;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.base.DDApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LoginRedirectInterceptor implements Interceptor {
    private static final Charset utf8Charset = Charset.forName("UTF-8");
    private Context context;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Message from the latest intercept call. It is reset to null at the start of each call, so a
     * failed parse never acts on an older response.
     */
    private ProtocolMsg lastMsg = null;
    private DDApplication app;

    public LoginRedirectInterceptor(Context context) {
        this.context = context;
        app = (DDApplication) context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        lastMsg = null;
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        try {
            BufferedSource source = responseBody.source();
            // Buffers the entire body, then reads a clone of the buffer, so the body itself stays
            // unread and the caller can still consume it.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = utf8Charset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(utf8Charset);
            }
            String jsonString = buffer.clone().readString(charset);
            LogUtil.logInfo("info", jsonString);
            if (!StringUtils.isEmpty(jsonString)) {
                // Only HTTP 200 bodies are parsed. A body Gson cannot parse throws here, and the
                // empty catch below leaves lastMsg null, so no logout happens.
                if (response.code() == HttpURLConnection.HTTP_OK) {// 请求成功
                    lastMsg = gson.fromJson(jsonString, ProtocolMsg.class);
                    LogUtil.logInfo("response", "code" + lastMsg.getCode());
                }
            }
        } catch (Exception e) {
        }
        if (lastMsg != null && isSessionExpired(lastMsg.getCode())) {
            // 退出登录
            logoutAndRedirect();
        }
        return response;
    }

    /**
     * 判断session过期
     *
     * @param code
     * @return true:过期,false:有效
     */
    private boolean isSessionExpired(String code) {
        try {
            // "10002" is the only code treated as expired. A null code throws inside the try and
            // counts as valid.
            if (code.equals("10002")) {
                // 需要重新登录
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 退出到登陆界面
     */
    public void logoutAndRedirect() {
        // Reads lastMsg, so it expects a message set by intercept. If lastMsg is null, the
        // exception is caught after login info and the auto-login flag were already cleared, and
        // no screen opens.
        try {
            app.clearLoginInfo();
            SharedPrefsUtils.saveBoolean(context, "AUTO_LOGIN_JWELRY", false);
            Intent intent = new Intent(context, LoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
            // not an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("10002", lastMsg.getCode());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
