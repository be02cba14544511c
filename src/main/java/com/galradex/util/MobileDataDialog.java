package com.galradex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selranex.R;

/**
 * Asks before playing over mobile data: the positive button stops, the negative one plays on.
 */
public class MobileDataDialog {

	public static void showMobileDataWarning(Context context, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.mobile_data_warning)
				.setPositiveButton(R.string.mobile_data_stop, listener)
				.setNegativeButton(R.string.mobile_data_play, listener)
				.show();
	}
}
