// Stand-in for MagicWindow's YYBCallback, which no registry serves: the outcome of the app store hand-over check.
package cn.magicwindow.mlink;

import android.content.Context;

public interface YYBCallback {
    void onFailed(Context context);

    void onSuccess();
}
