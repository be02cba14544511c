package com.selranex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrator.model.MatchResultDog;
import com.selranex.data.GridDogRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportDogDatabaseTest {

	private final ReportDogDatabase db = ReportDogDatabase.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	@Test
	public void reportedDogIsStoredOnceAndLeavesThePendingListWhenUploaded() {
		MatchResultDog dog = new MatchResultDog();
		dog.gridID = 1024;
		dog.index = 7;
		dog.longi = 11640000;
		dog.lati = 3990000;
		dog.type = 3;
		dog.speedLimit = 60;
		GridDogRecord record = new GridDogRecord(dog, 5);
		db.insertDog(record);
		db.insertDog(record);

		ArrayList<GridDogRecord> pending = db.getUnuploadedDogs();
		assertEquals(1, pending.size());
		GridDogRecord read = pending.get(0);
		assertEquals(116.4, read.longitude, 1e-9);
		assertEquals(39.9, read.latitude, 1e-9);
		assertEquals(5, read.gridVersion);
		assertEquals(7, read.dogIndex);
		assertEquals(60, read.speedLimit);

		read.isUploaded = 1;
		assertEquals(1, db.updateDog(read));
		assertNull(db.getUnuploadedDogs());
		assertEquals(1, db.getAllDogs().size());
	}
}
