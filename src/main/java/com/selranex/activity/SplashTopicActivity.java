package com.selranex.activity;

/**
 * What the splash topic page leaves for the main screen: whether its topic was tapped and the
 * click URL to report.
 */
public class SplashTopicActivity {

	public static boolean clicked = false;
	public static String clickUrl = null;
}
