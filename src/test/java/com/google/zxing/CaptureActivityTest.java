package com.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureActivityTest {

    @Test
    public void aPreviewFrameWithTheBoxCodeGivesItsIdAndABlankFrameNothing() throws Exception {
        int size = 240;
        BitMatrix code = new QRCodeWriter().encode("KLP00012345", BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        assertEquals("KLP00012345", activity.decode(frame, size, size));
        assertNull(activity.decode(new byte[size * size * 3 / 2], size, size));
    }
}
