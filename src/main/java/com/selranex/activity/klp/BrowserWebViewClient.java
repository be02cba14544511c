/*
 * Drives the activity's progressBar2 from page-load events. The bar is shown, reset to 0 out of
 * 100 when a page starts loading, and set to 100 and hidden when it finishes.
 */
package com.selranex.activity.klp;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
    final KlpWebBrowserActivity activity;

    BrowserWebViewClient(KlpWebBrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView handle every navigation request, so links on the page
        // load in this WebView.
        return false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bar is filled to 100 before it is hidden, so a page that finishes quickly still ends
        // in the full state.
        this.activity.progressBar2.setProgress(100);
        this.activity.progressBar2.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The max is set again on each page start, so the bar counts 0 to 100 for every
        // navigation.
        this.activity.progressBar2.setVisibility(View.VISIBLE);
        this.activity.progressBar2.setMax(100);
        this.activity.progressBar2.setProgress(0);
    }
}
