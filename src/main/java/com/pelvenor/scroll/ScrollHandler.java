/*
 * Turns message codes into actions on the view: code 1 runs its next queued step, and code 2
 * reports that scrolling has ended.
 */
package com.pelvenor.scroll;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	final ScrollableView view;

	ScrollHandler(ScrollableView view) {

		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// run the next queued step
			view.processNextStep();
			break;
		case 2:
			// scrolling has settled
			if (view.finishListener != null && !view.touching && view.pendingFinish) {
				view.finishListener.onScrollFinished();
				// Cleared so that a repeated code 2 reports the finish only once.
				view.pendingFinish = false;
			}
			break;

		default:
			break;
		}
	}
}
