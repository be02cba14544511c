/*
 * Reloads the current image between showLoading and hideLoading, with all three calls made in one
 * run.
 */
package com.valrorel.fragment;

final class RefreshPagesRunnable implements Runnable {
	final FmFragment fragment;

	RefreshPagesRunnable(FmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.showLoading();
		fragment.loadCurrentImage();
		fragment.hideLoading();
	}
}
