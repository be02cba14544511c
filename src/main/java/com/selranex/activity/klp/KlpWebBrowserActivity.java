/*
 * Adds to BrowserActivity's web view: JavaScript enabled, a JavaScript bridge named "android" and
 * a WebViewClient that drives progressBar2. Page scripts call android.onButtonClick() to record a
 * feedback analytics event. That call opens FeedBackActivity with the kalabao extra set to true
 * and closes this browser.
 */
package com.selranex.activity.klp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selranex.activity.BrowserActivity;
import com.valrorel.activity.FeedBackActivity;
import com.galradex.analytics.SdAnalyticHelper;

public class KlpWebBrowserActivity extends BrowserActivity{

	@Override
	protected void initViews() {
		super.initViews();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new KlpWebBrowserObject(), "android");
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every navigation the page starts, so links
				// load here.
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar is set to 100 and hidden here. onPageStarted shows it again at 0, so
				// each navigation restarts it.
				progressBar2.setProgress(100);
				progressBar2.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar2.setVisibility(View.VISIBLE);
				progressBar2.setMax(100);
				progressBar2.setProgress(0);
			}
		});
	}
	
	public class KlpWebBrowserObject {
		
		/**
		 * The annotation is required for page scripts to call this method on API 17 and later.
		 */
		@JavascriptInterface
		public void onButtonClick() {
			SdAnalyticHelper.trackFeedbackClick();
			Intent it = new Intent(KlpWebBrowserActivity.this, FeedBackActivity.class);
			it.putExtra("kalabao", true);
			startActivity(it);
			finish();
		}
	}
}
