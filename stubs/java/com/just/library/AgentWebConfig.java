// Stand-in for AgentWeb's config (com.just.library), which no registry serves: cookie removal through Android's CookieManager.
package com.just.library;

import android.webkit.CookieManager;

public class AgentWebConfig {

    public static void removeAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
