// Stand-in for MagicWindow's mLink API, which no registry serves: routes a link to the callback registered under its key (the link's host), else to the default one.
package cn.magicwindow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.magicwindow.mlink.MLinkCallback;
import cn.magicwindow.mlink.YYBCallback;

import java.util.HashMap;
import java.util.Map;

public class MLinkAPI {
    private static final Map<String, MLinkCallback> callbacks = new HashMap<String, MLinkCallback>();
    private static MLinkCallback defaultCallback;

    private final Context context;

    MLinkAPI(Context context) {
        this.context = context;
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void router(Uri uri) {
        route(context, uri);
    }

    public void router(Activity activity, Uri uri) {
        route(activity, uri);
    }

    private static void route(Context context, Uri uri) {
        MLinkCallback callback = callbacks.get(uri.getHost());
        if (callback == null) callback = defaultCallback;
        if (callback == null) return;
        Map<String, String> params = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        callback.execute(params, uri, context);
    }

    /** No app store (YingYongBao) hand-over exists here, so the check fails. */
    public void checkYYB(Activity activity, YYBCallback callback) {
        callback.onFailed(activity);
    }
}
