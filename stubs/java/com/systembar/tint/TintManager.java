// Stand-in for the SystemBarTint-style TintManager (com.systembar.tint; BaseFragment's com.tint.statusbar import points here), which no registry serves: colours the window's status and navigation bars through Window on API 21+.
package com.systembar.tint;

import android.app.Activity;
import android.os.Build;

public class TintManager {
    private final Activity activity;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;

    public TintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(res));
        }
    }

    public void setNavigationBarTintResource(int res) {
        if (navigationBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(res));
        }
    }
}
