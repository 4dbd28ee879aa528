package com.cylalia.pay;

/**
 * The Alipay client's answer, "key=value" pairs separated by ";"; resultStatus "9000" is paid,
 * "6001" cancelled by the user.
 */
public class PayResult {

    public String resultStatus;

    public PayResult(String result) {
        if (result == null) {
            return;
        }
        for (String pair : result.split(";")) {
            // A later resultStatus pair overwrites an earlier one; without any, or on null input,
            // it stays null.
            if (pair.startsWith("resultStatus=")) {
                resultStatus = pair.substring("resultStatus=".length());
            }
        }
    }
}
