/*
 * Shows a web page in a WebView under a header, titled by the name passed in the arguments. Every
 * link tapped inside the page opens a new instance of this fragment in the host FeedBackActivity
 * instead of loading in place. The header switches from loading to result when a page finishes
 * loading, and takes the title the page reports. Download links ask for confirmation, with a
 * warning on mobile data, and then start ApkDownloadTask with a progress notification and close
 * this fragment.
 */
package com.valrorel.fragment.feedback;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.task.ApkDownloadTask;
import com.selranex.util.UrlBuilder;
import com.valrorel.activity.FeedBackActivity;
import com.valrorel.fragment.HeaderFragment;
import com.umeng.analytics.MobclickAgent;

public class FeedBackPopFragment extends HeaderFragment {

    private WebView webView;
    private String popName;
    private String popUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The name and URL keys use different prefixes; newPopFragment writes the same two
            // keys, so the two places must change together.
            popName = bundle.getString("com.selranex.feedback.pop.name");
            popUrl = bundle.getString("com.dog.feedback.pop.url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup pop = (ViewGroup) inflater.inflate(R.layout.feed_back_pop_fragment, null);
        webView = (WebView) pop.findViewById(R.id.feed_back_web);
        // Caching and file access are off, JavaScript and zoom are on.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new FeedBackChromeClient());
        // Returning true stops the WebView from loading the link itself. The URL is rebuilt with
        // UrlBuilder and opened as a new fragment titled with the feed_back_edog_qst string, so
        // every link adds a new screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String newUrl = UrlBuilder.buildUrlWithParams(url, null);
                Fragment popFragment = newPopFragment(getString(R.string.feed_back_edog_qst), newUrl);
                ((FeedBackActivity) getActivity()).showFragment(popFragment);
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        final long contentLength) {
                // The existing comment treats network type 2 as Wi-Fi; any other type gets the
                // data-usage warning.
                String message = "";
                // network type 2 is Wi-Fi
                if (2 != DeviceUtils
                        .getNetworkType()) {
                    message = "当前为非wifi环境，下载会消耗流量，确定要下载吗?";
                } else {
                    message = "确定要下载文件么？";
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        getActivity())
                        .setTitle("温馨提示").setMessage(message);
                alertDialog
                        .setPositiveButton("下载",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        // url and contentLength are final so this click listener
                                        // can use them after onDownloadStart returns.
                                        startDownload(url,
                                                contentLength);

                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Cancelling the download also closes this fragment.
                                        closeWithAnimation();
                                    }
                                }).create();
                alertDialog.show();

            }
        });
        webView.requestFocus();
        // Consuming every long press stops the WebView from running its default long-press
        // handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        return super.onCreateView(inflater, pop, savedInstanceState);
    }

    /**
     * Builds the arguments with the same keys onCreate reads.
     */
    private Fragment newPopFragment(String popName, String popUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("com.selranex.feedback.pop.name", popName);
        bundle.putString("com.dog.feedback.pop.url", popUrl);
        Fragment fragment = new FeedBackPopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchState(ResultType.LOADING);
        // A null or empty URL loads nothing, and the screen stays in the loading state because
        // only progress 100 ends it.
        if (!TextUtils.isEmpty(popUrl)) {
            webView.loadUrl(popUrl);
        }
    }


    private class FeedBackChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An exact title match sends one analytics event; the header takes every title, null
            // included.
            if (title != null && title.equals("最新全国查违章")) {
                MobclickAgent.onEvent(DogApp.appContext,
                        "ctrViolationPage_ViolationClick");
            }
            setTitle3(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only full progress ends the loading state, so a page that never reaches 100 keeps it
            // showing.
            if (newProgress == 100) {
                switchState(ResultType.RESULT);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getHeaderTitle() {
        return popName;
    }

    @Override
    protected int getMenuIcon() {
        return 0;
    }


    /***
     * 开启下载器
     *
     * @param downUrl
     */
    public void startDownload(String downUrl, long fileSize) {
        // Sets up a notification whose custom view holds a progress bar at 0 of 100 and whose tap
        // intent is an empty Intent. ApkDownloadTask receives the notification manager and this
        // notification along with the URL and size.
        NotificationManager nm = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        PendingIntent mainActivityIntent = PendingIntent.getActivity(
                getActivity(), 0, intent, 0);
        RemoteViews remoteView = new RemoteViews(getActivity()
                .getPackageName(), R.layout.notification_download);
        remoteView.setProgressBar(R.id.task_progress, 100, 0, false);
        Notification downloadNotification = new Notification(
                R.drawable.icon, "正在下载...", SystemClock.uptimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
        downloadNotification.contentIntent = mainActivityIntent;
        downloadNotification.contentView = remoteView;
        ApkDownloadTask task = new ApkDownloadTask(getActivity(), nm,
                downloadNotification, downUrl, fileSize);
        // The fragment closes right after the task starts, so the download goes on without this
        // screen.
        task.execute();
        closeWithAnimation();
    }
}
