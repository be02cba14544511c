/*
 * Chrome client for VipBrowserActivity's web view that copies each received page title into the
 * header text and each progress update into progressBar4.
 */
package com.valrorel.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class VipBrowserChromeClient extends WebChromeClient {
    final VipBrowserActivity vipBrowserActivity;

    VipBrowserChromeClient(VipBrowserActivity activity) {
        this.vipBrowserActivity = activity;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.vipBrowserActivity.setTitleText(title);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs 0 to 100, matching the max of 100 set in
        // VipBrowserWebClient.onPageStarted.
        this.vipBrowserActivity.progressBar4.setProgress(newProgress);
    }
}
