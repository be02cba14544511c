/*
 * Dialog button handler that only logs event "72" with type "later" through UmengTracker, using
 * the application context.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;

import com.selranex.DogApp;
import com.galradex.analytics.UmengTracker;

import java.util.HashMap;

final class LaterClickListener implements DialogInterface.OnClickListener {
    final DogFragment fragment;

    LaterClickListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "later");
		// SimulateTryoutClickListener logs the same event id with type "rightNow", so only the
		// type value tells the two choices apart.
		UmengTracker.onEvent(DogApp.appContext, "72", map);
    }
}
