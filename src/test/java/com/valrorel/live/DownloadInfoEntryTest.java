package com.valrorel.live;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadInfoEntryTest {

    @Test
    public void theNextSegmentIsFiveSecondsLaterAcrossMidnightAndANameWithoutStampStays() {
        DownloadInfoEntry entry = new DownloadInfoEntry("http://127.0.0.1:1/data/", "1400000501_20261231235955_5s.wav");
        entry.advanceTimestamp();
        assertEquals("1400000501_20270101000000_5s.wav", entry.getFileName());
        assertEquals("http://127.0.0.1:1/data/1400000501_20270101000000_5s.wav", entry.getFullPath());

        DownloadInfoEntry plain = new DownloadInfoEntry("http://127.0.0.1:1/data/", "1400000501.wav");
        plain.advanceTimestamp();
        assertEquals("1400000501.wav", plain.getFileName());
    }
}
