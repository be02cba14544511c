package com.selranex.util;

import android.location.Location;

/**
 * Distances between fixes and the compass names of directions.
 */
public class CompassFormatter {

	private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

	/**
	 * Distance in metres between two points given as latitude, longitude in degrees.
	 */
	public static long calcDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return (long) results[0];
	}

	/**
	 * The compass name of a direction in degrees (0 north, clockwise), e.g. 100 gives "东".
	 */
	public static String formatDirection(int direction) {
		int degrees = ((direction % 360) + 360) % 360;
		return DIRECTIONS[((degrees * 2 + 45) / 90) % 8];
	}
}
