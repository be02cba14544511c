package com.selranex.common;

import com.selranex.DogApp;

/**
 * The e-dog session of the old main screen: open from its creation to its end.
 */
public class SessionManager {

	public static void start() {
		DogApp.active = true;
	}

	public static void stop() {
		DogApp.active = false;
	}
}
