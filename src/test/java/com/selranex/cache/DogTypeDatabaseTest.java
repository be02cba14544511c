package com.selranex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrator.model.DogTypeItem;
import com.selranex.account.AppConfig;
import com.selranex.data.DogTypeRecord;
import com.selranex.util.ChannelUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DogTypeDatabaseTest {

	private final DogTypeDatabase db = DogTypeDatabase.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	@Test
	public void serverTypesDecideMainTypeSpeechAndAlertSwitch() throws Exception {
		JSONArray types = new JSONArray("[{\"SubType\":11,\"MainType\":1,\"Name\":\"speed\",\"SpeechID\":\"\"},"
				+ "{\"SubType\":2,\"MainType\":2,\"Name\":\"light\",\"SpeechID\":\"201\"},{\"MainType\":4}]");
		ArrayList<DogTypeRecord> records = new ArrayList<DogTypeRecord>();
		for (int i = 0; i < types.length(); i++) {
			DogTypeRecord record = new DogTypeRecord();
			if (record.parseFromJson(types.getJSONObject(i))) {
				records.add(record);
			}
		}
		assertEquals(2, db.insertAll(records));

		ArrayList<DogTypeItem> stored = db.getAllDogTypes();
		assertEquals(2, stored.size());
		for (DogTypeItem item : stored) {
			assertEquals(item.subType == 11 ? "305" : "201", item.speechIDs);
		}
		assertTrue(db.isSpecialType(2));
		assertEquals(1, db.getMainType(99));

		ChannelUtil.isAllowed(RuntimeEnvironment.getApplication());
		AppConfig.getInstance().setRedLightOn(false);
		assertFalse(db.isTypeEnabled(2));
		assertTrue(db.isTypeEnabled(11));
	}
}
