// Stand-in for the analytics SDK's AnalyticsConfig, which no registry serves: there is no analytics backend here, so set-up does nothing.
package com.analytics.sdk;

import android.content.Context;

public class AnalyticsConfig {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
