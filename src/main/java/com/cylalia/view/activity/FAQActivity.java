package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylalia.R;
import com.cylalia.view.base.BaseAppcompatActivity;

/**
 * Help page ("问题宝典"): shows the server's static FAQ page, like the app's other static pages.
 */
public class FAQActivity extends BaseAppcompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
        WebView webView = (WebView) findViewById(R.id.faq_webview);
        // Links inside the page open in this view, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The page is fetched each time the screen opens. Without a connection the WebView shows
        // its own load error, since nothing is bundled as a fallback.
        webView.loadUrl("https://api.lender.example/static/faq.html");
    }
}
