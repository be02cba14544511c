/*
 * Shows one recorded trip on an AMap map. Every route segment file whose path contains the route
 * name from the intent is decoded and merged into one RouteFileData. Trip totals go into text
 * views, and tracks and camera markers are drawn on the map. onCreate runs initHeader, initData,
 * loadRouteWhenReady, loadRouteFiles and initViews in that order, and drawing happens at the end
 * of initViews or again when a converter-download dialog closes. The share button captures the map
 * and sends it, with a summary sentence, to ShareHelper.
 */
package com.selranex.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.selranex.R;
import com.selranex.player.ServiceRegistry;
import com.selranex.route.Pos;
import com.selranex.route.Route;
import com.selranex.route.RouteItem;
import com.selranex.util.CoordinateConvertHelper;
import com.selranex.util.FormatUtils;
import com.fenrator.route.RouteFileData;
import com.fenrator.route.RtCamera;
import com.fenrator.route.RtGPSPt;
import com.fenrator.route.RtTrack;
import com.selranex.storage.AppStorage;
import com.galradex.util.ShareHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class TrackActivity extends AmapActivity {

    /**
     * Substring matched against file paths in AppStorage.ROUTE_DIR. When it is null, no route is
     * loaded and routeData stays null.
     */
    public String routeName = null;
    private AMap map = null;
    /**
     * Zoom used for the initial camera. onCameraChangeFinish keeps it in step with the map, but
     * moveToLastPoint always uses zoom 12.
     */
    public float zoomLevel = 12;
    public Route route = null;

    /**
     * Merged trip built by loadRouteFiles from every matching segment in sorted path order.
     * moveToLastPoint checks it for null before drawing.
     */
    RouteFileData routeData = null;
    /**
     * Cameras decoded from the matching .camera file, or null when there is none. Its size also
     * fills the count in the share text.
     */
    public ArrayList<RtCamera> cameras = null;

    private TextView mileageText = null;
    private TextView takeTimeText = null;
    private TextView averageSpeedText = null;
    private TextView highestSpeedText = null;

    /**
     * Marker icons indexed by getCameraIcon. Index 0 is for sub type 1, 1 is the general fallback,
     * 2 is for sub types 26 and 141, and 3 to 11 are for sub type 11 at speed limits 40 to 120.
     */
    private int[] cameraIcons = new int[] { R.drawable.overlay_icon_1, R.drawable.overlay_icon_2,
            R.drawable.overlay_icon_3, R.drawable.overlay_icon_4, R.drawable.overlay_icon_5,
            R.drawable.overlay_icon_6, R.drawable.overlay_icon_7, R.drawable.overlay_icon_8,
            R.drawable.overlay_icon_9, R.drawable.overlay_icon_10, R.drawable.overlay_icon_11,
            R.drawable.overlay_icon_12 };

    /**
     * Highest point speed in km/h, set by drawTracksAndCameras and 0 until drawing has run. At 100
     * or more, the share text switches to the high-speed wording.
     */
    private int maxSpeedKmh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_track);

        Intent intent = getIntent();
        routeName = intent.getStringExtra("route");

        initHeader();
        // initData must run before loadRouteFiles, which writes into the text views that initData
        // looks up. loadRouteFiles must run before initViews, whose moveToLastPoint draws from
        // routeData.
        initData();

        loadRouteWhenReady();

        loadRouteFiles();

        initViews();
    }

    /**
     * When the coordinate model is not ready, a progress dialog is handed to promptDownload. On
     * dismissal the converter is fetched, the map cleared and the trip redrawn, so the tracks
     * appear converted once the dialog closes. Otherwise the converter is fetched at once.
     */
    public void loadRouteWhenReady() {
        // Load model
        if (!CoordinateConvertHelper.isModelReady()) {
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CoordinateConvertHelper.getConverter();
                    clearMap();
                    moveToLastPoint();
                }
            });

            CoordinateConvertHelper.promptDownload(this, pDialog);
        } else {
            CoordinateConvertHelper.getConverter();
        }
    }

    /**
     * Loads the route and camera files whose path contains routeName and
     * merges the route data into routeData.
     */
    private void loadRouteFiles() {
        // Returning here leaves routeData null and the mileage and time texts unchanged.
        if (routeName == null) {
            return;
        }
        File filedir = new File(AppStorage.ROUTE_DIR);
        ArrayList<String> routePaths = new ArrayList<String>();
        String camPath = null;

        // listFiles returns null when the directory is missing, which is handled the same as an
        // empty directory.
        File[] fArray = filedir.listFiles();
        if (fArray != null && fArray.length > 0) {
            for (File f : fArray) {
                if (f.isFile()) {
                    String fName = f.getPath();
                    // Matching uses a substring of the full path. A path containing .route counts
                    // as a segment, one containing .camera is the camera file, and if several
                    // camera files match, the last one listed is used.
                    if (fName.contains(routeName)) {
                        if (fName.contains(".route")) {
                            routePaths.add(fName);
                        } else if (fName.contains(".camera")) {
                            camPath = fName;
                        }
                    }
                }
            }
        }

        // Lexicographic order of the paths sets the merge order, so the first path supplies the
        // start values and the last supplies the end point and eTime.
        Collections.sort(routePaths);

        ArrayList<RouteItem> routeItems = new ArrayList<RouteItem>();

        ArrayList<RouteFileData> datas = ServiceRegistry.getRoute().decodeRouteFiles(routePaths, true);
        routeData = new RouteFileData();
        for (RouteFileData data : datas) {
            RouteItem item = new RouteItem();
            // sTime and eTime are in seconds; both the item date and duration are converted to
            // milliseconds.
            item.date = data.sTime * 1000L;
            item.distance = data.mileage;
            item.where = "未知";
            item.time = (data.eTime - data.sTime) * 1000;

            routeItems.add(item);

            // A null routeID marks the first segment, which copies the start fields and creates
            // trackList before later segments append to it.
            if (routeData.routeID == null) {
                routeData.routeID = data.routeID;
                routeData.sTime = data.sTime;
                routeData.sLongi = data.sLongi;
                routeData.sLati = data.sLati;
                routeData.trackList = new ArrayList<RtTrack>();
            }

            routeData.mileage += data.mileage;
            routeData.costTime += data.costTime;
            routeData.ptsNum += data.ptsNum;

            routeData.eLongi = data.eLongi;
            routeData.eLati = data.eLati;

            // maxSpeed keeps the largest segment value. averSpeed is recomputed from the running
            // totals after each segment: mileage 3000 over costTime 300 gives 10. While costTime
            // is still 0, it falls back to half the max speed.
            routeData.maxSpeed = routeData.maxSpeed < data.maxSpeed ? data.maxSpeed : routeData.maxSpeed;
            if (routeData.costTime != 0) {
                routeData.averSpeed = routeData.mileage / routeData.costTime;
            } else {
                routeData.averSpeed = routeData.maxSpeed / 2;
            }

            routeData.eTime = data.eTime;

            routeData.trackList.addAll(data.trackList);
        }

        // Shown duration runs from the first start to the last end time, so gaps between segments
        // count toward it, unlike the summed costTime. With no segments, both times are 0.
        String time = FormatUtils.formatElapsedTime((routeData.eTime - routeData.sTime) * 1000);
        takeTimeText.setText(time);

        String distance = FormatUtils.formatDistance(routeData.mileage);
        mileageText.setText(distance);

        if (camPath != null) {
            cameras = ServiceRegistry.getRoute().decodeRouteCamera(camPath);
        }
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The snapshot arrives in the callback, so the share text and image are assembled
            // there rather than in onClick.
            map.getMapPrintScreen(new AMap.onMapPrintScreenListener() {

                @Override
                public void onMapPrint(Drawable drawableObj) {
                    String distance = (String) mileageText.getText();

                    // Below 100 km/h the text gives the distance and reminder count. From 100 up,
                    // it leads with the speed. For example, 120, the displayed mileage and 8
                    // cameras fill the three placeholders in order.
                    int cameraSize = cameras != null ? cameras.size() : 0;
                    String content = maxSpeedKmh < 100 ? String.format(
                            "%s的里程，#路安助手#一路为我播报了%d个安全驾驶提醒。有了它的护航，你会发现，驾驶可以更有乐趣！", distance,
                            cameraSize) : String.format("一路狂飙，我最高开到了%dkm/h，多亏一路上#路安助手#的陪伴，%s的路程它一共提醒了我%d次。开车，原来可以这么爽！",
                            maxSpeedKmh, distance, cameraSize);

                    // get image byte array
                    byte[] byteArray = null;
                    if (drawableObj != null) {
                        // The snapshot is assumed to be a BitmapDrawable. It is encoded as JPEG at
                        // quality 100; with no snapshot, a null byte array goes to sharePicture.
                        Bitmap bitmap = ((BitmapDrawable) drawableObj).getBitmap();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byteArray = baos.toByteArray();
                    }

                    ShareHelper.sharePicture(TrackActivity.this, content, byteArray);
                }
            });
        }
    };

    @Override
    protected void initData() {
        super.initData();

        // The right header button becomes the share action handled by shareClickListener.
        setHeaderTitle(R.string.route_detail);
        setRightVisibility(View.VISIBLE);
        setRightText("分享");
        setRightClickListener(shareClickListener);

        mileageText = (TextView) findViewById(R.id.txt_route_mileage);
        takeTimeText = (TextView) findViewById(R.id.txt_route_take);
        averageSpeedText = (TextView) findViewById(R.id.txt_route_average);
        highestSpeedText = (TextView) findViewById(R.id.txt_route_highest);
    }

    @Override
    protected void onDestroy() {
        // Markers and lines are cleared before the converter obtained in loadRouteWhenReady is
        // released.
        clearMap();

        route = null;

        CoordinateConvertHelper.release();

        super.onDestroy();
    }

    public void clearMap() {
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The map comes from the map_track fragment in page_track. If getMap returns null, no
        // camera, listener or drawing is set up.
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_track)).getMap();
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            // Starts at a fixed coordinate and zoomLevel; moveToLastPoint then recentres on the
            // trip when routeData has points.
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(39.24426, 100.18322), zoomLevel);
            map.moveCamera(cu);

            map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition position) {
                    // Records the user's final zoom after each camera move.
                    if (zoomLevel != position.zoom) {
                        zoomLevel = position.zoom;
                    }

                }
            });

            moveToLastPoint();
        }

    }

    private void moveToLastPoint() {
        // With no routeData or no tracks, the camera stays at the default position and nothing is
        // drawn.
        if (routeData == null || routeData.trackList == null || routeData.trackList.isEmpty()) {
            return;
        }

        // move location to the last pos
        Pos pos = new Pos(routeData.trackList.get(routeData.trackList.size() - 1).ptList
                .get(routeData.trackList.get(routeData.trackList.size() - 1).ptList.size() - 1));
        // pos is the last point of the last track. The camera centres there at zoom 12, whatever
        // zoomLevel holds.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(pos.getLt(), pos.getLn()), 12);
        map.moveCamera(cu);

        drawTracksAndCameras();
    }

    private void drawTracksAndCameras() {

        // Draws one polyline per track through the converted positions and computes the highest
        // and average point speeds. Speeds are multiplied by 3.6 for km/h, so 25 shows as 90km/h.
        int trackColor = Color.rgb(0, 167, 255);
        int lineWidth = (int) map.getScalePerPixel();

        PolylineOptions polylineOptions = new PolylineOptions().color(trackColor).width(20);

        float highestSpeed = 0.0f, sumSpeed = 0.0f;
        int tSize = 0;
        for (RtTrack track : routeData.trackList) {
            PolylineOptions tmpOptions = new PolylineOptions().color(trackColor).width(20);
            // The average divides the summed point speeds by the sum of each track's ptsNum. For
            // example, speeds 10, 20 and 30 with ptsNum 3 give 20 × 3.6 = 72km/h.
            tSize += track.ptsNum;
            for (RtGPSPt p : track.ptList) {
                highestSpeed = p.speed > highestSpeed ? p.speed : highestSpeed;
                sumSpeed += p.speed;

                double[] d = CoordinateConvertHelper.getDistortedPos(p.longi, p.lati);
                // getDistortedPos returns longitude at index 0 and latitude at index 1, so the two
                // are swapped into LatLng's latitude-first order.
                tmpOptions.add(new LatLng(d[1], d[0]));
            }

            map.addPolyline(tmpOptions);
        }

        maxSpeedKmh = (int) (highestSpeed * 3.6);
        String text = String.format("%dkm/h", maxSpeedKmh);
        highestSpeedText.setText(text);
        text = String.format("%dkm/h", (int) (sumSpeed * 3.6 / tSize));
        averageSpeedText.setText(text);

        if (cameras != null) {
            for (RtCamera cam : cameras) {
                // Camera positions go through the same conversion as the tracks, so the markers
                // line up with the drawn lines.
                int res = getCameraIcon(cam.cmrSubType, cam.cmrSpeedLimit);
                double[] d = CoordinateConvertHelper.getDistortedPos(cam.cmrLon, cam.cmrLat);
                LatLng camPos = new LatLng(d[1], d[0]);
                map.addMarker(new MarkerOptions().position(camPos).icon(BitmapDescriptorFactory.fromResource(res)));
            }
        }
    }

    // picks the marker icon by camera sub type and, for type 11, by speed limit
    private int getCameraIcon(int subType, int speed) {
        // Unknown sub types, and sub type 11 with an unlisted limit such as 30, fall back to
        // cameraIcons[1].
        switch (subType) {
            case 1:
                return cameraIcons[0];
            case 21:
                return cameraIcons[1];
            case 26:
            case 141:
                return cameraIcons[2];
            case 11:
                switch (speed) {
                    case 40:
                        return cameraIcons[3];
                    case 50:
                        return cameraIcons[4];
                    case 60:
                        return cameraIcons[5];
                    case 70:
                        return cameraIcons[6];
                    case 80:
                        return cameraIcons[7];
                    case 90:
                        return cameraIcons[8];
                    case 100:
                        return cameraIcons[9];
                    case 110:
                        return cameraIcons[10];
                    case 120:
                        return cameraIcons[11];
                    default:
                        return cameraIcons[1];
                }
            default:
                return cameraIcons[1];
        }
    }
}
