package com.cylalia.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Links in the web page that are not web addresses (another app's scheme, e.g. a market link)
 * are opened by the app that handles them instead of the WebView.
 */
public class UrlInterceptor {

    private Activity activity;

    public UrlInterceptor(Activity activity) {
        this.activity = activity;
    }

    // true when the url was taken out of the WebView
    public boolean handleUrl(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        // A url without a scheme, such as a relative link, also stays in the WebView.
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file") || scheme.equals("about")
                || scheme.equals("javascript")) {
            return false;
        }
        try {
            // If no app can open the link, the error is only logged. The url still counts as
            // handled, so the WebView does not try to load it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
