// Stand-in for the analytics SDK's StatService, which no registry serves: there is no analytics backend here, so events go nowhere.
package com.analytics.stat;

import android.content.Context;

public class StatService {

    public static void onEvent(Context context, String event) {
    }
}
