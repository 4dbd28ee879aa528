// Stand-in for the Baidu map SDK's initializer, which no registry serves: the app only converts coordinates, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Empty here, unlike Baidu's, which sets up the map SDK.
     */
    public static void initialize(Context context) {
    }
}
