/*
 * Detects Home presses from the broadcast sent when system dialogs close, using its "reason"
 * extra. Construct the watcher with a Context, call setListener (which creates the receiver), then
 * register. Call unregister on the same watcher when done.
 */
package com.cylalia.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
    private IntentFilter intentFilter;
    private HomeKeyReceiver receiver;
    private Context context;
    private HomeKeyListener listener;

    public interface HomeKeyListener {
        void onHomePressed();
    }

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        this.receiver = new HomeKeyReceiver();
    }

    /**
     * Does nothing until setListener has created the receiver, so the listener must be set first.
     */
    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unregister() {
        // Removes only the receiver that is currently held, which is the one made by the latest
        // setListener call.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // Only the "homekey" reason notifies the listener. The "recentapps" reason, any
                // other reason and a missing extra are all ignored.
                if (reason != null && listener != null) {
                    if (reason.equals(homeKeyReason)) {
                        listener.onHomePressed();
                    } else if (reason.equals(recentAppsReason)) {
                    }
                }
            }
        }
    }
}
