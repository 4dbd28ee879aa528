// Stand-in for AgentWeb (com.just.library), which no registry serves: a WebView put in the given parent, run through Android's own WebView.
package com.just.library;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AgentWeb {

    /**
     * This stub has only strict, while AgentWeb also offers default_check.
     */
    public enum SecurityType { strict }

    private final FrameLayout group;
    private final WebView webView;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private AgentWeb(Builder b) {
        group = new FrameLayout(b.activity);
        if (b.webLayout != null) {
            group.addView(b.webLayout.getLayout(), new FrameLayout.LayoutParams(-1, -1));
            webView = b.webLayout.getWeb() != null ? b.webLayout.getWeb() : new WebView(b.activity);
            if (webView.getParent() == null) b.webLayout.getLayout().addView(webView, -1, -1);
        } else {
            webView = new WebView(b.activity);
            group.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        }
        b.parent.addView(group, b.layoutParams);
        (b.settings != null ? b.settings : WebDefaultSettingsManager.getInstance()).toSetting(webView);
        if (b.webViewClient != null) webView.setWebViewClient(b.webViewClient);
        final WebChromeClient chrome = b.chromeClient != null ? b.chromeClient : new WebChromeClient();
        final ChromeClientCallbackManager.ReceivedTitleCallback titleCallback = b.titleCallback;
        // Only these three callbacks reach the client given to the builder; others, such as
        // JavaScript alerts, get the platform default here, while AgentWeb passes them on to that
        // client.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                chrome.onReceivedTitle(view, title);
                if (titleCallback != null) titleCallback.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                chrome.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return chrome.onShowFileChooser(view, callback, params);
            }
        });
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public class WebCreator {
        public FrameLayout getGroup() {
            return group;
        }

        public WebView get() {
            return webView;
        }
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    /** The indicator, permission interceptor, security type and download listener are taken and not acted on here. */
    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;
        private AgentWebSettings settings;
        private IWebLayout webLayout;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setIndicatorColorWithHeight(int color, int height) {
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public Builder setSecutityType(SecurityType type) {
            return this;
        }

        public Builder addDownLoadResultListener(DownLoadResultListener listener) {
            return this;
        }

        public Builder setAgentWebSettings(AgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            this.webLayout = webLayout;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
