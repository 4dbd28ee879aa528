// Stand-in for MagicWindow's MLinkCallback, which no registry serves: what a routed link runs, given its query parameters.
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map<String, String> paramsMap, Uri uri, Context context);
}
