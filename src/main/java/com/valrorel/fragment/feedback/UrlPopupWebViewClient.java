/*
 * Intercepts every link the WebView would follow. The URL goes through
 * UrlBuilder.buildUrlWithParams with no extra params and opens in a new UrlPopupFragment, titled
 * by the feed_back_edog_qst string, through FeedBackActivity.showFragment. Returning true keeps
 * the current WebView from loading it, so each tap adds a new page.
 */
package com.valrorel.fragment.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selranex.R;
import com.selranex.util.UrlBuilder;
import com.valrorel.activity.FeedBackActivity;

final class UrlPopupWebViewClient extends WebViewClient {
	final UrlPopupFragment popup;

	UrlPopupWebViewClient(UrlPopupFragment paramUrlPopupFragment) {
		this.popup = paramUrlPopupFragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading( final WebView view, final String url ) {
		String url2 = UrlBuilder.buildUrlWithParams(url, null);
		UrlPopupFragment popup = this.popup;
		Bundle bundle = new Bundle();
		// These keys must match the ones UrlPopupFragment reads in onCreate, and the host activity
		// must be a FeedBackActivity for the cast below.
		bundle.putString("com.selranex.feedback.pop.name", this.popup.getString(R.string.feed_back_edog_qst));
		bundle.putString("com.dog.feedback.pop.url", url2);
		Fragment fragment = new UrlPopupFragment();
		fragment.setArguments(bundle);
		FeedBackActivity activity = (FeedBackActivity) this.popup.getActivity();
		activity.showFragment(fragment);
		return true;
	}
}
