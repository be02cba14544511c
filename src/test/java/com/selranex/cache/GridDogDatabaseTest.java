package com.selranex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrator.model.GridItem;
import com.selranex.data.GridRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GridDogDatabaseTest {

	private final GridDogDatabase db = GridDogDatabase.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	private static GridRecord grid(int id, int vers) throws Exception {
		GridRecord record = new GridRecord();
		record.parseFromJson(new JSONObject().put("GridID", id).put("GridVers", vers).put("DataBlob", "blob" + id));
		return record;
	}

	@Test
	public void serverGridsReplaceLocalOnesAndOnlyStaleOrMissingGridsAreAskedFor() throws Exception {
		assertEquals(3, db.insertGridDogs(new ArrayList<GridRecord>(Arrays.asList(grid(1, 4), grid(2, 4), grid(1, 5)))));

		assertEquals("2,4|3,0", db.getGridVersionsToUpdate(new ArrayList<Integer>(Arrays.asList(1, 2, 3)), "5"));
		ArrayList<GridItem> items = db.getGridItems(new ArrayList<Integer>(Arrays.asList(1, 3)));
		assertEquals(1, items.size());
		assertEquals(1, items.get(0).gridID);
		assertEquals(5, db.getGridVersion(1));

		db.deleteGridsNotVersion("5");
		assertNull(db.getGridItems(new ArrayList<Integer>(Arrays.asList(2))));

		// No grid around the position: nothing to ask for.
		assertNull(db.getGridVersionsToUpdate(new ArrayList<Integer>(), "5"));
	}

	@Test
	public void gridWithoutDataIsRejected() throws Exception {
		assertEquals(false, new GridRecord().parseFromJson(new JSONObject().put("GridID", 1).put("GridVers", 2)));
	}
}
