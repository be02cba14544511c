package com.selranex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selranex.data.DogPoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddedDogDatabaseTest {

	private final AddedDogDatabase db = AddedDogDatabase.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	@Test
	public void serverCameraIsStoredWholeAndItsUploadFlagsSelectIt() throws Exception {
		DogPoint dog = new DogPoint();
		dog.parseFromJson(new JSONObject("{\"AddedCameraId\":\"dev_1\",\"Lon\":116.4,\"Lat\":39.9,\"Direction\":90,\"Type\":6,\"Speed\":60,\"PlayNum\":3}"));
		dog.track = "t";
		db.insertDog(dog);

		ArrayList<DogPoint> all = db.getAllDogs();
		assertEquals(1, all.size());
		DogPoint read = all.get(0);
		assertEquals(read.toContentValues(), dog.toContentValues());
		assertEquals(1, db.getUnuploadedDogs().size());

		read.isUploaded = 1;
		read.isUpload = 1;
		assertEquals(1, db.updateDog(read));
		assertNull(db.getUnuploadedDogs());
		assertNull(db.getDogsToUpload());
		db.resetUploadFlags();
		assertEquals(1, db.getDogsToUpload().size());
	}
}
