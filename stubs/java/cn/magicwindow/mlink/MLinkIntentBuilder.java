// Stand-in for MagicWindow's MLinkIntentBuilder, which no registry serves: opens the given screen for a routed link.
package cn.magicwindow.mlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MLinkIntentBuilder {

    public static void buildIntent(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
