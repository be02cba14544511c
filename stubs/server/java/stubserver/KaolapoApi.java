/*
 * Part of the stand-in server (see StubServer): the car FM box API under /trafficradio/kaolapo/ that
 * com.selranex.task.ApiUrls calls. The boxes (each with its data package) and FM list come from
 * data/kaolapo.json; a device (udid) binds one box by its id, and the FM and player commands it sends
 * change that box's state (FM value, channel, playing, volume), which getKaolapoInfo then reports; the
 * package detail is the bound box's. Commands are kept per path.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class KaolapoApi {

    static final String BASE = "/trafficradio/kaolapo/";

    private KaolapoApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
        JSONObject data = StubServer.data("kaolapo.json");
        Map<String, JSONObject> boxes = new ConcurrentHashMap<>();
        for (Object box : data.getJSONArray("Boxes")) {
            boxes.put(((JSONObject) box).getString("KaolapoDeviceID"), (JSONObject) box);
        }
        Map<String, String> bound = new ConcurrentHashMap<>();
        server.on(BASE + "binding.action", request -> {
            String id = request.param("kaolapoDeviceID");
            JSONObject result = new JSONObject();
            result.put("StatusCode", boxes.containsKey(id) ? 1 : 0);
            if (boxes.containsKey(id)) {
                bound.put(request.param("udid"), id);
                keep(server, "binding.action", request);
            }
            return StubServer.ok(result);
        });
        server.on(BASE + "unbinding.action", request -> {
            if (!request.param("kaolapoDeviceID").equals(bound.get(request.param("udid")))) {
                return StubServer.failed("not bound");
            }
            bound.remove(request.param("udid"));
            keep(server, "unbinding.action", request);
            return StubServer.ok(new JSONObject());
        });
        server.on(BASE + "getKaolapoInfo.action", request -> {
            JSONObject box = boxes.get(request.param("kaolapoDeviceID"));
            return box == null ? StubServer.failed("no such box") : StubServer.ok(box);
        });
        server.on(BASE + "getFMList.action", request -> {
            JSONObject result = new JSONObject();
            result.put("FMList", data.getJSONArray("FMList"));
            return StubServer.ok(result);
        });
        server.on(BASE + "getTrafficPackageDetail.action", request -> {
            JSONObject box = boxes.get(String.valueOf(bound.get(request.param("udid"))));
            return box == null ? StubServer.failed("no box bound") : StubServer.ok(box.getJSONObject("Package"));
        });
        server.on(BASE + "switchFM.action", request -> {
            JSONObject box = boxes.get(String.valueOf(bound.get(request.param("udid"))));
            if (box == null || request.param("fm") == null) {
                return StubServer.failed("no box bound");
            }
            box.put("FmValue", request.param("fm"));
            keep(server, "switchFM.action", request);
            return StubServer.ok(new JSONObject());
        });
        // 2 play/pause, 4 volume up, 5 volume down, 6 next channel, 7 next programme
        server.on(BASE + "playerControl.action", request -> {
            JSONObject box = boxes.get(String.valueOf(bound.get(request.param("udid"))));
            if (box == null) {
                return StubServer.failed("no box bound");
            }
            switch (request.param("action")) {
                case "2":
                    box.put("Paused", !box.getBooleanValue("Paused"));
                    break;
                case "4":
                case "5":
                    box.put("Volume", box.getIntValue("Volume") + ("4".equals(request.param("action")) ? 1 : -1));
                    break;
                case "6":
                    JSONArray channels = box.getJSONArray("ChannelList");
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.getJSONObject(i).getString("ChannelID").equals(box.getString("CurrentChannelID"))) {
                            box.put("CurrentChannelID", channels.getJSONObject((i + 1) % channels.size()).getString("ChannelID"));
                            break;
                        }
                    }
                    break;
                case "7":
                    box.put("Programme", box.getIntValue("Programme") + 1);
                    break;
                default:
                    return StubServer.failed("unknown action");
            }
            keep(server, "playerControl.action", request);
            return StubServer.ok(new JSONObject());
        });
    }

    private static void keep(StubServer server, String action, StubServer.Request request) {
        JSONObject record = new JSONObject(true);
        record.putAll(request.params);
        server.posted(BASE + action).add(record);
    }
}
