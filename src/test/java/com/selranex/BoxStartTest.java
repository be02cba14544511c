package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.CaptureActivity;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selranex.activity.SetActivity;
import com.selranex.activity.klp.KlpCenterActivity;
import com.selranex.activity.klp.KlpChoiceActivity;
import com.selranex.activity.klp.KlpChoiceByInputActivity;
import com.selranex.activity.klp.KlpControlActivity;
import com.selranex.activity.klp.KlpFrequencySettingActivity;
import com.selranex.activity.klp.KlpHardwareInfoActivity;
import com.selranex.activity.klp.KlpMyKlpActivity;
import com.selranex.activity.klp.KlpPackageDetailActivity;
import com.valrorel.fragment.DogFragment;
import com.valrorel.util.CompoundSwitch;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BoxStartTest {

    private static final String KLP = "/trafficradio/kaolapo/";

    @Test
    public void bindByIdAndByScanCentreControlFrequencyStatusAndUnbind() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            // From settings: the dog page's user centre, then the box entry, which the server's
            // config switches on.
            assertTrue(started.page(DogFragment.class).getView().findViewById(R.id.user_center).performClick());
            SetActivity set = open(SetActivity.class, StartedApp.nextStarted(started.flow));
            assertTrue(set.findViewById(R.id.klp_textView).performClick());
            KlpChoiceActivity choice = open(KlpChoiceActivity.class, StartedApp.nextStarted(set));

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

            // Its package detail (the bound box's, from the server) and hardware pages open from there.
            assertTrue(mine.findViewById(R.id.klp_myklp_package_detail_layout).performClick());
            KlpPackageDetailActivity detail = open(KlpPackageDetailActivity.class, StartedApp.nextStarted(mine));
            StartedApp.await(() -> "20元/月".equals(text(detail, R.id.klp_myklp_monthly_fee)));
            assertEquals("1GB", text(detail, R.id.klp_myklp_national_traffic));
            assertEquals("0.2元/MB", text(detail, R.id.klp_myklp_overage_fee));
            assertTrue(mine.findViewById(R.id.klp_myklp_hardware_detail_layout).performClick());
            KlpHardwareInfoActivity hardware = open(KlpHardwareInfoActivity.class, StartedApp.nextStarted(mine));
            assertEquals("硬件信息", text(hardware, R.id.header_title));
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
            // The window draws the viewfinder, which sets its framing rectangle; the code lies centred in
            // a full preview frame, where the viewfinder shows it.
            View decor = capture.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            assertFalse(CameraManager.get().getFramingRect().isEmpty());
            Camera camera = ReflectionHelpers.getField(capture, "camera");
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(1280, 720);
            camera.setParameters(parameters);
            shadowOf(camera).invokePreviewCallback(qrFrame("KLP00012345", 1280, 720));
            returnResult(choice2, request, capture);
            StartedApp.await(() -> started.server.posted(KLP + "binding.action").size() == 2);
            assertEquals("KLP00012345", started.server.posted(KLP + "binding.action").get(1).getString("kaolapoDeviceID"));
            KlpCenterActivity centre2 = open(KlpCenterActivity.class, StartedApp.nextStarted(choice2));
            StartedApp.await(() -> centre2.findViewById(R.id.klp_center_myklp_offline_text).getVisibility() == View.GONE);

            // The control screen shows the box's channel and FM; its commands reach the box.
            assertTrue(centre2.findViewById(R.id.klp_center_control_layout).performClick());
            KlpControlActivity control = open(KlpControlActivity.class, StartedApp.nextStarted(centre2));
            StartedApp.await(() -> "私人频道".equals(text(control, R.id.klp_control_current_channel_text)));
            assertEquals("FM 97.6MHz", text(control, R.id.klp_control_current_frequency));
            CompoundSwitch fm = control.findViewById(R.id.klp_control_FM_switch);
            assertTrue(fm.isChecked());
            String commands = KLP + "playerControl.action";
            for (int button : new int[] {R.id.klp_control_play_real_button, R.id.klp_control_channel_real_button,
                    R.id.klp_control_next_real_button}) {
                press(control, button, 0);
            }
            press(control, R.id.klp_control_next_real_button, 1300);
            StartedApp.await(() -> started.server.posted(commands).size() >= 4);
            assertEquals(List.of("2", "6", "7", "4"), started.server.posted(commands).subList(0, 4).stream()
                    .map(command -> command.getString("action")).collect(Collectors.toList()));
            String fmCommands = KLP + "switchFM.action";
            fm.performClick();
            StartedApp.await(() -> started.server.posted(fmCommands).size() == 1);
            assertEquals("20.0", started.server.posted(fmCommands).get(0).getString("fm"));
            fm.performClick();
            StartedApp.await(() -> started.server.posted(fmCommands).size() == 2);
            assertEquals("97.6", started.server.posted(fmCommands).get(1).getString("fm"));

            // A frequency typed on the frequency screen reaches the box and shows on the control screen.
            assertTrue(control.findViewById(R.id.klp_control_current_frequency_layout).performClick());
            request = StartedApp.nextStarted(control);
            KlpFrequencySettingActivity frequency = open(KlpFrequencySettingActivity.class, request);
            assertTrue(frequency.findViewById(R.id.klp_frequency_setting_manually).performClick());
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.klp_frequency_text)).setText("99.5");
            assertTrue(dialog.findViewById(R.id.klp_frequency_set_yes).performClick());
            StartedApp.await(() -> started.server.posted(fmCommands).size() == 3);
            assertEquals("99.5", started.server.posted(fmCommands).get(2).getString("fm"));
            frequency.onBackPressed();
            returnResult(control, request, frequency);
            assertEquals("FM 99.5MHz", text(control, R.id.klp_control_current_frequency));

            // Pushes of the box update the open screens: the channel it moved to, then offline.
            push(started, "{\"kaolapoAction\":\"6\",\"kaolapoActionParam\":\"2\"}");
            StartedApp.await(() -> "音乐频道".equals(text(control, R.id.klp_control_current_channel_text)));
            push(started, "{\"kaolapoAction\":\"100\",\"kaolapoActionParam\":\"0\"}");
            StartedApp.await(() -> centre2.findViewById(R.id.klp_center_myklp_offline_text).getVisibility() == View.VISIBLE);
            assertTrue(control.isFinishing());
        }
    }

    private static void push(StartedApp started, String message) {
        started.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage("com.selranex")
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a control button for held milliseconds (a tap is a short press), as a finger does. */
    private static void press(Activity activity, int id, long held) throws InterruptedException {
        View button = activity.findViewById(id);
        Thread.sleep(600);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (long waited = 0; waited < held; waited += 100) {
            Thread.sleep(100);
            StartedApp.idle(100);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, 0, 0, 0));
        StartedApp.idle(100);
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

    /** A white NV21 preview frame of width x height showing the QR code of text in its centre. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        int size = 240;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int codeX = x - (width - size) / 2;
                int codeY = y - (height - size) / 2;
                boolean dark = codeX >= 0 && codeX < size && codeY >= 0 && codeY < size && code.get(codeX, codeY);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
