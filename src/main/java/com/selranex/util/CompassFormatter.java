package com.selranex.util;

import android.location.Location;

/**
 * Distances between fixes.
 */
public class CompassFormatter {

	/**
	 * Distance in metres between two points given as latitude, longitude in degrees.
	 */
	public static long calcDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return (long) results[0];
	}
}
