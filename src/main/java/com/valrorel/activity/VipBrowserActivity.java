/*
 * Shows the page given by the "url" extra in a WebView, with the header displaying the page title
 * and a progress bar driven by page-load callbacks. initViews must run before loadUrl because it
 * assigns browser. JavaScript is enabled, and a "player" object lets page scripts call back into
 * the activity, where close() finishes it.
 */
package com.valrorel.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.activity.HeaderActivity;
import com.selranex.account.DeviceUtils;

public class VipBrowserActivity extends HeaderActivity {

	/**
	 * Assigned in initViews; onDestroy calls stopLoading on it.
	 */
	private WebView browser = null;
	private SeekBar progressBar3 = null;

	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_browser);
		
		// May be null, in which case loadUrl loads nothing and the page stays empty.
		String url = getIntent().getStringExtra("url"); 
				
		initHeader();
		initViews();

		loadUrl(url);
	}

	private void loadUrl(String url) {
		// Without a network connection, only a toast is shown and nothing is loaded, even if a URL
		// was given.
		if (DeviceUtils.isNetworkAvailable(false)) {
			if (url != null) {
				browser.loadUrl(url);
			}

		} else {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};

	@Override
	protected void onDestroy() {
		browser.stopLoading();
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Tapping the title acts like Back, which here simply finishes the activity.
		setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		progressBar3 = (SeekBar) findViewById(R.id.progress_loading);
		
		browser = (WebView) findViewById(R.id.brower_webview);
		
		WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        browser.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle2(title);
            }

            // Feeds the bar values from 0 to 100 while loading; onPageStarted resets it to 0 and
            // shows it, and onPageFinished sets it to 100 and hides it.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar3.setProgress(newProgress);
            }

        });
        
        browser.setVerticalScrollbarOverlay(true);
        browser.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		progressBar3.setProgress(100);
        		progressBar3.setVisibility(View.GONE);
        	}
        	
        	@Override
        	public void onPageStarted(WebView view, String url,Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        		progressBar3.setVisibility(View.VISIBLE);
        		progressBar3.setMax(100);
        		progressBar3.setProgress(0);
        		
        	}

        });
        
        //注入javascript方法
        browser.addJavascriptInterface(new JavaScripdtObject(), "player"); 
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly instead of going back through the WebView's history.
		finish();
	}
	
	public class JavaScripdtObject {
		@JavascriptInterface
        public void clearPreloadCache(){};
        @JavascriptInterface
        public void close(){
        	finish();
        };
        
    }
}
