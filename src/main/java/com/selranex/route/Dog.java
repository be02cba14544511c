/*
 * Turns a MatchResultDog record into a value object: both coordinates are scaled down by 100000
 * and rounded to six decimals through the setters, while type and speed limit are copied
 * unchanged.
 */
package com.selranex.route;

import com.fenrator.model.MatchResultDog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Dog {
	private double ln = 0;
	private double lt = 0;
	private int tp = 0;
	private int sp = 0;
	
	public Dog(MatchResultDog dog) 
	{
		// Example: a longi of 11639745 becomes 116.39745.
		setLn(((double)dog.longi)/100000);
		setLt(((double)dog.lati)/100000);
		setTp(dog.type);
		setSp(dog.speedLimit);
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
	
	public int getTp() {
		return tp;
	}
	
	public void setTp(int tp) {
		this.tp = tp;
	}	
	
	public int getSp() {
		return sp;
	}
	
	public void setSp(int sp) {
		this.sp = sp;
	}
	
	/**
	 * Rounds by formatting to six decimals and parsing the text back; Locale.US keeps the dot
	 * separator so Double.valueOf can parse it under any device locale.
	 */
	public double getFormatDouble(double dt){
		DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(df.format(dt));
	}
}
