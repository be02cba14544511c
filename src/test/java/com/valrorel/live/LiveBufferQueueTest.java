package com.valrorel.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveBufferQueueTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A segment as the decoder reads it: a 48 kHz stereo 16-bit WAV holding these samples. */
    private String segment(String name, byte[] pcm) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(48000).putInt(192000).putShort((short) 4)
                .putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm);
        File file = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file.getPath();
    }

    @Test
    public void segmentsAreDecodedInArrivalOrderAndTheEndMarkerComesLast() throws Exception {
        LiveBufferQueue queue = new LiveBufferQueue();
        String first = segment("1_20261214220000_a.wav", new byte[] {1, 2, 3, 4});
        queue.insertFile(new DownloadedFileEntry(first, false));
        queue.insertFile(new DownloadedFileEntry(segment("1_20261214220005_a.wav", new byte[] {5, 6, 7, 8}), false));
        queue.insertFile(new DownloadedFileEntry("", true));

        assertArrayEquals(new byte[] {1, 2, 3, 4}, queue.getNextBuffer().getBuffer());
        assertTrue("a decoded segment's file is deleted", !new File(first).exists());
        assertArrayEquals(new byte[] {5, 6, 7, 8}, queue.getNextBuffer().getBuffer());
        DecodedBuffer end = queue.getNextBuffer();
        assertTrue(end.isRaw());
        assertNull(queue.getNextBuffer());
    }
}
