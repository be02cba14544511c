package com.selranex.data;

import static org.junit.Assert.assertEquals;

import com.selranex.location.MyLocation;

import org.junit.Test;

public class DogPointTest {

	@Test
	public void pickedStyleIsStoredAsEngineTypeAndUploadedAsTheSameStyle() {
		MyLocation loc = new MyLocation();
		for (int style = 1; style <= 12; style++) {
			DogPoint dog = new DogPoint(loc, "id", style, null);
			assertEquals(style, dog.toCameraStyle(dog.type, dog.speedLimit));
		}
		DogPoint limit60 = new DogPoint(loc, "id", 6, null);
		assertEquals(11, limit60.type);
		assertEquals(60, limit60.speedLimit);
		assertEquals(141, new DogPoint(loc, "id", 3, null).type);
	}
}
