// Stand-in for the client of the Moji weather and trip service, which the player page asks for the
// day's weather at most once a day: the weather server is outside and can't be had here, so a request
// does nothing.
package com.valrorel.data;

public class MojiManager {
	private static final MojiManager instance = new MojiManager();

	public static MojiManager getInstance() {
		return instance;
	}

	public void request() {
	}
}
