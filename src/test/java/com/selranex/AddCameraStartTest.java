package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.fenrator.model.DogPtItem;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selranex.activity.AccountActivity;
import com.selranex.activity.DogAddedActivity;
import com.selranex.activity.SetActivity;
import com.selranex.cache.DatabaseManager;
import com.selranex.data.DogPoint;
import com.selranex.task.BaseApiTask;
import com.selranex.ui.RotateView;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.activity.VisitorActivity;
import com.selranex.location.GpsLocator;
import com.valrorel.activity.CameraActivity;
import com.valrorel.fragment.DogFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddCameraStartTest {

    private static final String API = "/trafficradio/speedCamera/";

    @Test
    public void addCameraWithPhotoReportOneThenTurnMoveAndDeleteMine() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            LocationManager locations = (LocationManager) started.app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            DogFragment dog = started.page(DogFragment.class);

            // Signed in, the user opens My cameras from the account page; the page asks to download
            // the coordinate model (the map's offset) first.
            dog.getView().findViewById(R.id.user_center).performClick();
            SetActivity set = Robolectric.buildActivity(SetActivity.class, StartedApp.nextStarted(started.flow)).setup().get();
            set.findViewById(R.id.txt_account_binding).performClick();
            VisitorActivity visitor = Robolectric.buildActivity(VisitorActivity.class, StartedApp.nextStarted(set)).setup().get();
            visitor.findViewById(R.id.btn_bind_account).performClick();
            BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, StartedApp.nextStarted(visitor)).setup().get();
            AccountStartTest.phoneSignUp(started, bind);
            StartedApp.await(bind::isFinishing);
            set.findViewById(R.id.txt_account_binding).performClick();
            AccountActivity account = Robolectric.buildActivity(AccountActivity.class, StartedApp.nextStarted(set)).setup().get();
            account.findViewById(R.id.txt_my_add).performClick();
            Robolectric.buildActivity(DogAddedActivity.class, StartedApp.nextStarted(account)).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartedApp.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));

            // On the road: the warner starts and the GPS gives a fix, heading east at 36 km/h.
            dog.getView().findViewById(R.id.start_on_road).performClick();
            StartedApp.idle(500);
            // The phone's part: it runs the service the dog page started.
            Intent service = shadowOf(started.flow).getNextStartedService();
            while (!DogService.class.getName().equals(service.getComponent().getClassName())) {
                service = shadowOf(started.flow).getNextStartedService();
            }
            Robolectric.buildService(DogService.class, service).create().startCommand(0, 1);
            drive(locations, 116.3500, 39.9500);
            StartedApp.await(() -> GpsLocator.gpsFixed);

            // Add a camera here: the type grid, then the first type.
            dog.getView().findViewById(R.id.img_add_dog).performClick();
            GridView types = started.flow.findViewById(R.id.grid_add);
            types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
            List<JSONObject> added = started.server.posted(API + "userAddCamera.action");
            StartedApp.await(() -> added.size() == 1);
            assertEquals(39.95, Double.parseDouble(added.get(0).getString("carLat")), 1e-6);
            assertEquals(116.35, Double.parseDouble(added.get(0).getString("carLng")), 1e-6);
            String cameraId = added.get(0).getString("addedCameraId");
            StartedApp.await(() -> added(cameraId).isUploaded == 1);

            // The photo dialog: tap the photo, take one, OK, upload.
            Dialog photoDialog = ShadowDialog.getLatestDialog();
            photoDialog.findViewById(R.id.img_dog_photo).performClick();
            Intent next = StartedApp.nextStarted(started.flow);
            assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
            SurfaceView preview = camera.findViewById(R.id.camera_preview);
            SurfaceHolder holder = preview.getHolder();
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, 640, 480);
            }
            camera.findViewById(R.id.btn_take_a_photo).performClick();
            StartedApp.await(() -> camera.findViewById(R.id.btn_ok).getVisibility() == android.view.View.VISIBLE);
            camera.findViewById(R.id.btn_ok).performClick();
            photoDialog.findViewById(R.id.txt_upload_photo).performClick();
            List<JSONObject> photos = started.server.posted(API + "uploadCameraPhoto.action");
            StartedApp.await(() -> photos.size() == 1);
            assertEquals(cameraId, photos.get(0).getString("addedCameraId"));

            // Driving on towards it from 100 m west, the matcher knows the added camera.
            drive(locations, 116.3488, 39.9500);
            StartedApp.await(() -> DogApp.matchResult != null);
            assertNotNull(DogApp.matchResult);
            assertTrue(DogApp.matchResult.distance < 150);

            // Near Tiananmen the grid camera ahead (east-bound, fixed speed) is matched; the user
            // reports it, confirms, and says it stands 50-100 m behind.
            drive(locations, 116.3963, 39.9087);
            StartedApp.await(() -> DogApp.matchResult != null && DogApp.matchResult.gridID != 0);
            dog.getView().findViewById(R.id.img_report_dog).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            List<JSONObject> reports = started.server.posted(API + "reportErrorCamera.action");
            StartedApp.await(() -> reports.size() == 1);
            String reported = reports.get(0).getString("errorCameraId");
            // The id starts with the version of the grid data the camera came in (cameras.json: 3).
            assertTrue(reported.startsWith("3_"));
            assertEquals("116.3975", reports.get(0).getString("errorCameraLng"));
            // The report is kept and, once the server took it, marked uploaded.
            StartedApp.await(() -> DatabaseManager.getDogInfoDatabase().getUnuploadedDogs() == null);
            Dialog follow = ShadowDialog.getLatestDialog();
            follow.findViewById(R.id.txt_wrong_position).performClick();
            Dialog position = ShadowDialog.getLatestDialog();
            position.findViewById(R.id.radio_delay).performClick();
            position.findViewById(R.id.txt_wrong_position_100).performClick();
            List<JSONObject> classes = started.server.posted(API + "addCameraErrorClass.action");
            StartedApp.await(() -> classes.size() == 1);
            assertEquals(reported, classes.get(0).getString("errorCameraId"));
            assertEquals(String.valueOf(DogFragment.directionDelay), classes.get(0).getString("errorClass"));
            assertEquals("50-100", classes.get(0).getString("offsetDistance"));

            // My cameras again: the page sends the pending upload first, the new camera's position
            // on the offset map, which the server turns back into GPS.
            account.findViewById(R.id.txt_my_add).performClick();
            DogAddedActivity mine = Robolectric.buildActivity(DogAddedActivity.class, StartedApp.nextStarted(account)).setup().get();
            AMap map = ((SupportMapFragment) mine.getSupportFragmentManager().findFragmentById(R.id.map_add)).getMap();
            assertEquals(39.95 + 0.0014, map.getCameraPosition().target.latitude, 1e-5);
            List<JSONObject> changes = started.server.posted(API + "userModifyCamera.action");
            StartedApp.await(() -> !changes.isEmpty());
            assertEquals(cameraId, changes.get(0).getString("addedCameraId"));
            StartedApp.idle(1000);
            final int sent = changes.size();
            StartedApp.idle(1000);

            // Sync: the server's copy of the user's cameras replaces the local one.
            mine.findViewById(R.id.header_right_btn).performClick();
            StartedApp.await(() -> mine.downloadTask != null && !BaseApiTask.isTaskActive(mine.downloadTask));
            StartedApp.idle(1000);
            assertEquals(1, added(cameraId).isUpload);
            assertEquals(39.95, added(cameraId).lati, 1e-5);

            // Turn it to face south: the map hands the tap on its marker, the arrow is dragged round.
            Marker marker = new Marker(new MarkerOptions().title("0"));
            mine.onMarkerClick(marker);
            mine.findViewById(R.id.img_edit_direction).performClick();
            ((RotateView) mine.findViewById(R.id.img_direction_arrow)).setRotateDegrees(180);
            mine.findViewById(R.id.header_right_btn).performClick();
            StartedApp.await(() -> changes.size() == sent + 1 && added(cameraId).azimuth == 180 && added(cameraId).isUpload == 1);
            assertEquals("180", changes.get(sent).getString("cameraAngle"));
            // It stays where it is: the server answers its GPS position.
            assertEquals(116.35, added(cameraId).longi, 1e-5);
            assertEquals(39.95, added(cameraId).lati, 1e-5);

            // Move it 110 m north: the map (offset by the model) is dragged there and the move saved.
            mine.onMarkerClick(marker);
            mine.findViewById(R.id.img_edit_location).performClick();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.951 + 0.0014, 116.35 + 0.0062), 16));
            mine.findViewById(R.id.header_right_btn).performClick();
            StartedApp.await(() -> changes.size() == sent + 2 && Math.abs(added(cameraId).lati - 39.951) < 1e-5);
            assertEquals(39.951 + 0.0014, Double.parseDouble(changes.get(sent + 1).getString("cameraLat")), 1e-5);

            // Driving south towards its new place, the matcher knows the moved camera.
            drive(locations, 116.35, 39.952, 180);
            StartedApp.await(() -> DogApp.matchResult != null && DogApp.matchResult.lati == 3995100);

            // Delete it.
            mine.onMarkerClick(marker);
            mine.findViewById(R.id.img_edit_delete).performClick();
            mine.findViewById(R.id.header_right_btn).performClick();
            assertNull(added(cameraId));
        }
    }

    /** The added camera in the local database, or null. */
    private static DogPoint added(String cameraId) {
        List<DogPtItem> all = DatabaseManager.getAddedDogDatabase().getAllDogPoints();
        for (DogPtItem item : all == null ? List.<DogPtItem>of() : all) {
            if (((DogPoint) item).dogId.equals(cameraId)) {
                return (DogPoint) item;
            }
        }
        return null;
    }

    private static void drive(LocationManager locations, double lon, double lat) {
        drive(locations, lon, lat, 90);
    }

    private static void drive(LocationManager locations, double lon, double lat, float bearing) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setBearing(bearing);
        fix.setSpeed(10);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        StartedApp.idle(500);
    }
}
