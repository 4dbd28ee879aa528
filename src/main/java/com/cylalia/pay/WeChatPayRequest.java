/*
 * A Builder collects the order fields under the names the WeChat client takes, and build wraps
 * them. send then hands them to WeChatPayClient with the app id and turns its result code into a
 * broadcast.
 */
package com.cylalia.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.pay.WeChatPayClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A WeChat payment of an order the server prepaid. Its answer goes out as the local broadcast
 * "wxpay" with int extra "errCode" (0 paid, -2 cancelled, else failed).
 */
public class WeChatPayRequest {

    /**
     * This is the Builder's own map, not a copy, so setter calls made after build still change a
     * request already built.
     */
    private final Map<String, String> fields;

    private WeChatPayRequest(Map<String, String> fields) {
        this.fields = fields;
    }

    /**
     * The broadcast goes through the activity's LocalBroadcastManager, so only receivers
     * registered locally in this app hear it.
     */
    public void send(final Activity activity, String wxAppId) {
        WeChatPayClient.pay(activity, wxAppId, fields, new WeChatPayClient.Listener() {
            @Override
            public void onResult(int errCode) {
                Intent intent = new Intent("wxpay");
                intent.putExtra("errCode", errCode);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        });
    }

    public static class Builder {
        /**
         * Insertion-ordered, so fields reach the client in the order the setters ran. Setting a
         * field twice keeps the later value in the first position.
         */
        private final Map<String, String> fields = new LinkedHashMap<>();

        public Builder setAppId(String appId) {
            fields.put("appid", appId);
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            fields.put("partnerid", partnerId);
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            fields.put("prepayid", prepayId);
            return this;
        }

        public Builder setPackageValue(String packageValue) {
            fields.put("package", packageValue);
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            fields.put("noncestr", nonceStr);
            return this;
        }

        public Builder setTimeStamp(String timeStamp) {
            fields.put("timestamp", timeStamp);
            return this;
        }

        public Builder setSign(String sign) {
            fields.put("sign", sign);
            return this;
        }

        public WeChatPayRequest build() {
            return new WeChatPayRequest(fields);
        }
    }
}
