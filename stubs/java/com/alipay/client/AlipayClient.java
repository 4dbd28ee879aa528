// Stand-in for the Alipay payment client, a billing service not served here: every order is answered as cancelled by the user.
package com.alipay.client;

import android.app.Activity;

public class AlipayClient {

    // "9000" paid, "6001" cancelled by the user; anything else failed
    private static String resultStatus = "6001";

    // For tests only: the status the next payments answer with
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    // Pays the order string the server signed; answers "resultStatus=<status>"
    public static String pay(Activity activity, String orderString) {
        return "resultStatus=" + resultStatus;
    }
}
