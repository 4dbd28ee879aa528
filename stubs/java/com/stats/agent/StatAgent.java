// Stand-in for the stats SDK's StatAgent, which no registry serves: there is no stats backend here, so events and page visits go nowhere.
package com.stats.agent;

import android.content.Context;

public class StatAgent {

    public static void onEvent(Context context, String event) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
