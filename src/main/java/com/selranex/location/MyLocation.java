package com.selranex.location;

import android.location.Location;

/**
 * One GPS fix as the app passes it on: position in degrees, speed in km/h, direction (bearing)
 * in degrees.
 */
public class MyLocation {

	public double longitude = 0;
	public double latitude = 0;
	public int speed = 0;
	public int direction = 0;

	public MyLocation() {
	}

	public MyLocation(Location location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		speed = (int) (location.getSpeed() * 3.6);
		direction = (int) location.getBearing();
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getSpeed() {
		return speed;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Distance in metres to another fix; with none, Integer.MAX_VALUE.
	 */
	public int getDistanceFrom(MyLocation other) {
		if (other == null) {
			return Integer.MAX_VALUE;
		}
		float[] results = new float[1];
		Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results);
		return (int) results[0];
	}

	public String toLocDescSimple() {
		return longitude + "," + latitude;
	}
}
