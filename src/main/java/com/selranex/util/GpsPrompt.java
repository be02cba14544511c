package com.selranex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the driver that GPS is off; a level above 1 keeps the hint longer.
 */
public class GpsPrompt {

	public static void show(Context context, int level) {
		Toast.makeText(context, "请打开GPS定位", level > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
