/*
 * Describes one scroll move as distances plus a duration, built only through static factories. An
 * optional final X is marked as unset with a sentinel value.
 */
package com.pelvenor.scroll;

public final class ScrollStep {

	private int distanceX, distanceY;

	/**
	 * Integer.MAX_VALUE means no final X was given, and hasFinalX tests for it; finalY defaults to
	 * 0.
	 */
	private int finalX = Integer.MAX_VALUE, finalY;

	/**
	 * Every step lasts 250 ms unless its factory is given a duration.
	 */
	private int duration = 250;

	public static ScrollStep ofDistance(int distanceX, int distanceY) {

		ScrollStep step = new ScrollStep();
		step.distanceX = distanceX;
		step.distanceY = distanceY;
		return step;
	}

	public static ScrollStep ofDistance(int distanceX, int distanceY, int duration) {

		ScrollStep step = ofDistance(distanceX, distanceY);
		step.duration = duration;
		return step;
	}

	/**
	 * Moves 200 on each axis over the default 250 ms.
	 */
	public static ScrollStep defaultStep() {

		ScrollStep step = new ScrollStep();
		step.distanceX = 200;
		step.distanceY = 200;
		return step;
	}

	public final int getDistanceX() {
		return distanceX;
	}

	public final int getDistanceY() {
		return distanceY;
	}

	public final int getFinalX() {
		return finalX;
	}

	public final int getFinalY() {
		return finalY;
	}

	public final int getDuration() {
		return duration;
	}

	public final boolean hasFinalX() {

		// Compares against the sentinel, so a real final X of Integer.MAX_VALUE cannot be
		// expressed.
		return finalX != Integer.MAX_VALUE;
	}

	@Override
	public final String toString() {
		return "Step [distanceX=" + distanceX + ", distanceY=" + distanceY + ", finalX=" + finalX + ", finalY=" + finalY + ", duration=" + duration + "]";
	}

}
