/*
 * Dismisses the dialog first and then forwards the click, the reverse of ClickThenDismissListener.
 */
package com.valrorel.fragment.offlinedog;

import android.app.Dialog;
import android.view.View;

final class DismissThenClickListener implements View.OnClickListener {
		private final View.OnClickListener listener;
		private final Dialog dialog;

		DismissThenClickListener(final Dialog dialog, final View.OnClickListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public final void onClick(final View v) {
			// The dialog closes even if the wrapped listener then throws.
			dialog.dismiss();
			listener.onClick(v);
		}
	}
