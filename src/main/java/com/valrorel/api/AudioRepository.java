/*
 * Lazily created singleton that sends two FlowApi requests, one built from a tag and one from a
 * key. Each result is routed through TagCallback or KeyCallback to the caller's listener.
 */
package com.valrorel.api;

import com.selranex.account.DeviceUtils;
import com.valrorel.api2.FlowApi;
import com.valrorel.request.ApiRequest;
import com.valrorel.request.RequestCallback;

public final class AudioRepository {

	private static AudioRepository instance = null;

	private AudioRepository() {}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static AudioRepository getInstance() {
		if (instance == null) {
			instance = new AudioRepository();
		}
		return instance;
	}

	public final void fetchByTag(String tag, RequestCallback listener) {
		// When the network is unavailable, nothing is sent and the listener is not called, unlike
		// the HomeApi methods that report 1.
		if (DeviceUtils.isNetworkAvailable(false)) {
			ApiRequest appointmentRequest = FlowApi.getInstance().appointmentLive(tag);
			appointmentRequest.setListener(new TagCallback(this, listener));
			appointmentRequest.execute();
		}
	}

	public final void fetchByKey(String key, RequestCallback listener) {
		if (DeviceUtils.isNetworkAvailable(false)) {
			ApiRequest appointmentRequest = FlowApi.getInstance().cancelAppointmentLive(key);
			appointmentRequest.setListener(new KeyCallback(this, listener));
			appointmentRequest.execute();
		}
	}

}
