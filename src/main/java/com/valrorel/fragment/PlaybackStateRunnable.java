/*
 * Runs fragment UI changes chosen by a state code. Code 1 stops loading and asks whether to pause
 * playback on a non-wifi network, 2 shows the on-demand layout, and 3 reports that the cache has
 * played out. Other codes do nothing.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

final class PlaybackStateRunnable implements Runnable {
	final FmFragment fragment;
	private final int what;
	private final Object payload;

	PlaybackStateRunnable(FmFragment fragment, int what, Object payload) {
		super();
		this.fragment = fragment;
		this.what = what;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch (this.what) {
		case 1:
			// Loading is cleared before the dialog appears, so the indicators do not stay up
			// behind it.
			fragment.cancelLoading();
			fragment.hideLoadingIndicators();
			FragmentActivity activity = fragment.getActivity();
			// One listener serves both buttons. The payload, either null or an Integer channel,
			// reaches resumeChannel only through DialogClickListener.
			DialogInterface.OnClickListener listener = new DialogClickListener(this, this.payload);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("当前网络为非wifi，继续播放在线音频会消耗流量，是否暂停播放");
			builder.setPositiveButton("暂停", listener);
			builder.setNegativeButton("继续", listener);
			builder.show();
			break;
		case 2:
			fragment.demandLayout.setVisibility(View.VISIBLE);
			fragment.onDemandLayoutShown();
			break;
		case 3:
			fragment.onCachePlaybackFinished();
			fragment.showToast("缓存已播放完毕");
			break;
		}

	}
}
