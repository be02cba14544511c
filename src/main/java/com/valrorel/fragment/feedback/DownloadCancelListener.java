/*
 * Cancel button of the download prompt: it only calls finishSwipe on the popup reached through the
 * owning UrlPopupDownloadListener and starts no download.
 */
package com.valrorel.fragment.feedback;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {

	final UrlPopupDownloadListener listener;

	DownloadCancelListener(UrlPopupDownloadListener paramUrlPopupDownloadListener) {
		this.listener = paramUrlPopupDownloadListener;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.listener.popup.finishSwipe();
	}

}
