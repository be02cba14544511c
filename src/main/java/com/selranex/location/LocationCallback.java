/*
 * Receives location fixes, GPS status with satellite counts, and provider availability from
 * GpsLocator.
 */
package com.selranex.location;

/**
 * 应及时释放监听器，以免发生内存泄漏
 */
public interface LocationCallback {
	
	public void onLocationChanged(MyLocation location);

	public void onGpsStatusChanged(int status, boolean gpsFixed, int satelliteCount, int usedInFixCount);
	
	public void onAvailabilityChanged(boolean enabled);

}
