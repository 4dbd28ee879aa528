/*
 * Shared Intent extra keys, one extra value and request/result codes, so the writer and the reader
 * of an extra use the same string or number. None are final, so any code can reassign them.
 */
package com.cylalia.tools;

public class IntentExtras {

    public static int intentRequestCode = 351;

    public static String productKey = "product";

    public static String goRefundTypeKey = "gorefundtype";

    public static String typeOneValue = "1";

    public static String walletMoneyKey = "wallet_money";

    public static int intentResultCode = 807;

    public static String bannerIdKey = "banner_id";

    public static String bannerNameKey = "banner_name";

    public static String payPasswordKey = "paypassword";

    public static String setPayPasswordKey = "setpaypassword";

}
