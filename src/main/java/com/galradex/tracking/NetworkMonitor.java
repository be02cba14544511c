package com.galradex.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.selranex.util.ChannelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one network monitor. DogApp registers its CONNECTIVITY_ACTION receiver at start and
 * unregisters it at shutdown; each connectivity broadcast is handed on to every listener.
 */
public class NetworkMonitor {

	public interface ConnectivityListener {
		void onConnectivityChanged();
	}

	public interface ResumePauseListener {
		void onNetworkChanged();
	}

	private static final List<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();
	private static final List<ResumePauseListener> networkListeners = new ArrayList<ResumePauseListener>();
	private static Context registeredContext = null;

	private static final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				notifyListeners();
			}
		}
	};

	public static synchronized void register() {
		if (registeredContext == null) {
			registeredContext = ChannelUtil.getContext();
			registeredContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static synchronized void unregister() {
		if (registeredContext != null) {
			registeredContext.unregisterReceiver(receiver);
			registeredContext = null;
		}
	}

	public static synchronized void addListener(ConnectivityListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeListener(ConnectivityListener listener) {
		listeners.remove(listener);
	}

	public static synchronized void register(ResumePauseListener listener) {
		if (!networkListeners.contains(listener)) {
			networkListeners.add(listener);
		}
	}

	public static synchronized void unregister(ResumePauseListener listener) {
		networkListeners.remove(listener);
	}

	static void notifyListeners() {
		List<ConnectivityListener> current;
		List<ResumePauseListener> currentNetwork;
		synchronized (NetworkMonitor.class) {
			current = new ArrayList<ConnectivityListener>(listeners);
			currentNetwork = new ArrayList<ResumePauseListener>(networkListeners);
		}
		for (ConnectivityListener listener : current) {
			listener.onConnectivityChanged();
		}
		for (ResumePauseListener listener : currentNetwork) {
			listener.onNetworkChanged();
		}
	}
}
