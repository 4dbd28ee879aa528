// Stand-in for ShareSDK, which no registry serves: no platform client is installed here, so every platform it hands out is one without a client.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
