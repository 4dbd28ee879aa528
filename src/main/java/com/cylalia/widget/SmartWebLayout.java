/*
 * Gives a web layout that wraps a WebView inside a SmartRefreshLayout, both taken from
 * fragment_srl_web. getLayout returns the refresh layout, and getWeb returns the WebView inside
 * it.
 */
package com.cylalia.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.library.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cylalia.R;

public class SmartWebLayout implements IWebLayout {
    private final SmartRefreshLayout refreshLayout;
    private final WebView webView;

    public SmartWebLayout(Activity activity) {
        // With a null parent the inflated root stays detached; only the refresh layout found
        // inside it is returned as the layout.
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_srl_web, null);
        View smarkLayout = view.findViewById(R.id.smarkLayout);
        refreshLayout = (SmartRefreshLayout) smarkLayout;
        refreshLayout.a(true);
        // Looked up inside the refresh layout, so the WebView must be one of its descendants in
        // the layout file.
        webView = refreshLayout.findViewById(R.id.webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return refreshLayout;
    }

    @Nullable
    @Override
    public WebView getWeb() {
        return webView;
    }
}
