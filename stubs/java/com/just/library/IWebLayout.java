// Stand-in for AgentWeb's web layout type (com.just.library), which no registry serves: the view group to show and the WebView inside it.
package com.just.library;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWeb();
}
