/*
 * Part of the stand-in server (see StubServer): the live shows. getLive.action, appointmentLive.action and
 * cancelAppointmentLive.action under /trafficradio/sudouFM/ (com.valrorel.api.ApiRequestFactory) list the
 * shows of data/live.json that have not ended, their times counted from the server's start (on air:
 * status 1, upcoming: 0), with the asking user's bookings. Under /data/ the segment server that
 * com.valrorel.live.LiveConfig names: a show's channel answers with a 404 whose Ret header names its
 * newest whole segment (or why there is none, as the live downloader reads it); a segment is that many
 * seconds of PCM WAV (48 kHz, stereo, 16 bit), a tone of the show's pitch. Served segments are kept in
 * posted("/data/").
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class LiveApi {

    static final String DATA = "/data/";
    private static final int RATE = 48000;

    private LiveApi() {
    }

    static void register(StubServer server) {
        long origin = System.currentTimeMillis() / 1000 * 1000;
        Map<Integer, Set<String>> bookings = new ConcurrentHashMap<>();
        server.on(FeedbackApi.BASE + "getLive.action", request -> {
            JSONArray lives = new JSONArray();
            for (JSONObject show : shows()) {
                long start = start(show, origin);
                if (System.currentTimeMillis() >= end(show, origin)) {
                    continue;
                }
                Set<String> booked = booked(bookings, show);
                JSONObject live = new JSONObject(true);
                for (String key : new String[] {"liveID", "channelID", "liveName", "programName", "description", "tel",
                        "weChat", "weChatName"}) {
                    if (show.containsKey(key)) {
                        live.put(key, show.get(key));
                    }
                }
                live.put("weChatQRCode", "http://" + server.host() + StubServer.FILES + show.getString("weChatQRCode"));
                live.put("startTime", start);
                live.put("status", System.currentTimeMillis() >= start ? 1 : 0);
                live.put("isAppointment", booked.contains(request.param("userName")) ? 1 : 0);
                live.put("appointmentNumber", show.getIntValue("appointmentNumber") + booked.size());
                lives.add(live);
            }
            JSONObject result = new JSONObject(true);
            result.put("lives", lives);
            return RadioApi.ok(result);
        });
        for (String action : new String[] {"appointmentLive.action", "cancelAppointmentLive.action"}) {
            server.on(FeedbackApi.BASE + action, request -> {
                JSONObject show = show("liveID", request.param("liveID"));
                // Only a show that has not begun takes bookings and their cancelling.
                if (show == null || request.param("userName") == null || System.currentTimeMillis() >= start(show, origin)) {
                    return RadioApi.failed(400000);
                }
                if (action.startsWith("cancel")) {
                    booked(bookings, show).remove(request.param("userName"));
                } else {
                    booked(bookings, show).add(request.param("userName"));
                }
                JSONObject record = new JSONObject(true);
                record.putAll(request.params);
                server.posted(FeedbackApi.BASE + action).add(record);
                return RadioApi.ok(new JSONObject());
            });
        }
        server.on(DATA, request -> segment(server, request, origin));
    }

    /** A channel's newest segment, or a segment's PCM WAV, or the Ret reason why not. */
    private static Object segment(StubServer server, StubServer.Request request, long origin) throws Exception {
        String name = request.path.substring(DATA.length());
        String[] parts = name.split("_");
        JSONObject show = show("channelID", parts[0]);
        if (show == null) {
            return null;
        }
        JSONObject data = StubServer.data("live.json");
        long step = data.getLongValue("segmentSeconds") * 1000;
        long now = System.currentTimeMillis();
        long start = start(show, origin);
        if (now >= end(show, origin)) {
            return ret("stopped", null);
        }
        if (now < start) {
            return ret("notstart", null);
        }
        long newest = start + ((now - start) / step - 1) * step;
        if (newest < start) {
            return ret("none", null);
        }
        String newestName = parts[0] + "_" + stamp().format(newest) + "_" + step / 1000 + "s.wav";
        if (parts.length == 1) {
            return ret("latest", newestName);
        }
        long from;
        try {
            from = stamp().parse(parts[1]).getTime();
        } catch (ParseException e) {
            return null;
        }
        if (from < start || (from - start) % step != 0 || !name.equals(parts[0] + "_" + parts[1] + "_" + step / 1000 + "s.wav")) {
            return null;
        }
        if (from > newest) {
            return ret("none", null);
        }
        if (from < newest - data.getLongValue("keptSeconds") * 1000) {
            return ret("latest", newestName);
        }
        JSONObject served = new JSONObject(true);
        served.put("file", name);
        server.posted(DATA).add(served);
        return wav((from - start) / 1000 * RATE, (int) (step / 1000 * RATE), show.getDoubleValue("tone"));
    }

    private static StubServer.Reply ret(String reason, String file) {
        JSONObject ret = new JSONObject(true);
        ret.put("reason", reason);
        List<String> files = new ArrayList<>();
        if (file != null) {
            files.add(file);
        }
        ret.put("files", files);
        return new StubServer.Reply(404, ret).header("Ret", ret.toJSONString());
    }

    /** Stereo 16-bit samples from sample number first on, of a sine tone at the given pitch. */
    private static byte[] wav(long first, int samples, double tone) {
        ByteBuffer out = ByteBuffer.allocate(44 + samples * 4).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 4).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        out.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 2)
                .putInt(RATE).putInt(RATE * 4).putShort((short) 4).putShort((short) 16);
        out.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 4);
        for (int i = 0; i < samples; i++) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * tone * (first + i) / RATE));
            out.putShort(value).putShort(value);
        }
        return out.array();
    }

    private static SimpleDateFormat stamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setLenient(false);
        return format;
    }

    private static List<JSONObject> shows() throws Exception {
        return StubServer.data("live.json").getJSONArray("lives").toJavaList(JSONObject.class);
    }

    private static JSONObject show(String key, String value) throws Exception {
        for (JSONObject show : shows()) {
            if (show.getString(key).equals(value)) {
                return show;
            }
        }
        return null;
    }

    private static long start(JSONObject show, long origin) {
        return origin + show.getLongValue("start") * 60000;
    }

    private static long end(JSONObject show, long origin) {
        return start(show, origin) + show.getLongValue("minutes") * 60000;
    }

    private static Set<String> booked(Map<Integer, Set<String>> bookings, JSONObject show) {
        return bookings.computeIfAbsent(show.getIntValue("liveID"), id -> ConcurrentHashMap.newKeySet());
    }
}
