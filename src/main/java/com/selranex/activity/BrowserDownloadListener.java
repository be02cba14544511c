/*
 * Intercepts WebView downloads in BrowserActivity and asks the user to confirm first. The message
 * warns about mobile data use unless the network type is 2. Confirming hands the URL and content
 * length to DownloadConfirmListener, and the cancel button goes to FinishOnClickListener.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.webkit.DownloadListener;

import com.selranex.account.DeviceUtils;

final class BrowserDownloadListener implements DownloadListener {

    final BrowserActivity activity;

    BrowserDownloadListener(BrowserActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    public final void onDownloadStart(String paramString1, String paramString2, String paramString3,
                                      String paramString4, long PaxString5) {
        int netWorkType = DeviceUtils.getNetworkType();
        String message;
        // Any network type other than 2, including no network, gets the data-usage warning.
        if (2 != netWorkType) {
            message = "当前为非wifi环境，下载会消耗流量，确定要下载吗?";
        } else {
            message = "确定要下载文件么？";
        }

        // Only the URL and content length are passed on; the user agent, content disposition and
        // MIME type are dropped here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
            .setTitle("温馨提示").setMessage(message).setPositiveButton("下载",
                                                                 new DownloadConfirmListener(this,
                                                                                             paramString1,
                                                                                             PaxString5));
        builder.setNegativeButton("取消", new FinishOnClickListener(this)).create();
        builder.show();
    }
}
