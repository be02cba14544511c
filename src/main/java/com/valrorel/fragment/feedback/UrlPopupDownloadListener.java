/*
 * Called by the WebView when a page starts a download; it asks the user to confirm in an
 * AlertDialog before anything is fetched. Confirming goes to DownloadConfirmListener with the URL
 * and contentLength, cancelling goes to DownloadCancelListener.
 */
package com.valrorel.fragment.feedback;

import android.app.AlertDialog;
import android.webkit.DownloadListener;

import com.selranex.account.DeviceUtils;

final class UrlPopupDownloadListener implements DownloadListener {

	final UrlPopupFragment popup;

	UrlPopupDownloadListener(UrlPopupFragment paramUrlPopupFragment) {
		popup = paramUrlPopupFragment;
	}

	@Override
	public void onDownloadStart( final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength ) {
		String str = "当前为非wifi环境，下载会消耗流量，确定要下载吗?";
		int i = DeviceUtils.getNetworkType();
		// Network type 2 swaps the data-usage warning for a plain confirmation; every other value
		// keeps the warning.
		if ( 2 == i ) {
			str = "确定要下载文件么？";
		}
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(popup.getActivity()).setTitle("温馨提示").setMessage(str);
		AlertDialog.Builder downloadBuilder = localBuilder.setPositiveButton("下载", new DownloadConfirmListener(this, url, contentLength));
		AlertDialog.Builder cancelDownloadBuilder = downloadBuilder.setNegativeButton("取消", new DownloadCancelListener(this));
		cancelDownloadBuilder.create();
		cancelDownloadBuilder.show();
	}

}
