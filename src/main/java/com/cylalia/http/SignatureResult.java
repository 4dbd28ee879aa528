/*
 * Holds a signature string, which reads "err" until it is set.
 */
package com.cylalia.http;

public class SignatureResult {
    private String signature = "err";

    public String getSignature() {
        return signature;
    }

    public void setSignature(String strTSig) {
        signature = strTSig;
    }
}
