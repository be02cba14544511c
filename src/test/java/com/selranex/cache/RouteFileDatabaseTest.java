package com.selranex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selranex.data.FileRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteFileDatabaseTest {

	private final RouteFileDatabase db = RouteFileDatabase.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	private static FileRecord file(String name) {
		FileRecord record = new FileRecord();
		record.fileName = name;
		return record;
	}

	@Test
	public void routeFileIsKeptOncePerNameWithItsAreaAndUploadState() {
		db.addFile("1400000000_u_1.route");
		FileRecord record = db.newRouteFile("1400000000_u_1.route");
		record.area = "北京-天津";
		db.saveRouteFile(record);
		db.updateUploaded("1400000000_u_1.route", 1);

		FileRecord read = db.findByFileName("1400000000_u_1.route");
		assertEquals("北京-天津", read.area);
		assertEquals(1, read.isUpload);
		assertTrue(db.deleteByFileName("1400000000_u"));
		assertFalse(db.hasFile("1400000000_u_1.route"));
	}

	@Test
	public void routeFilesSortNewestFirstThenByVersion() {
		List<FileRecord> files = new ArrayList<FileRecord>(Arrays.asList(
				file("100_u_2.route"), file("200_u.route"), file("100_u_1.route"), file("200_u_3.route")));
		Collections.sort(files);
		assertEquals("200_u_3.route", files.get(0).fileName);
		assertEquals("200_u.route", files.get(1).fileName);
		assertEquals("100_u_1.route", files.get(2).fileName);
		assertEquals(0, file("100_u_2.route").compareTo(file("100_u_2.route")));
	}
}
