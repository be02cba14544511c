package com.galradex.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.selranex.util.ChannelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkMonitorTest {

	private int changes = 0;
	private int networkChanges = 0;

	@Test
	public void connectivityBroadcastReachesListenersUntilUnregistered() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(ChannelUtil.isAllowed(app));
		NetworkMonitor.ConnectivityListener listener = new NetworkMonitor.ConnectivityListener() {
			@Override
			public void onConnectivityChanged() {
				changes++;
			}
		};
		NetworkMonitor.ResumePauseListener networkListener = new NetworkMonitor.ResumePauseListener() {
			@Override
			public void onNetworkChanged() {
				networkChanges++;
			}
		};
		NetworkMonitor.register();
		NetworkMonitor.addListener(listener);
		NetworkMonitor.register(networkListener);
		try {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, changes);
			assertEquals(1, networkChanges);

			NetworkMonitor.unregister();
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, changes);
		} finally {
			NetworkMonitor.unregister();
			NetworkMonitor.removeListener(listener);
			NetworkMonitor.unregister(networkListener);
		}
	}
}
