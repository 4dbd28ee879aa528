// Stand-in for AgentWeb's settings type (com.just.library), which no registry serves: applies its settings to the given WebView.
package com.just.library;

import android.webkit.WebView;

public interface AgentWebSettings {
    void toSetting(WebView webView);
}
