package com.selranex.callback;

/**
 * Receives a float value as it changes (the direction of DogAddedActivity's arrow, in degrees).
 */
public interface FloatListener {
	void onValue(float value);
}
