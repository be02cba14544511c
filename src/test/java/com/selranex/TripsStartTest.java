package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.galradex.util.ShareHelper;
import com.selranex.account.AppConfig;
import com.selranex.activity.RouteActivity;
import com.selranex.activity.SetActivity;
import com.selranex.activity.TrackActivity;
import com.selranex.route.RouteItem;
import com.selranex.storage.AppStorage;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.activity.VisitorActivity;
import com.valrorel.data.AccountHelper;
import com.valrorel.fragment.DogFragment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TripsStartTest {

    static final String API = "/trafficradio/speedCamera/";
    // from Beijing past the server's camera at 116.3975,39.9087, on to Tianjin
    static final double BEIJING_LON = 116.3900, BEIJING_LAT = 39.9087, TIANJIN_LON = 117.3616, TIANJIN_LAT = 39.3434;

    @Test
    public void driveLeavesTripThatListsMapsUploadsAndSyncsBack() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            Application app = (Application) started.app;
            AppConfig config = AppConfig.getInstance();
            StartedApp.await(() -> config.getSysId() != null);

            // Trips need a signed-in user: settings → my trips → visitor → log in with QQ.
            View page = started.page(DogFragment.class).getView();
            page.findViewById(R.id.user_center).performClick();
            SetActivity set = Robolectric.buildActivity(SetActivity.class, StartedApp.nextStarted(started.flow)).setup().get();
            set.findViewById(R.id.txt_my_route).performClick();
            VisitorActivity visitor = Robolectric.buildActivity(VisitorActivity.class, StartedApp.nextStarted(set)).setup().get();
            visitor.findViewById(R.id.btn_login_with_old_account).performClick();
            BindAccountActivity login = Robolectric.buildActivity(BindAccountActivity.class, StartedApp.nextStarted(visitor)).setup().get();
            login.findViewById(R.id.txt_account_qq).performClick();
            StartedApp.await(login::isFinishing);
            assertTrue(AccountHelper.isLoggedIn());
            String user = config.getSysId();

            // The drive: the warner on, fixes from Beijing to Tianjin, then the next drive's first fix.
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            assertTrue(page.findViewById(R.id.start_on_road).performClick());
            // The phone runs the service the page started.
            Intent service;
            do {
                service = shadowOf(app).getNextStartedService();
            } while (!service.getComponent().getClassName().equals(DogService.class.getName()));
            Robolectric.buildService(DogService.class, service).create().startCommand(0, 1);
            // The start sound is done (every sound here lasts three minutes).
            StartedApp.idle(181000);
            long t = (System.currentTimeMillis() / 1000 - 7200) * 1000;
            long start = t;
            for (double lon = BEIJING_LON; lon < 116.4000; lon += 0.0006, t += 1000) {
                drive(locations, lon, BEIJING_LAT, t);
            }
            for (int i = 1; i <= 10; i++, t += 60000) {
                drive(locations, 116.4 + (TIANJIN_LON - 116.4) * i / 10, BEIJING_LAT + (TIANJIN_LAT - BEIJING_LAT) * i / 10, t);
            }
            drive(locations, TIANJIN_LON, TIANJIN_LAT, t + 700000);

            // The finished route file and the closed track went to the server.
            String routeId = start / 1000 + "_";
            StartedApp.await(() -> !started.server.posted(API + "uploadRouteFile.action").isEmpty()
                    && !started.server.posted(API + "uploadUserTrack.action").isEmpty());
            JSONObject uploaded = started.server.posted(API + "uploadRouteFile.action").get(0);
            assertTrue(uploaded.getString("fileName"), uploaded.getString("fileName").startsWith(routeId));
            assertEquals(user, uploaded.getString("sysID"));
            assertTrue(uploaded.getIntValue("routeFile") > 0);
            assertTrue(started.server.posted(API + "uploadUserTrack.action").get(0).getIntValue("track") > 0);

            // My trips: the finished trip (and the one just begun, newest first), named by the geocoder.
            set.findViewById(R.id.txt_my_route).performClick();
            RouteActivity routes = Robolectric.buildActivity(RouteActivity.class, StartedApp.nextStarted(set)).setup().get();
            ListView list = routes.findViewById(R.id.track_listview);
            assertEquals(2, list.getAdapter().getCount());
            RouteItem trip = (RouteItem) list.getAdapter().getItem(1);
            assertTrue(trip.routeID.startsWith(routeId));
            StartedApp.await(() -> "北京-天津".equals(area(list, 1)));

            // The trip on the map: its track (moved by the downloaded coordinate model) and its cameras.
            StartedApp.idle(100);
            list.getChildAt(1).performClick();
            Intent trackIntent = StartedApp.nextStarted(routes);
            assertEquals(trip.routeID, trackIntent.getStringExtra("route"));
            TrackActivity track = Robolectric.buildActivity(TrackActivity.class, trackIntent).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AMap map = ReflectionHelpers.getField(track, "map");
            StartedApp.await(() -> {
                List<PolylineOptions> lines = ReflectionHelpers.getField(map, "polylines");
                return !lines.isEmpty() && Math.abs(firstPoint(lines).latitude - BEIJING_LAT - 0.0014) < 1e-6;
            });
            assertTrue(new File(AppStorage.COORD_CONVERT_DIR + "libCoordConvert.so").isFile());
            List<LatLng> line = ReflectionHelpers.getField(ReflectionHelpers.<List<PolylineOptions>>getField(map, "polylines").get(0), "points");
            assertEquals(BEIJING_LAT + 0.0014, line.get(0).latitude, 1e-6);
            assertEquals(BEIJING_LON + 0.0062, line.get(0).longitude, 1e-6);
            assertEquals(27, line.size());
            List<?> markers = ReflectionHelpers.getField(map, "markers");
            // One marker per camera of the trip's camera file (DogService records a camera it warned of).
            assertTrue(track.cameras != null && !track.cameras.isEmpty());
            assertEquals(track.cameras == null ? 0 : track.cameras.size(), markers.size());
            // Share: the blank map picture and the trip's text go to the share service.
            track.findViewById(R.id.header_right_btn).performClick();
            assertEquals(1, (int) ReflectionHelpers.getField(ShareHelper.shareService, "openedBoards"));
            assertTrue(((String) ReflectionHelpers.getField(ShareHelper.shareService, "shareContent"))
                    .startsWith(((TextView) track.findViewById(R.id.txt_route_mileage)).getText().toString()));

            // Delete the trip: long press, delete, confirm. The trip just begun stays.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone with its storage
            StartedApp.idle(100);
            list.getChildAt(1).performLongClick();
            routes.findViewById(R.id.container_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartedApp.idle(100);
            assertEquals(1, list.getAdapter().getCount());
            assertTrue(new File(AppStorage.ROUTE_DIR).list((dir, name) -> name.startsWith(trip.routeID)).length == 0);

            // Sync brings it back from the server, named again.
            routes.findViewById(R.id.header_right_btn).performClick();
            StartedApp.await(() -> {
                AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
                if (confirm != null && confirm.isShowing() && "同步".contentEquals(confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                return list.getAdapter().getCount() == 2;
            });
            assertEquals(trip.routeID, ((RouteItem) list.getAdapter().getItem(1)).routeID);
            StartedApp.await(() -> "北京-天津".equals(area(list, 1)));
        }
    }

    /** One GPS fix of the car at the given time, moving at 70 km/h. */
    private static void drive(LocationManager locations, double lon, double lat, long time) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setBearing(90);
        fix.setSpeed(70 / 3.6f);
        fix.setTime(time);
        shadowOf(locations).simulateLocation(fix);
        Thread.sleep(100);
        StartedApp.idle(1000);
    }

    private static LatLng firstPoint(List<PolylineOptions> lines) {
        return ReflectionHelpers.<List<LatLng>>getField(lines.get(0), "points").get(0);
    }

    private static String area(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_track_area)).getText().toString();
    }
}
