// Stand-in for BGASwipeBackLayout's per-activity helper (kept under its obfuscated name), which no registry serves: never sliding, and going back finishes the activity.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;

public class b {
    private final Activity activity;

    public b(Activity activity) {
        this.activity = activity;
    }

    /** Whether a swipe is in progress. */
    public boolean a() {
        return false;
    }

    /** Goes back: closes the activity. */
    public void c() {
        activity.finish();
    }
}
