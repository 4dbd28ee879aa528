// Stand-in for MagicWindow's Session, which no registry serves: there is no analytics backend here, so it records nothing.
package cn.magicwindow;

import android.app.Activity;
import android.app.Application;

public class Session {

    public static void setAutoSession(Application application) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
