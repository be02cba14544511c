package com.selranex.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The waiting dialog of BaseActivity.showProgress: a themed dialog whose content view the
 * activity sets (layout progress_layout with its two turning images).
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}
