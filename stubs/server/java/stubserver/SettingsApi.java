/*
 * Part of the stand-in server (see StubServer): the start's configuration (getConfig.action: the
 * switches of data/app.json and the download addresses of the files under data/files/ (the TTS
 * packages, the coordinate model), on this
 * server), the splash ad (data/app.json's Splash, its image under data/files/splash/), the voice
 * packs of data/files/android_voice_library/, the newest version of the app
 * (data/app.json), and the real-time traffic of getDynamicTraffic.action, computed from
 * data/traffic.json and the car's position.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class SettingsApi {

    private SettingsApi() {
    }

    static void register(StubServer server) {
        server.on(SpeedCameraApi.BASE + "getConfig.action", request -> {
            JSONObject config = StubServer.data("app.json").getJSONObject("Config");
            String files = "http://" + server.host() + StubServer.FILES;
            config.put("CNPackageDownloadUrl", files + "tts/libCNPackage.so");
            config.put("DMPackageDownloadUrl", files + "tts/libDMPackage.so");
            config.put("CoordConvertDownloadUrl", files + "coordconvert.model");
            return StubServer.ok(config);
        });
        server.on(SpeedCameraApi.BASE + "getNewestVersionSoftwareInfo.action", request -> {
            JSONObject newest = StubServer.data("app.json").getJSONObject("Newest");
            newest.put("DownloadUrl", "http://" + server.host() + StubServer.FILES + newest.remove("File"));
            return StubServer.ok(newest);
        });
        // The splash ad of data/app.json: its image under data/files/ on this server, and what a tap on it opens.
        server.on(SpeedCameraApi.BASE + "getSplash.action", request -> {
            JSONObject splash = StubServer.data("app.json").getJSONObject("Splash");
            JSONObject ad = new JSONObject(true);
            ad.put("AdvertisementImageUrl", "http://" + server.host() + StubServer.FILES + splash.getString("Image"));
            ad.put("Type", splash.getString("Type"));
            ad.put("Value", splash.getString("Value"));
            return StubServer.ok(ad);
        });
        // The voice packs, at the path PreferActivity asks the app's host for: data/files/android_voice_library/.
        server.on("/1/1/1/android_voice_library/", request -> {
            java.nio.file.Path pack = java.nio.file.Paths.get(StubServer.DATA_DIR + "files/android_voice_library/"
                    + request.path.substring(request.path.lastIndexOf('/') + 1));
            return java.nio.file.Files.isRegularFile(pack) ? java.nio.file.Files.readAllBytes(pack) : null;
        });
        Set<String> reported = ConcurrentHashMap.newKeySet();
        String traffic = SpeedCameraApi.BASE + "getDynamicTraffic.action";
        server.on(traffic, request -> {
            Object answer = traffic(request, reported);
            server.posted(traffic).add(new JSONObject(new java.util.LinkedHashMap<>(request.params)));
            return answer;
        });
    }

    /**
     * The events whose radius holds the car and that were not reported yet go out in "Traffic";
     * those reported before that no longer hold it (the car has left them) are cancelled by GeoID.
     */
    private static Object traffic(StubServer.Request request, Set<String> reported) throws Exception {
        if (request.param("lon") == null || request.param("lat") == null) {
            return StubServer.failed("lon and lat missing");
        }
        double lon = Double.parseDouble(request.param("lon"));
        double lat = Double.parseDouble(request.param("lat"));
        JSONArray traffic = new JSONArray();
        JSONArray cancel = new JSONArray();
        for (Object item : StubServer.data("traffic.json").getJSONArray("Events")) {
            JSONObject event = (JSONObject) item;
            String id = event.getString("GeoID");
            boolean near = metres(lon, lat, event.getDoubleValue("Lon"), event.getDoubleValue("Lat"))
                    <= event.getDoubleValue("Radius");
            if (near && reported.add(id)) {
                JSONObject report = new JSONObject(true);
                report.put("GeoID", id);
                report.put("CreateTime", event.getLongValue("CreateTime"));
                report.put("ReportText", event.getString("ReportText"));
                traffic.add(report);
            } else if (!near && reported.remove(id)) {
                cancel.add(id);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("Traffic", traffic);
        result.put("Cancel", cancel);
        return StubServer.ok(result);
    }

    private static double metres(double lon1, double lat1, double lon2, double lat2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
