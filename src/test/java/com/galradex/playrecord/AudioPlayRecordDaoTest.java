package com.galradex.playrecord;

import static org.junit.Assert.assertEquals;

import com.selranex.DogApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioPlayRecordDaoTest {

	private AudioPlayRecordDao dao;

	/** The singleton outlives a test's application; each test opens its own database. */
	@Before
	public void freshDao() throws Exception {
		DogApp.appContext = RuntimeEnvironment.getApplication();
		setInstance(null);
		dao = AudioPlayRecordDao.getInstance();
	}

	@After
	public void close() throws Exception {
		dao.close();
		setInstance(null);
	}

	private static void setInstance(AudioPlayRecordDao value) throws Exception {
		Field field = AudioPlayRecordDao.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, value);
	}

	@Test
	public void progressSavedWhilePlayingGivesThePercentShownInTheDownloadList() {
		assertEquals(-1, dao.getPlayPercent(7));
		dao.saveRecord(7, 200000, 0);
		assertEquals(-1, dao.getPlayPercent(7));

		dao.saveRecord(7, 200000, 59999);
		assertEquals(29, dao.getPlayPercent(7));
		dao.saveRecord(7, 200000, 198000);
		assertEquals(100, dao.getPlayPercent(7));
		assertEquals(1, dao.count());
	}
}
