// Stand-in for the Baidu push SDK's start and tag calls (com.baidu.android.pushservice, under the
// obfuscated name the app calls): they register nothing and no push message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class b_2 {

	/** Starts push work with the app's API key. */
	public static void a(Context context, String apiKey) {
	}

	/** Sets the device's tags. */
	public static void a(Context context, List<String> tags) {
	}
}
