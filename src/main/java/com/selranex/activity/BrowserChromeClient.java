/*
 * Passes WebView page events to BrowserActivity. Loading progress drives progressBar2, and each
 * received page title is shown through updateTitle.
 */
package com.selranex.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selranex.DogApp;
import com.umeng.analytics.MobclickAgent;

final class BrowserChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    BrowserChromeClient(BrowserActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    @Override
    public final void onProgressChanged(WebView paramWebView, int paramInt) {
        super.onProgressChanged(paramWebView, paramInt);
        activity.progressBar2.setProgress(paramInt);
    }

    @Override
    public final void onReceivedTitle(WebView paramWebView, String paramString) {
        super.onReceivedTitle(paramWebView, paramString);
        // Logs a Umeng event only when the title equals this exact string; the null check covers
        // pages that report no title.
        if ((paramString != null) && (paramString.equals("最新全国查违章"))) {
            MobclickAgent.onEvent(DogApp.appContext, "ctrViolationPage_ViolationClick");
        }

        activity.updateTitle(paramString);
    }
}
