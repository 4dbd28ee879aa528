// Stand-in for the stats SDK's StatsAgent, which no registry serves: there is no stats backend here, so sessions go nowhere.
package com.stats.agent;

import android.content.Context;

public class StatsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
