/*
 * Controls the promotions web view. It serves a bundled jQuery file for matching requests and
 * sends every link the page navigates to into BrowserActivity. It shows the activity's progress
 * dialog while a page loads and saves the last read time when loading finishes.
 */
package com.selranex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selranex.account.AppConfig;
import com.selranex.util.UrlBuilder;

import java.io.IOException;

final class RecommendWebViewClient extends WebViewClient {
    final RecommendActivity activity;

    RecommendWebViewClient(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint({"NewApi"})
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Any request URL containing "edog_jquery" is answered from the app assets instead of the
        // network.
        if (url.contains("edog_jquery")) {
            // serve jQuery from the bundled assets
            url = "file:///android_asset/js/jquery-2.0.3.min.js";
            try {
                return new WebResourceResponse("application/x-javascript", "UTF-8", activity.getAssets().open("js/jquery-2.0.3.min.js"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        url = UrlBuilder.buildUrlWithParams(url, null);
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        // Returning true stops the web view from loading the link itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Skipped while the activity is finishing, so no dialog is shown on a closing window; the
        // same guard applies to the dismiss below.
        if (activity.progressDialog != null && !activity.isFinishing()) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        //successfully load promotions so save last read time
        AppConfig.getInstance().setLastReadTime(System.currentTimeMillis());

        if (activity.progressDialog != null && !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
    }
}
