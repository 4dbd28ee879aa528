// Stand-in for MagicWindow's MLinkAPIFactory, which no registry serves: hands out the link router.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {

    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI(context);
    }
}
