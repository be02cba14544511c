/*
 * Part of the stand-in server (see StubServer): the feedback chat under /trafficradio/sudouFM/ that
 * com.valrorel.data.DialogManager calls, for the app and for the FM box (_KaoLaBao). Each device (udid)
 * has its own conversation: the greeting of data/feedback.json, then what it sends and the support's
 * replies, oldest first.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedbackApi {

    static final String BASE = "/trafficradio/sudouFM/";
    private static final Map<String, JSONArray> conversations = new ConcurrentHashMap<>();

    private FeedbackApi() {
    }

    static void register(StubServer server) {
        conversations.clear();
        for (String box : new String[] {"", "_KaoLaBao"}) {
            server.on(BASE + "getAllUserFeedbackDialog" + box + ".action", request -> {
                JSONObject result = new JSONObject(true);
                result.put("dialogList", conversation(request.param("udid"), box));
                return RadioApi.ok(result);
            });
            server.on(BASE + "addUserFeedback" + box + ".action", request -> {
                if (request.param("content") == null || request.param("content").isEmpty()) {
                    return RadioApi.failed(400000);
                }
                add(request.param("udid"), box, "client", request.param("content"));
                JSONObject record = new JSONObject(true);
                record.putAll(request.params);
                server.posted(BASE + "addUserFeedback" + box + ".action").add(record);
                JSONObject result = new JSONObject(true);
                result.put("isReceive", 1);
                return RadioApi.ok(result);
            });
        }
    }

    /** The support answers the device in its app conversation (box "") or its box one ("_KaoLaBao"). */
    public static void reply(String udid, String box, String content) throws Exception {
        add(udid, box, "server", content);
    }

    private static void add(String udid, String box, String type, String content) throws Exception {
        JSONArray dialog = conversation(udid, box);
        synchronized (dialog) {
            JSONObject message = new JSONObject(true);
            message.put("FeedbackID", dialog.size() + 1);
            message.put("Type", type);
            message.put("Content", content);
            message.put("CreateTime", System.currentTimeMillis());
            dialog.add(message);
        }
    }

    private static JSONArray conversation(String udid, String box) throws Exception {
        String key = udid + box;
        JSONArray dialog = conversations.get(key);
        if (dialog == null) {
            dialog = StubServer.data("feedback.json").getJSONArray(box.isEmpty() ? "dialogList" : "kaolabaoDialogList");
            JSONArray known = conversations.putIfAbsent(key, dialog);
            dialog = known == null ? dialog : known;
        }
        return dialog;
    }
}
