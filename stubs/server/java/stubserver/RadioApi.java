/*
 * Part of the stand-in server (see StubServer): the radio API under /trafficradio/sudouFM_V3/ that
 * com.valrorel.api.ApiRequestFactory calls for the player's channels. Channels and audios come from
 * data/radio.json; a radio's play list is paged by clock id; play-time reports are kept per path.
 * Each user (userName) has their own hearts and dislikes, which the private channel, each audio's
 * "hearted" and the library's hearted list (redHeartList.action) answer from.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class RadioApi {

    static final String BASE = "/trafficradio/sudouFM_V3/";
    static final int PAGE_SIZE = 3;

    private RadioApi() {
    }

    static void register(StubServer server) {
        // Each user's hearts and dislikes (redHeart.action, garbage.action), by userName.
        Map<String, Taste> users = new ConcurrentHashMap<>();
        Function<StubServer.Request, Taste> taste = request ->
                users.computeIfAbsent(String.valueOf(request.param("userName")), name -> new Taste());
        server.on(BASE + "redHeart.action", request -> {
            String action = request.param("action");
            if (request.param("audioID") == null || !("1".equals(action) || "2".equals(action))) {
                return failed(400000);
            }
            taste.apply(request).hearts.put(Long.parseLong(request.param("audioID")), "1".equals(action));
            return kept(server, request, "redHeart.action");
        });
        server.on(BASE + "garbage.action", request -> {
            if (request.param("audioID") == null) {
                return failed(400000);
            }
            taste.apply(request).disliked.add(Long.parseLong(request.param("audioID")));
            return kept(server, request, "garbage.action");
        });
        server.on(BASE + "radioListOld.action", RadioApi::channels);
        server.on(BASE + "getRadioPlayList.action", request -> playList(request, server.host(), taste.apply(request)));
        server.on(BASE + "getUserRadioPlayList.action", request -> privateList(server.host(), taste.apply(request)));
        server.on(BASE + "redHeartList.action", request -> heartedList(request, server.host(), taste.apply(request)));
        server.on(BASE + "getAudioInfo.action", request -> audioInfo(request, server.host()));
        server.on("/trafficradio/audio/", RadioApi::audioFile);
        server.on(BASE + "report.action", request -> {
            for (String name : new String[] {"audioID", "playTime", "duration", "startTime"}) {
                if (request.param(name) == null) {
                    return failed(400000);
                }
            }
            JSONObject record = new JSONObject(true);
            record.putAll(request.params);
            server.posted(BASE + "report.action").add(record);
            return ok(new JSONObject());
        });
    }

    /** The channel list; the music channel's radio follows the music type asked for (1 pop, 2 classics). */
    private static Object channels(StubServer.Request request) throws Exception {
        String musicType = request.param("type") == null ? "2" : request.param("type");
        JSONArray list = new JSONArray();
        for (Object item : StubServer.data("radio.json").getJSONArray("channels")) {
            JSONObject channel = (JSONObject) item;
            JSONObject byType = (JSONObject) channel.remove("radioIDByMusicType");
            if (byType != null) {
                if (!byType.containsKey(musicType)) {
                    return failed(400000);
                }
                channel.put("radioID", byType.getLongValue(musicType));
            }
            list.add(channel);
        }
        return ok(dataList(list));
    }

    /** The next page of a radio's audios: those after clockID (all when it is absent), oldest first. */
    private static Object playList(StubServer.Request request, String host, Taste taste) throws Exception {
        if (request.param("radioID") == null) {
            return failed(400000);
        }
        long radioId = Long.parseLong(request.param("radioID"));
        long after = request.param("clockID") == null ? 0 : Long.parseLong(request.param("clockID"));
        JSONArray page = new JSONArray();
        for (Object item : StubServer.data("radio.json").getJSONArray("audios")) {
            JSONObject audio = (JSONObject) item;
            if (audio.getLongValue("radioID") == radioId && audio.getLongValue("clockID") > after
                    && page.size() < PAGE_SIZE && !taste.disliked.contains(audio.getLongValue("audioID"))) {
                page.add(taste.marked(withPlayUrl(audio, host)));
            }
        }
        return ok(dataList(page));
    }

    /** The private channel: the data's private audios and those the user has hearted, less what they un-hearted or disliked. */
    private static Object privateList(String host, Taste taste) throws Exception {
        JSONArray list = new JSONArray();
        for (Object item : StubServer.data("radio.json").getJSONArray("audios")) {
            JSONObject audio = (JSONObject) item;
            long id = audio.getLongValue("audioID");
            if (taste.hearts.getOrDefault(id, audio.getIntValue("private") == 1) && !taste.disliked.contains(id)) {
                list.add(taste.marked(withPlayUrl(audio, host)));
            }
        }
        return ok(dataList(list));
    }

    /** The library's Favourite tab: the radio and library audios the user hearts, paged. */
    private static Object heartedList(StubServer.Request request, String host, Taste taste) throws Exception {
        JSONArray audios = new JSONArray();
        for (Object item : StubServer.data("radio.json").getJSONArray("audios")) {
            audios.add(withPlayUrl((JSONObject) item, host));
        }
        audios.addAll(LibraryApi.audios(host));
        JSONArray hearted = new JSONArray();
        for (Object item : audios) {
            if (taste.marked((JSONObject) item).getIntValue("hearted") == 1) {
                hearted.add(item);
            }
        }
        return ok(LibraryApi.page(hearted, request));
    }

    /** One audio by audioID (a pushed programme). */
    private static Object audioInfo(StubServer.Request request, String host) throws Exception {
        for (Object item : StubServer.data("radio.json").getJSONArray("audios")) {
            JSONObject audio = (JSONObject) item;
            if (String.valueOf(audio.getLongValue("audioID")).equals(request.param("audioID"))) {
                return ok(withPlayUrl(audio, host));
            }
        }
        return failed(400000);
    }

    /** A radio or library audio's file: 2000 bytes a second of its duration (16 kbit/s), each byte drawn from its id and offset. */
    private static Object audioFile(StubServer.Request request) throws Exception {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        long audioId = Long.parseLong(name.substring(0, name.indexOf('.')));
        JSONArray audios = StubServer.data("radio.json").getJSONArray("audios");
        audios.addAll(StubServer.data("library.json").getJSONArray("audios"));
        for (Object item : audios) {
            JSONObject audio = (JSONObject) item;
            if (audio.getLongValue("audioID") == audioId) {
                byte[] file = new byte[(int) (audio.getLongValue("duration") / 1000 * 2000)];
                for (int i = 0; i < file.length; i++) {
                    file[i] = (byte) (audioId + i);
                }
                return file;
            }
        }
        return null;
    }

    /** One user's hearts (audioID: hearted or un-hearted) and dislikes. */
    private static final class Taste {
        final Map<Long, Boolean> hearts = new ConcurrentHashMap<>();
        final Set<Long> disliked = ConcurrentHashMap.newKeySet();

        /** The audio with "hearted" 1 when the user hearts it and has not disliked it, else 0. */
        JSONObject marked(JSONObject audio) {
            long id = audio.getLongValue("audioID");
            audio.put("hearted", hearts.getOrDefault(id, false) && !disliked.contains(id) ? 1 : 0);
            return audio;
        }
    }

    /** Keeps what was posted under its action's name and answers OK. */
    private static JSONObject kept(StubServer server, StubServer.Request request, String action) {
        JSONObject record = new JSONObject(true);
        record.putAll(request.params);
        server.posted(BASE + action).add(record);
        return ok(new JSONObject());
    }

    private static JSONObject withPlayUrl(JSONObject audio, String host) {
        audio.put("playUrl", "http://" + host + "/trafficradio/audio/" + audio.getLongValue("audioID") + ".mp3");
        audio.put("mp3PlayUrl", audio.getString("playUrl"));
        return audio;
    }

    private static JSONObject dataList(JSONArray list) {
        JSONObject result = new JSONObject(true);
        result.put("dataList", list);
        return result;
    }

    /** The radio API's envelope, read by ResponseParser.parseCodeResult. */
    static JSONObject ok(Object result) {
        JSONObject json = new JSONObject(true);
        json.put("code", 200);
        json.put("result", result);
        return json;
    }

    static JSONObject failed(int code) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        return json;
    }
}
