/*
 * Wraps a click listener so the wrapped action runs first and the dialog is dismissed afterwards.
 */
package com.valrorel.fragment.offlinedog;

import android.app.Dialog;
import android.view.View;

final class ClickThenDismissListener implements View.OnClickListener {
		private final Dialog dialog;
		private final View.OnClickListener listener;

		ClickThenDismissListener(final View.OnClickListener listener, final Dialog dialog) {
			this.listener = listener;
			this.dialog = dialog;
		}
		
		@Override
		public final void onClick(final View v) {
			// If this throws, the dismiss below is skipped and the dialog stays open.
			listener.onClick(v);
			dialog.dismiss();
		}
	}
