/*
 * Holds one track point, filled from an Android Location, from an RtGPSPt or from bare
 * coordinates. The setters round coordinates to six decimals and bearing and speed to one decimal.
 * Route sums getDistanceFrom over consecutive points to measure a track.
 */
package com.selranex.route;

import android.location.Location;

import com.selranex.util.CompassFormatter;
import com.fenrator.route.RtGPSPt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Pos {
	private double ln = 0;
	private double lt = 0;
	private float br = 0;
	private float sp = 0;
	private long tm = 0L;
	
	/**
	 * Bearing, speed and time stay 0 with this constructor.
	 */
	public Pos(double longi, double lat) {
		setLn(longi);
		setLt(lat);
	}
	
	public Pos(Location loc) {
		setLn(loc.getLongitude());
		setLt(loc.getLatitude());
		setBr(loc.getBearing());
		setSp(loc.getSpeed());
		setTm(loc.getTime());
	}
	
	public Pos(RtGPSPt loc) {
		setLn(loc.longi);
		setLt(loc.lati);
		setBr(loc.azimuth);
		setSp(loc.speed);
		// seconds to milliseconds
		setTm(loc.time*1000);
	}
	
	public double getLn() {
		return ln;
	}
	
	public void setLn(double d) {
		ln = getFormatDouble(d);
	}
	
	public double getLt() {
		return lt;
	}
	
	public void setLt(double d) {
		lt = getFormatDouble(d);
	}
	
	public float getBr() {
		return br;
	}
	
	public void setBr(float f) {
		br = getFormatFloat(f);
	}
	
	public float getSp() {
		return sp;
	}
	
	public void setSp(float f) {
		sp = getFormatFloat(f);
	}
	
	public long getTm() {
		return tm;
	}
	
	public void setTm(long t) {
		tm = t;
	}
	
	/**
	 * Returns 0 for a null point; otherwise the CompassFormatter distance from this point to the
	 * given one, truncated to an int.
	 */
	public int getDistanceFrom(Pos pos) {
		if (pos != null) {
			return (int)CompassFormatter.calcDistance(lt, ln, pos.getLt(), pos.getLn());
		}		
		return 0;
	}
	
	public double getFormatDouble(double dt){
		DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(df.format(dt));
	}
	
	/**
	 * Uses the same format-and-parse rounding as getFormatDouble, but with one decimal: 12.34f
	 * becomes 12.3f.
	 */
	public float getFormatFloat(float dt){
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		return Float.valueOf(df.format(dt));
	}
}
