/*
 * Drives progressBar4 through a page load: onPageStarted shows it at 0 of 100,
 * VipBrowserChromeClient moves it as the page loads, and onPageFinished fills it and hides it.
 */
package com.valrorel.activity;

import android.view.View;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class VipBrowserWebClient extends WebViewClient {
    final VipBrowserActivity vipBrowserActivity;

    VipBrowserWebClient(VipBrowserActivity activity) {
        this.vipBrowserActivity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Set to 100 before hiding, so the bar ends full even if the last progress update was
        // lower.
        this.vipBrowserActivity.progressBar4.setProgress(100);
        this.vipBrowserActivity.progressBar4.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.vipBrowserActivity.progressBar4.setVisibility(View.VISIBLE);
        // Max is reset on each start, so the 0 to 100 values from the chrome client map straight
        // onto the bar.
        this.vipBrowserActivity.progressBar4.setMax(100);
        this.vipBrowserActivity.progressBar4.setProgress(0);
    }
}
