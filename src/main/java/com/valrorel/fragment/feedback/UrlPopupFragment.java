/*
 * A header page that shows one web URL in a WebView. The title and URL come from the fragment
 * arguments, and the helper classes in this package handle in-page link taps (opened as a new
 * UrlPopupFragment), downloads (confirmed by dialog) and long presses (consumed). The loading
 * state stays until the page reports full progress, and the header text follows the page's own
 * title once it arrives.
 */
package com.valrorel.fragment.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selranex.DogApp;
import com.selranex.R;
import com.valrorel.fragment.HeaderFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 通用的网页视图
 * 
 * 
 */
public final class UrlPopupFragment extends HeaderFragment {

	/**
	 * Read from "com.selranex.feedback.pop.name"; shown as the header title until the page's own
	 * title replaces it.
	 */
	private String popupName;      //网页名称
	/**
	 * Read from "com.dog.feedback.pop.url"; the two keys use different prefixes, and
	 * UrlPopupWebViewClient writes these exact ones.
	 */
	private String popupUrl;       //URL
	private WebView webView;       //web 视图

	@Override
	protected final String getTitle() {
		return popupName;
	}

	@Override
	protected final int getMenuIcon() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		if ( args != null ) {
			popupName = args.getString("com.selranex.feedback.pop.name");
			popupUrl = args.getString("com.dog.feedback.pop.url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.feed_back_pop_fragment, null);
		webView = (WebView) root.findViewById(R.id.feed_back_web);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is on but file access is off for whatever the page loads.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new UrlChromeClient());
		webView.setWebViewClient(new UrlPopupWebViewClient(this));
		webView.setDownloadListener(new UrlPopupDownloadListener(this));
		webView.requestFocus();
		webView.setOnLongClickListener(new UrlPopupLongClickListener(this));
		return super.onCreateView(inflater, root, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showState(ResultType.LOADING);
		// An empty or missing URL loads nothing and leaves the loading state showing.
		if ( !TextUtils.isEmpty(popupUrl) ) {
			webView.loadUrl(popupUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private final class UrlChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Only a page with this exact title also sends an analytics event through
			// MobclickAgent.
			if ( title != null && title.equals("最新全国查违章") ) {
				MobclickAgent.onEvent(DogApp.appContext, "ctrViolationPage_ViolationClick");
			}
			titleView.setText(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only the 100 mark ends loading; earlier progress values leave the loading state up.
			if ( newProgress == 100 ) {
				showState(ResultType.RESULT);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

}
