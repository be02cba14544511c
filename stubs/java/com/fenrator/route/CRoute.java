// Stand-in for the route codec com.fenrator.route.CRoute of the e-dog engine (a native library that
// is not in the tree). It records the drive into plain text files in the route folder and reads them back:
//   <routeID>_<order>.route  first line "routeID,order", then one line per point "longi,lati,speed,azimuth,time"
//   <routeID>.camera         one line per camera "cmrID,cmrLon,cmrLat,cmrSubType,cmrMainType,cmrUgcType,cmrSpeedLimit,cmrAngle"
// routeID is "<start time in s>_<user>". A file is finished after MAX_FILE_POINTS points, and a route when a
// point comes more than ROUTE_GAP seconds after the last one.
package com.fenrator.route;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class CRoute {
    private static final int MAX_FILE_POINTS = 1800;
    private static final int ROUTE_GAP = 600;

    private String user = "0";
    private String dir = "";
    private RouteFileData current = null;
    private RtGPSPt last = null;

    public CRoute(Context context) {
    }

    public void initRoute(String user, String platform, String dir) {
        if (user != null) {
            this.user = user.replace("_", "");
        }
        this.dir = dir;
    }

    public RtRecordReturn recordGPS(RtGPSPt pt) {
        RtRecordReturn ret = new RtRecordReturn();
        if (current != null && (pt.time - current.eTime > ROUTE_GAP || current.ptsNum >= MAX_FILE_POINTS)) {
            ret.recordStatus = RT_RECORD_STATUS.FINSIH_FILE;
            ret.strRouteFilePath = routePath(current);
            last = null;
            current = pt.time - current.eTime > ROUTE_GAP ? null : newFile(current.routeID, current.order + 1, pt);
        }
        if (current == null) {
            current = newFile(pt.time + "_" + user, 0, pt);
        }
        if (append(routePath(current), pt.longi + "," + pt.lati + "," + pt.speed + "," + pt.azimuth + "," + pt.time)) {
            addPoint(current, pt, last);
            last = pt;
        }
        ret.routeFileHeader = current;
        return ret;
    }

    public void recordCamera(RtCamera camera) {
        if (current != null) {
            append(dir + current.routeID + ".camera", camera.cmrID + "," + camera.cmrLon + "," + camera.cmrLat + ","
                    + camera.cmrSubType + "," + camera.cmrMainType + "," + camera.cmrUgcType + ","
                    + camera.cmrSpeedLimit + "," + camera.cmrAngle);
        }
    }

    public void destroyRoute() {
        current = null;
        last = null;
    }

    public ArrayList<RouteFileData> decodeRouteFiles(ArrayList<String> paths, boolean withTrack) {
        ArrayList<RouteFileData> list = new ArrayList<RouteFileData>();
        for (String path : paths) {
            ArrayList<String> lines = readLines(path);
            if (lines == null || lines.isEmpty()) {
                continue;
            }
            String[] head = lines.get(0).split(",");
            RouteFileData data = new RouteFileData();
            data.routeID = head[0];
            data.order = Integer.parseInt(head[1]);
            RtTrack track = new RtTrack();
            RtGPSPt prev = null;
            for (int i = 1; i < lines.size(); i++) {
                String[] f = lines.get(i).split(",");
                RtGPSPt pt = new RtGPSPt();
                pt.longi = Double.parseDouble(f[0]);
                pt.lati = Double.parseDouble(f[1]);
                pt.speed = Integer.parseInt(f[2]);
                pt.azimuth = Integer.parseInt(f[3]);
                pt.time = Integer.parseInt(f[4]);
                if (prev == null) {
                    startAt(data, pt);
                }
                addPoint(data, pt, prev);
                track.ptList.add(pt);
                prev = pt;
            }
            if (withTrack) {
                track.ptsNum = track.ptList.size();
                data.trackList = new ArrayList<RtTrack>();
                data.trackList.add(track);
            }
            list.add(data);
        }
        return list;
    }

    public ArrayList<RtCamera> decodeRouteCamera(String path) {
        ArrayList<RtCamera> cameras = new ArrayList<RtCamera>();
        ArrayList<String> lines = readLines(path);
        if (lines != null) {
            for (String line : lines) {
                String[] f = line.split(",");
                RtCamera camera = new RtCamera();
                camera.cmrID = f[0];
                camera.cmrLon = Double.parseDouble(f[1]);
                camera.cmrLat = Double.parseDouble(f[2]);
                camera.cmrSubType = Integer.parseInt(f[3]);
                camera.cmrMainType = Integer.parseInt(f[4]);
                camera.cmrUgcType = Integer.parseInt(f[5]);
                camera.cmrSpeedLimit = Integer.parseInt(f[6]);
                camera.cmrAngle = Integer.parseInt(f[7]);
                cameras.add(camera);
            }
        }
        return cameras;
    }

    private RouteFileData newFile(String routeID, int order, RtGPSPt pt) {
        RouteFileData data = new RouteFileData();
        data.routeID = routeID;
        data.order = order;
        startAt(data, pt);
        append(routePath(data), routeID + "," + order);
        return data;
    }

    private static void startAt(RouteFileData data, RtGPSPt pt) {
        data.sTime = pt.time;
        data.sLongi = pt.longi;
        data.sLati = pt.lati;
    }

    // adds one point to the header: count, end, distance (m), time (s) and speeds (m/s)
    private static void addPoint(RouteFileData data, RtGPSPt pt, RtGPSPt prev) {
        data.ptsNum++;
        data.eTime = pt.time;
        data.eLongi = pt.longi;
        data.eLati = pt.lati;
        if (prev != null) {
            data.mileage += (int) distance(prev, pt);
        }
        data.costTime = data.eTime - data.sTime;
        data.maxSpeed = Math.max(data.maxSpeed, pt.speed);
        data.averSpeed = data.costTime > 0 ? data.mileage / data.costTime : 0;
    }

    private static double distance(RtGPSPt a, RtGPSPt b) {
        double dLat = Math.toRadians(b.lati - a.lati);
        double dLon = Math.toRadians(b.longi - a.longi);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lati))
                * Math.cos(Math.toRadians(b.lati)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private String routePath(RouteFileData data) {
        return dir + data.routeID + "_" + data.order + ".route";
    }

    private static boolean append(String path, String line) {
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(line + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static ArrayList<String> readLines(String path) {
        ArrayList<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(path)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return lines;
    }
}
