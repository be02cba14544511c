/*
 * Routes page navigation and the progress display for the browser screen's WebView. The first
 * navigation loads in place and later links open a new BrowserActivity. Page start and finish
 * callbacks move the activity's progressBar2 from 0 to 100 and then hide it.
 */
package com.selranex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selranex.util.UrlBuilder;

final class BrowserWebViewClient extends WebViewClient {

    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null original URL means nothing has loaded in this view yet, so the link loads here.
        // Otherwise UrlBuilder rebuilds it and it goes as the "url" extra to a fresh
        // BrowserActivity. Returning true in both cases keeps the WebView from loading the link
        // itself.
        String origUrl = view.getOriginalUrl();
        if (origUrl == null) {
            view.loadUrl(url);
        } else {
            String newUrl = UrlBuilder.buildUrlWithParams(url, null);
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("url", newUrl);
            activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar2.setProgress(100);
        activity.progressBar2.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The bar is shown and reset to 0 of 100 on every start, so a page that starts while
        // another is loading restarts the count.
        activity.progressBar2.setVisibility(View.VISIBLE);
        activity.progressBar2.setMax(100);
        activity.progressBar2.setProgress(0);
    }
}
