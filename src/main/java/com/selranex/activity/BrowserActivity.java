/*
 * Shows an external web page in a WebView, driven by the url, header flag and type extras of the
 * launching intent. If the header flag is set, the first load carries device identifiers as HTTP
 * headers from buildHeaders. Once a page has loaded, link clicks open a new BrowserActivity
 * instead of navigating in place. Downloads ask for confirmation, then hand the URL to
 * ApkDownloadTask with a notification progress view and close the page. The WebView's onPause and
 * onResume are called through reflection alongside the activity lifecycle, and a finishing page is
 * blanked before teardown.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.task.ApkDownloadTask;
import com.selranex.util.ChannelUtil;
import com.selranex.util.UrlBuilder;
import com.valrorel.FlowActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示外链网页的浏览器页面
 */
public class BrowserActivity extends HeaderActivity {
	
    protected WebView webView = null;
	protected SeekBar progressBar2 = null;
	
	/**
	 * Type 1 changes back-key behaviour in onBackPressed; a missing extra gives 0.
	 */
	private int browserType;
	
	/**
     * 空的取消监听器
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){
        @Override
        public void onCancel(DialogInterface dialog) {}
    };
    
    public Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_browser);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		boolean needHeader = intent.getBooleanExtra("header", false);
		browserType = getIntent().getIntExtra("type", 0);
		initHeader();
		// initViews must run before loadPage because it assigns webView.
		initViews();
		
		loadPage(url, needHeader);
	}
	
	/**
	 * 加载外链，需要时附带设备信息请求头
	 * 
	 * @param url 外链
	 * @param needHeader 是否需要处理 header
	 */
	private void loadPage(String url, boolean needHeader) {
		// Without a network only a toast is shown; with a null url nothing is loaded and nothing
		// is shown.
		if (DeviceUtils.isNetworkAvailable(false)) {
			if (null != url) {
				if (!needHeader) {
					webView.loadUrl(url);
				} else {
					Map<String, String> header = buildHeaders();
					Log.e(TAG, header.toString());
					webView.loadUrl(url, header);
				}
			}
		} else {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		}
	}

	// http请求时所带请求参数
	private Map<String, String> buildHeaders() {
		// The headers hold device identifiers, channel and version name, all read through the
		// application context, plus a fixed deviceType of "0".
		Map<String, String> params = new HashMap<String, String>();
		params.put("imsi", DeviceUtils.getImsi());
		params.put("udid", DeviceUtils.getUniqueId(DogApp.appContext));
		params.put("deviceType", "0");
		params.put("channel", ChannelUtil.getChannel(DogApp.appContext));
		params.put("version", DeviceUtils.getVersionName(DogApp.appContext));
		return params;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// When finishing, loading about:blank stops the page, and replacing the content view
		// detaches the WebView; through BaseActivity this also makes rootView the empty
		// FrameLayout that onDestroy recycles.
		if (isFinishing()) {
            // 结束时清空页面并替换内容视图
            webView.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }
		
		// Called after the blanking, so the WebView is paused in both the finishing and
		// non-finishing cases.
		invokeWebViewMethod("onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
	}
	
	@Override
	protected void onDestroy() {
		// Loading is stopped before super.onDestroy recycles the root view.
		webView.stopLoading();
		super.onDestroy();
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it; lookup or call failures
	 * are only logged, so the lifecycle callback still completes.
	 */
	private void invokeWebViewMethod(String name) {
		if (null != webView) {
			try {
				Method m = WebView.class.getMethod(name);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}
	
	@Override
	protected void initViews() {
        super.initViews();
        // Tapping the title acts like the back key, including the type 1 history handling.
        setTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		progressBar2 = (SeekBar) findViewById(R.id.progress_loading);
		webView = (WebView) findViewById(R.id.brower_webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		// Lets page scripts open windows without a user gesture.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// One specific page title also sends an analytics event; the title is always
				// passed to setTitle2, even when null.
				if (null != title && title.equals("最新全国查违章")) {
					MobclickAgent.onEvent(DogApp.appContext,
							"ctrViolationPage_ViolationClick");
				}
				setTitle2(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载进度发生改变时会回调
				super.onProgressChanged(view, newProgress);
				progressBar2.setProgress(newProgress);
			}
		});

		webView.setVerticalScrollbarOverlay(true);

		// 下载处理
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, final long contentLength) {
				String msg = "确定要下载文件么？";
				// Any network type other than 2 gets the warning that the download will use mobile
				// data.
				if (2 != DeviceUtils.getNetworkType()) {
					msg = "当前为非wifi环境，下载会消耗流量，确定要下载吗?";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this)
						.setTitle("温馨提示").setMessage(msg);
				builder.setPositiveButton("下载",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startDownload(url, contentLength);
								// Both buttons close the page; the positive one starts the
								// download first.
								finish();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
				builder.show();
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null original URL means no page has loaded in this view yet, so the navigation
				// stays in place. Later links go through UrlBuilder with no extra params into a
				// new BrowserActivity that receives no header or type extras, so it uses false and
				// 0. Returning true stops the WebView from loading the URL itself.
				if (null == view.getOriginalUrl()) {
					view.loadUrl(url);
				} else {
					String newUrl = UrlBuilder.buildUrlWithParams(url, null);
					Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);
					intent.putExtra("url", newUrl);
					startActivity(intent);
				}
				return true;
			}

			@Override
            public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar is hidden at 100 here and shown again from 0 in onPageStarted.
				progressBar2.setProgress(100);
				progressBar2.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 页面开始加载时会回调
				super.onPageStarted(view, url, favicon);
				progressBar2.setVisibility(View.VISIBLE);
				progressBar2.setMax(100);
				progressBar2.setProgress(0);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// For type 1, back walks the WebView history; with no history left it opens FlowActivity
		// and closes this page.
		if (1 == browserType) {
			if (webView.canGoBack()) { // 当前webview显示的页面有上一页
				webView.goBack();
			} else { // 没有上一页时打开 FlowActivity 并关闭当前页
				startActivity(new Intent(this, FlowActivity.class));
				finish();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 开始下载文件并在通知栏显示进度
	 * 
	 * @param url 下载地址
	 * @param contentLength 文件长度
	 */
	public void startDownload(String url, long contentLength) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Intent intent = new Intent();
		// The notification's tap action wraps an empty Intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.notification_download);
		// The bar starts determinate at 0 of 100, for ApkDownloadTask to advance.
		contentView.setProgressBar(R.id.task_progress, 100, 0, false);
		Notification notification = new Notification(R.drawable.icon,
				"正在下载...", SystemClock.uptimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pendingIntent;
		notification.contentView = contentView;
		
		// The task receives the notification manager and notification so it can update progress
		// while running.
		ApkDownloadTask apkDownloadTask = new ApkDownloadTask(this,
				notificationManager, notification, url, contentLength);
		
		apkDownloadTask.execute();
		// The page closes right after the task starts, while the task still holds this activity as
		// its context.
		BrowserActivity.this.finish();
	}
}
