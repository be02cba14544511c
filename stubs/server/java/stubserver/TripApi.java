/*
 * Part of the stand-in server (see StubServer): the trip files under /trafficradio/speedCamera/ that
 * com.selranex.task.ApiUrls calls, and the app config (getConfig.action, data/getConfig.json, with
 * "{host}" standing for this server) that names the coordinate model's download. Uploaded route and
 * camera files are kept per user (sysID, else the device's userName); each is then served under
 * FILES + user + "/" + name, and syncUserRouteFiles lists those the phone's localRouteList lacks.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class TripApi {

    static final String BASE = SpeedCameraApi.BASE;
    static final String FILES = "/trafficradio/files/";

    private final StubServer server;
    private final Map<String, Map<String, byte[]>> routeFiles = new ConcurrentHashMap<>();

    private TripApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        TripApi api = new TripApi(server);
        server.on(BASE + "getConfig.action", request -> StubServer.ok(JSONObject.parseObject(
                new String(Files.readAllBytes(Paths.get(StubServer.DATA_DIR + "getConfig.json")), StandardCharsets.UTF_8)
                        .replace("{host}", server.host()))));
        server.on(FILES + "coordconvert.model", request -> Files.readAllBytes(Paths.get(StubServer.DATA_DIR + "coordconvert.model")));
        server.on(BASE + "uploadRouteFile.action", api::upload);
        server.on(BASE + "syncUserRouteFiles.action", api::sync);
    }

    private static String user(StubServer.Request request) {
        return request.param("sysID") != null ? request.param("sysID") : request.param("userName");
    }

    /** Keeps the uploaded file under its fileName for the user; FAILED without the file or its name. */
    private Object upload(StubServer.Request request) {
        byte[] file = request.files.get("routeFile");
        String name = request.param("fileName");
        String user = user(request);
        if (file == null || name == null || user == null || name.contains("/")) {
            return StubServer.failed("routeFile or fileName missing");
        }
        routeFiles.computeIfAbsent(user, u -> new TreeMap<>()).put(name, file);
        server.on(FILES + user + "/" + name, r -> file);
        JSONObject record = new JSONObject(true);
        record.putAll(request.params);
        record.put("routeFile", file.length);
        server.posted(BASE + "uploadRouteFile.action").add(record);
        return StubServer.ok(new JSONObject());
    }

    /** The user's files that are not in localRouteList ("a.route|b.camera"), as RouteUrl; none: no RouteUrl. */
    private Object sync(StubServer.Request request) {
        String local = request.param("localRouteList");
        Set<String> have = new HashSet<>(local == null ? Arrays.asList() : Arrays.asList(local.split("\\|")));
        JSONArray urls = new JSONArray();
        String user = user(request);
        routeFiles.getOrDefault(user, new TreeMap<>()).keySet().stream().filter(name -> !have.contains(name)).forEach(name -> {
            JSONObject item = new JSONObject(true);
            item.put("FileName", name);
            item.put("FileUrl", "http://" + server.host() + FILES + user + "/" + name);
            urls.add(item);
        });
        JSONObject result = new JSONObject(true);
        if (!urls.isEmpty()) {
            result.put("RouteUrl", urls);
        }
        return StubServer.ok(result);
    }
}
