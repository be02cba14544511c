/*
 * Saves the keep-screen-on switch in AppConfig and reports each change as analytics event "5".
 */
package com.selranex.activity;

import com.selranex.account.AppConfig;
import com.selranex.ui.OnOffView;
import com.galradex.analytics.UmengTracker;

import java.util.HashMap;

final class OnOffStateListener implements OnOffView.OnStateChangeListener {

	final GeneralActivity activity;

	OnOffStateListener(GeneralActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChanged(boolean state) {
		AppConfig.getInstance().setKeepLightOn(state);
		HashMap<String, String> map = new HashMap<String, String>();
		// String concatenation turns the state into "true" or "false" for the event map.
		map.put("state", state + "");
		UmengTracker.onEvent(activity, "5", map);
	}

}
