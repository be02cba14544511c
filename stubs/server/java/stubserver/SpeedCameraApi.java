/*
 * Part of the stand-in server (see StubServer): the speed-camera API under /trafficradio/speedCamera/
 * that com.selranex.task.ApiUrls calls. Config and camera types come from data/config.json, the
 * cameras from data/cameras.json, cut into the engine's map-sheet grids (stubs/native/LkfmMapsheet.c);
 * what the app posts is kept per path.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class SpeedCameraApi {

    static final String BASE = "/trafficradio/speedCamera/";

    private SpeedCameraApi() {
    }

    static void register(StubServer server) {
        server.on(BASE + "getSpeedCameraDataLatestVersion.action", request -> latestVersion(server, request));
        server.on(BASE + "getCameras.action", SpeedCameraApi::cameras);
        server.on(BASE + "downloadEdogOfflineData.action", SpeedCameraApi::provinces);
        server.on(BASE + "getRecommendation.action", request -> StubServer.ok(StubServer.data("recommend.json")));
        keep(server, "changeUserScore.action", "score", "sign", "scoreType");
        keep(server, "userAddCamera.action", "addedCameraId", "carLat", "carLng", "cameraStyle");
        keep(server, "userModifyCamera.action", "addedCameraId", "cameraStyle");
        StubServer.Endpoint modify = server.endpoint(BASE + "userModifyCamera.action");
        server.on(BASE + "userModifyCamera.action", request -> modified(modify.answer(request), request));
        server.on(BASE + "downloadMyAddCameras.action", request -> myCameras(server, request));
        keep(server, "reportErrorCamera.action", "errorCameraId");
        keep(server, "addCameraErrorClass.action", "errorCameraId", "errorClass");
        keep(server, "addUserIdentifiedSpeedCamera.action", "addedCameraId", "lon", "lat");
        keep(server, "uploadUserInfo.action");
        keep(server, "uploadUserTrack.action", "track");
        keep(server, "uploadCameraPhoto.action", "dogPhoto", "addedCameraId");
    }

    /**
     * The config, with the user's own values: the nickname they last set, and their score: the
     * starting score, plus the bonus for a phone it registered or bound, less what changeUserScore
     * took; the rank is how many of RankScores the score reaches; camera types only for a client
     * whose version differs from the server's.
     */
    private static Object latestVersion(StubServer server, StubServer.Request request) throws Exception {
        JSONObject config = StubServer.data("config.json");
        JSONObject user = config.getJSONObject("UserBaseInformation");
        for (JSONObject info : server.posted(BASE + "personalInfoUpdate.action")) {
            if (String.valueOf(info.get("userName")).equals(request.param("userName")) && info.get("nickName") != null) {
                user.put("NickName", info.getString("nickName"));
            }
        }
        for (JSONObject change : server.posted(BASE + "changeUserScore.action")) {
            if (String.valueOf(change.get("userName")).equals(request.param("userName"))) {
                user.put("Score", user.getIntValue("Score") + change.getIntValue("score"));
            }
        }
        for (String action : new String[] {"registerByPhone.action", "bindingSocialAccount.action"}) {
            for (JSONObject phone : server.posted(BASE + action)) {
                if (String.valueOf(phone.get("userName")).equals(request.param("userName"))
                        && (phone.get("socialType") == null || "1".equals(phone.get("socialType")))) {
                    user.put("Score", user.getIntValue("Score") + config.getIntValue("PhoneBindingScore"));
                }
            }
        }
        int rank = 0;
        for (Object least : config.getJSONArray("RankScores")) {
            rank += user.getIntValue("Score") >= ((Number) least).intValue() ? 1 : 0;
        }
        user.put("Rank", rank);
        if (config.getString("Version").equals(request.param("reportVersion"))) {
            JSONObject same = new JSONObject();
            same.put("Version", config.getString("Version"));
            same.put("UserBaseInformation", user);
            return StubServer.ok(same);
        }
        return StubServer.ok(config);
    }

    /**
     * gridVersionPairs is "gridId,version|gridId,version"; every grid whose version is not the
     * server's comes back with the cameras inside it as "lon,lat,azimuth,type,speedLimit;...".
     */
    private static Object cameras(StubServer.Request request) throws Exception {
        String pairs = request.param("gridVersionPairs");
        if (pairs == null || pairs.isEmpty()) {
            return StubServer.failed("gridVersionPairs missing");
        }
        JSONObject data = StubServer.data("cameras.json");
        String version = data.getString("Version");
        JSONArray grids = new JSONArray();
        for (String pair : pairs.split("\\|")) {
            String[] idAndVersion = pair.split(",");
            if (idAndVersion.length == 2 && idAndVersion[1].equals(version)) {
                continue;
            }
            int gridId = Integer.parseInt(idAndVersion[0]);
            StringBuilder blob = new StringBuilder();
            for (Object item : data.getJSONArray("Cameras")) {
                JSONObject camera = (JSONObject) item;
                double lon = camera.getDoubleValue("Lon");
                double lat = camera.getDoubleValue("Lat");
                if (gridId(lon, lat) == gridId) {
                    blob.append(blob.length() == 0 ? "" : ";").append(lon).append(',').append(lat).append(',')
                            .append(camera.getIntValue("Azimuth")).append(',').append(camera.getIntValue("Type"))
                            .append(',').append(camera.getIntValue("SpeedLimit"));
                }
            }
            JSONObject grid = new JSONObject(true);
            grid.put("GridID", gridId);
            grid.put("GridVers", Integer.parseInt(version));
            grid.put("DataBlob", blob.toString());
            grids.add(grid);
        }
        JSONObject result = new JSONObject(true);
        result.put("Version", version);
        result.put("TrafficGrids", grids);
        return StubServer.ok(result);
    }

    /** The provinces whose camera data can be had offline, each at the cameras' version. */
    private static Object provinces(StubServer.Request request) throws Exception {
        String version = StubServer.data("cameras.json").getString("Version");
        JSONArray list = StubServer.data("provinces.json").getJSONArray("Provinces");
        for (Object province : list) {
            ((JSONObject) province).put("Version", Integer.parseInt(version));
        }
        JSONObject result = new JSONObject(true);
        result.put("ProvinceList", list);
        return StubServer.ok(result);
    }

    /** A kept change answers with the camera's GPS position, converted from the map's. */
    private static Object modified(Object answer, StubServer.Request request) throws Exception {
        if (((JSONObject) answer).getIntValue("Status") == 1 && request.param("cameraLng") != null) {
            JSONObject result = ((JSONObject) answer).getJSONObject("Result");
            double[] gps = gps(Double.parseDouble(request.param("cameraLng")), Double.parseDouble(request.param("cameraLat")));
            result.put("GPSLng", gps[0]);
            result.put("GPSLat", gps[1]);
        }
        return answer;
    }

    /**
     * A map position as GPS: less the shift of the coordinate model this server serves
     * (data/files/coordconvert.model, "lngShift latShift"), which the app adds to go from GPS to map.
     */
    private static double[] gps(double mapLng, double mapLat) throws Exception {
        String[] shift = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                StubServer.DATA_DIR + "files/coordconvert.model"))).trim().split("\\s+");
        return new double[] {mapLng - Double.parseDouble(shift[0]), mapLat - Double.parseDouble(shift[1])};
    }

    /** The user's added cameras as kept here: each add with the changes made to it since. */
    private static Object myCameras(StubServer server, StubServer.Request request) throws Exception {
        JSONArray cameras = new JSONArray();
        for (JSONObject add : server.posted(BASE + "userAddCamera.action")) {
            if (!String.valueOf(add.get("userName")).equals(request.param("userName"))) {
                continue;
            }
            JSONObject camera = new JSONObject(true);
            camera.put("AddedCameraId", add.getString("addedCameraId"));
            camera.put("Lon", add.getDoubleValue("carLng"));
            camera.put("Lat", add.getDoubleValue("carLat"));
            camera.put("Direction", add.getIntValue("carAngle"));
            style(camera, add.getIntValue("cameraStyle"));
            for (JSONObject change : server.posted(BASE + "userModifyCamera.action")) {
                if (camera.getString("AddedCameraId").equals(change.getString("addedCameraId"))) {
                    double[] gps = gps(change.getDoubleValue("cameraLng"), change.getDoubleValue("cameraLat"));
                    camera.put("Lon", gps[0]);
                    camera.put("Lat", gps[1]);
                    camera.put("Direction", change.getIntValue("cameraAngle"));
                    style(camera, change.getIntValue("cameraStyle"));
                }
            }
            cameras.add(camera);
        }
        JSONObject result = new JSONObject(true);
        result.put("AddCameras", cameras);
        return StubServer.ok(result);
    }

    /** Camera style 1..12 as the engine's type and speed limit: 2 and 3 are types 21 and 141, 4..12 a limit of 40..120. */
    private static void style(JSONObject camera, int style) {
        camera.put("Type", style == 2 ? 21 : style == 3 ? 141 : style >= 4 ? 11 : 1);
        camera.put("Speed", style >= 4 ? style * 10 : 0);
    }

    /** The map sheet of a point: 30' by 20' cells from 72E 16N, row * 128 + col + 1. */
    static int gridId(double lon, double lat) {
        return (int) Math.floor((lat - 16.0) / (1.0 / 3.0)) * 128 + (int) Math.floor((lon - 72.0) / 0.5) + 1;
    }

    /**
     * An endpoint that keeps what is posted to it (fields, and file sizes for uploads) and answers
     * OK, or FAILED when one of the required fields or files is missing.
     */
    private static void keep(StubServer server, String action, String... required) {
        String path = BASE + action;
        server.on(path, request -> {
            JSONObject record = new JSONObject(true);
            record.putAll(request.params);
            request.files.forEach((name, bytes) -> record.put(name, bytes.length));
            for (String name : required) {
                if (!record.containsKey(name)) {
                    return StubServer.failed(name + " missing");
                }
            }
            server.posted(path).add(record);
            return StubServer.ok(new JSONObject());
        });
    }
}
