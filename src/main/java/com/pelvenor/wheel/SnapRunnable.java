/*
 * Calls the wheel's snapToNearest when run, so it can be posted or scheduled.
 */
package com.pelvenor.wheel;

final class SnapRunnable implements Runnable {

	final WheelView wheel;

	SnapRunnable(WheelView wheel) {

		this.wheel = wheel;
	}

	@Override
	public final void run() {

		wheel.snapToNearest();
	}

}
