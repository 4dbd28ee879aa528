// Stand-in for the WeChat Pay client, a billing service not served here: every request is answered as cancelled by the user.
package com.tencent.mm.pay;

import android.content.Context;

import java.util.Map;

public class WeChatPayClient {

    public interface Listener {
        // 0 paid, -2 cancelled by the user; anything else failed
        void onResult(int errCode);
    }

    private static int errCode = -2;

    // For tests only: the code the next payments answer with
    public static void setErrCode(int code) {
        errCode = code;
    }

    // Pays the prepaid order the server set up; request holds its signed fields
    public static void pay(Context context, String appId, Map<String, String> request, Listener listener) {
        listener.onResult(errCode);
    }
}
