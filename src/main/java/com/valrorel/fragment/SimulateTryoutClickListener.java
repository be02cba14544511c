/*
 * Dialog button that starts a simulation tryout. It logs a MobclickAgent event, broadcasts
 * "driving_simulation", then logs UmengTracker event "72" with type "rightNow".
 */
package com.valrorel.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.selranex.DogApp;
import com.galradex.analytics.UmengTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

final class SimulateTryoutClickListener implements DialogInterface.OnClickListener {
    final DogFragment fragment;

    SimulateTryoutClickListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	MobclickAgent.onEvent(DogApp.appContext, "ctrSimulate_TryoutClick");
        // Sent through the activity, so the start itself is left to whatever receiver handles
        // "driving_simulation" rather than done here.
        fragment.getActivity().sendBroadcast(new Intent("driving_simulation"));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "rightNow");
		UmengTracker.onEvent(DogApp.appContext, "72", map);
    }
}
