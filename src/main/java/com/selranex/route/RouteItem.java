package com.selranex.route;

/**
 * One trip as the trip list and the trip map show it: its route id, start date (ms), distance (m),
 * elapsed time (ms) and the place names ("city-city").
 */
public class RouteItem {
	public String routeID;
	public long date;
	public int distance;
	public int time;
	public String where;
}
