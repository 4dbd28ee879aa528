// Stand-in for JPush's JPushInterface, which no registry serves: there is no push service here, so set-up does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
