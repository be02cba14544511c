/*
 * Dismisses the dialog and then forwards the click, in the same order as DismissThenClickListener,
 * with the dialog passed first to the constructor.
 */
package com.valrorel.fragment.offlinedog;

import android.app.Dialog;
import android.view.View;

final class ValidDialogClickListener implements View.OnClickListener {
		private final View.OnClickListener listener;
		private final Dialog dialog;
		
		ValidDialogClickListener(final Dialog dialog, final View.OnClickListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public final void onClick(final View v) {
			dialog.dismiss();
			listener.onClick(v);
		}
	}
