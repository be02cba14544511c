/*
 * Collects the points and Dog records of one recorded route plus a RouteItem header.
 * createRouteHeader walks posList to total the distance and, if it reaches 100, fills the header,
 * using getAreaStr to reverse-geocode the first and last points into a place name. init resets
 * everything for a new route.
 */
package com.selranex.route;

import android.location.Address;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.selranex.DogApp;

import java.util.ArrayList;
import java.util.List;

public class Route {
	public RouteItem routeHeader;
	public ArrayList<Pos> posList;	
	public ArrayList<Dog> dogList;
	
	public Route() {		
		routeHeader = new RouteItem();
		posList = new ArrayList<Pos>();
		dogList = new ArrayList<Dog>();
	}
	
	/**
	 * Returns false when there are no points or the summed distance is below 100, and leaves the
	 * header untouched then. Example: gaps of 60 and 50 between three points give 110, so the
	 * header is filled and true is returned; a single point gives 0.
	 */
	public boolean createRouteHeader() {
		boolean brst = false;
		Pos posBegin, posEnd, posTemp;
		
		if (posList == null) {
			return brst;
		}
		
		int count = posList.size();
		if(count <= 0) {
			return brst;
		}
		
		posBegin = posList.get(0);
		posEnd = posList.get(count-1);
		
		posTemp = null;
		int dist = 0;
		
		for (Pos pt: posList) {
			if (posTemp != null) {
				dist += pt.getDistanceFrom(posTemp);
			}
			posTemp = pt;
		}
		
		if(dist >= 100) {
			// An existing place name is kept unless it is null or the fallback literal.
			if (routeHeader.where == null || routeHeader.where == "\u672a\u77e5") {
				routeHeader.where = getAreaStr(posBegin, posEnd);
			}
			routeHeader.date = posBegin.getTm();
			// This is the elapsed time in milliseconds between the first and last point, cast to
			// int.
			routeHeader.time = (int)(posEnd.getTm() - posBegin.getTm());
			routeHeader.distance = dist;
			brst = true;
		}
		
		return brst;
	}
	
	/**
	 * Looks up the locality of each end point, taking one result each. If the first lookup throws,
	 * both stay null; if the second throws, the start is kept. Both null gives the fallback
	 * literal; one missing or both equal gives the single name; otherwise the result is
	 * "start-end", so "A" and "B" give "A-B".
	 */
	public String getAreaStr(Pos posStart, Pos posEnd) {
		String start = null;
		String end = null;
		
		Geocoder coder  = new Geocoder(DogApp.appContext);
		List<Address> addresses = null;
		
		try {
			addresses = coder.getFromLocation(posStart.getLt(),
					posStart.getLn(), 1);

			if (addresses != null && addresses.size() > 0) {
				start = addresses.get(0).getLocality();
			}

			addresses = coder.getFromLocation(posEnd.getLt(),
					posEnd.getLn(), 1);

			if (addresses != null && addresses.size() > 0) {
				end = addresses.get(0).getLocality();
			}
		} catch (AMapException e) {
			e.printStackTrace();
		}		
		
		if (start == null) {
			if (end != null) {
				start = end;
			} else {
				start = "\u672a\u77e5";
			}
		} else {
			if (start.equals(end) || end == null) {
				
			} else {
				start = start + "-" + end;
			}			
		}
		
		return start;
	}
	
	/**
	 * Replaces the header but clears the existing lists in place, so references to them stay
	 * valid.
	 */
	public void init() {
		routeHeader = new RouteItem();
		clearRoute();
	}	

	private void clearRoute() {
		if (posList != null) {
			posList.clear();	
		}
		
		if (dogList != null) {
			dogList.clear();
		}
	}
	
	/**
	 * Returns null when there are no points.
	 */
	public Pos getLatestPos() {
		if (posList != null) {
			int count = posList.size();
			if (count > 0) {
				Pos last = posList.get(count - 1);
				return last;
			}
		}
		
		return null;
	}
}
