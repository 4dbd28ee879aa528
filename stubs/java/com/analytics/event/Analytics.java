// Stand-in for the analytics SDK's event log, which no registry serves: there is no analytics backend here, so events go nowhere.
package com.analytics.event;

import android.content.Context;

public class Analytics {

    public static void sendEventLog(Context context, String event) {
    }
}
