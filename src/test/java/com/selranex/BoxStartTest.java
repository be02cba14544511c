package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selranex.activity.klp.KlpCenterActivity;
import com.selranex.activity.klp.KlpChoiceActivity;
import com.selranex.activity.klp.KlpChoiceByInputActivity;
import com.selranex.activity.klp.KlpMyKlpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BoxStartTest {

    private static final String KLP = "/trafficradio/kaolapo/";

    @Test
    public void bindByIdAndByScanCentreControlFrequencyStatusAndUnbind() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            KlpChoiceActivity choice = Robolectric.buildActivity(KlpChoiceActivity.class).setup().get();

            // Bind by the typed id (typed in lower case; the box ids are upper case).
            assertTrue(choice.findViewById(R.id.klp_input_self_textView).performClick());
            Intent request = StartedApp.nextStarted(choice);
            KlpChoiceByInputActivity input = open(KlpChoiceByInputActivity.class, request);
            ((EditText) input.findViewById(R.id.klp_choice_input_editText)).setText("klp00067890");
            assertTrue(input.findViewById(R.id.klp_choice_input_button).performClick());
            returnResult(choice, request, input);
            StartedApp.await(() -> started.server.posted(KLP + "binding.action").size() == 1);
            assertEquals("KLP00067890", started.server.posted(KLP + "binding.action").get(0).getString("kaolapoDeviceID"));

            // The centre shows the box, offline.
            KlpCenterActivity centre = open(KlpCenterActivity.class, StartedApp.nextStarted(choice));
            assertTrue(choice.isFinishing());
            assertEquals("SN：KLP00067890", ((TextView) centre.findViewById(R.id.klp_center_sn)).getText().toString());
            StartedApp.idle(1000);
            StartedApp.await(() -> centre.findViewById(R.id.klp_center_myklp_offline_text).getVisibility() == View.VISIBLE);

            // Unbinding from my box returns to the choice screen and closes the centre.
            assertTrue(centre.findViewById(R.id.klp_center_myklp_layout).performClick());
            KlpMyKlpActivity mine = open(KlpMyKlpActivity.class, StartedApp.nextStarted(centre));
            StartedApp.await(() -> "1.1.0".equals(((TextView) mine.findViewById(R.id.klp_myklp_soft_version)).getText().toString()));
            assertTrue(mine.findViewById(R.id.klp_myklp_unbind).performClick());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartedApp.await(() -> started.server.posted(KLP + "unbinding.action").size() == 1);
            Intent again = StartedApp.nextStarted(mine);
            assertEquals(KlpChoiceActivity.class.getName(), again.getComponent().getClassName());
            StartedApp.await(centre::isFinishing);

            // Bind by scanning the box's code with the camera.
            KlpChoiceActivity choice2 = open(KlpChoiceActivity.class, again);
            assertTrue(choice2.findViewById(R.id.klp_begin_scan_button).performClick());
            request = StartedApp.nextStarted(choice2);
            CaptureActivity capture = open(CaptureActivity.class, request);
            SurfaceView preview = capture.findViewById(R.id.preview_view);
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
            }
            Camera camera = ReflectionHelpers.getField(capture, "camera");
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(240, 240);
            camera.setParameters(parameters);
            shadowOf(camera).invokePreviewCallback(qrFrame("KLP00012345"));
            returnResult(choice2, request, capture);
            StartedApp.await(() -> started.server.posted(KLP + "binding.action").size() == 2);
            assertEquals("KLP00012345", started.server.posted(KLP + "binding.action").get(1).getString("kaolapoDeviceID"));
            KlpCenterActivity centre2 = open(KlpCenterActivity.class, StartedApp.nextStarted(choice2));
            StartedApp.await(() -> centre2.findViewById(R.id.klp_center_myklp_offline_text).getVisibility() == View.GONE);

            // A status push of the box (offline) updates the open centre.
            started.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage("com.selranex")
                    .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"kaolapoAction\":\"100\",\"kaolapoActionParam\":\"0\"}"));
            StartedApp.await(() -> centre2.findViewById(R.id.klp_center_myklp_offline_text).getVisibility() == View.VISIBLE);
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it for it. */
    private static void returnResult(Activity caller, Intent request, Activity finished) throws InterruptedException {
        StartedApp.await(finished::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** An NV21 preview frame showing the QR code of text. */
    private static byte[] qrFrame(String text) throws Exception {
        int size = 240;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
