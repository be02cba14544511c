/*
 * Part of the stand-in server (see StubServer): the programme library under /trafficradio/sudouFM_V3/
 * (hot list and banners, categories and their content, top list, albums and their audios, batch
 * download ranges, search, hot words). Everything comes from data/library.json;
 * lists are paged by pageSize/pageNum, search matches the words in names.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

final class LibraryApi {

    private LibraryApi() {
    }

    static void register(StubServer server) {
        String base = RadioApi.BASE;
        server.on(base + "hotProgram.action", request -> hot(server.host()));
        server.on(base + "programLibrary.action", request -> {
            JSONObject result = new JSONObject(true);
            result.put("category", library().getJSONArray("categories"));
            return RadioApi.ok(result);
        });
        server.on(base + "getContent.action", request -> content(request, server.host()));
        server.on(base + "topList.action", request -> {
            JSONArray albums = new JSONArray();
            for (Object item : library().getJSONArray("albums")) {
                albums.add(withAudios((JSONObject) item, server.host()));
            }
            albums.sort(Comparator.comparingInt(album -> ((JSONObject) album).getIntValue("rank")));
            JSONObject result = new JSONObject(true);
            result.put("dataList", albums);
            return RadioApi.ok(result);
        });
        server.on(base + "getAlbumInfo.action", request -> {
            JSONObject album = album(request);
            if (album == null) {
                return RadioApi.failed(400000);
            }
            album.put("audios", page(albumAudios(album.getLongValue("albumID"), server.host()), request));
            return RadioApi.ok(album);
        });
        server.on(base + "getAlbumAudioList.action", request -> {
            JSONObject album = album(request);
            return album == null ? RadioApi.failed(400000)
                    : RadioApi.ok(page(albumAudios(album.getLongValue("albumID"), server.host()), request));
        });
        server.on(base + "batchDownload.action", request -> {
            JSONObject album = album(request);
            if (album == null || request.param("startNum") == null || request.param("endNum") == null) {
                return RadioApi.failed(400000);
            }
            int start = Integer.parseInt(request.param("startNum"));
            int end = Integer.parseInt(request.param("endNum"));
            JSONArray range = new JSONArray();
            for (Object item : albumAudios(album.getLongValue("albumID"), server.host())) {
                int order = ((JSONObject) item).getIntValue("orderNum");
                if (order >= start && order <= end) {
                    range.add(item);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("dataList", range);
            return RadioApi.ok(result);
        });
        server.on(base + "search.action", request -> search(request, server.host()));
        server.on(base + "hotwords.action", request -> {
            JSONObject result = new JSONObject(true);
            result.put("dataList", library().getJSONArray("hotwords"));
            return RadioApi.ok(result);
        });
    }

    private static JSONObject library() throws Exception {
        return StubServer.data("library.json");
    }

    private static Object hot(String host) throws Exception {
        JSONObject library = library();
        JSONArray banners = new JSONArray();
        for (Object item : library.getJSONArray("banners")) {
            JSONObject banner = (JSONObject) item;
            if (banner.containsKey("audioID")) {
                banner.putAll(audio(banner.getLongValue("audioID"), host));
                banner.put("type", 1);
            } else {
                banner.putAll(withAudios(albumById(banner.getLongValue("albumID")), host));
            }
            banners.add(banner);
        }
        JSONArray hot = new JSONArray();
        for (Object id : library.getJSONArray("hot")) {
            hot.add(audio(((Number) id).longValue(), host));
        }
        JSONObject result = new JSONObject(true);
        result.put("banner", banners);
        result.put("dataList", hot);
        return RadioApi.ok(result);
    }

    /** A category's albums (type 0), radios (type 3) and the audios of its albums (type 1), paged. */
    private static Object content(StubServer.Request request, String host) throws Exception {
        if (request.param("categoryID") == null) {
            return RadioApi.failed(400000);
        }
        long category = Long.parseLong(request.param("categoryID"));
        JSONArray items = new JSONArray();
        for (String kind : new String[] {"radios", "albums"}) {
            for (Object item : library().getJSONArray(kind)) {
                JSONObject entry = (JSONObject) item;
                if (entry.getLongValue("categoryID") == category) {
                    entry.put("type", kind.equals("radios") ? 3 : 0);
                    items.add(kind.equals("radios") ? entry : withAudios(entry, host));
                }
            }
        }
        return RadioApi.ok(page(items, request));
    }

    private static Object search(StubServer.Request request, String host) throws Exception {
        String words = request.param("words");
        if (words == null || words.isEmpty()) {
            return RadioApi.failed(400000);
        }
        JSONArray found = new JSONArray();
        JSONObject library = library();
        for (Object item : library.getJSONArray("radios")) {
            if (((JSONObject) item).getString("radioName").contains(words)) {
                ((JSONObject) item).put("type", 3);
                found.add(item);
            }
        }
        for (Object item : library.getJSONArray("albums")) {
            if (((JSONObject) item).getString("albumName").contains(words)) {
                ((JSONObject) item).put("type", 0);
                found.add(withAudios((JSONObject) item, host));
            }
        }
        for (Object item : audios(host)) {
            if (((JSONObject) item).getString("audioName").contains(words)) {
                ((JSONObject) item).put("type", 1);
                found.add(item);
            }
        }
        return RadioApi.ok(page(found, request));
    }

    private static JSONObject album(StubServer.Request request) throws Exception {
        if (request.param("albumID") == null) {
            return null;
        }
        return albumById(Long.parseLong(request.param("albumID")));
    }

    private static JSONObject albumById(long id) throws Exception {
        for (Object item : library().getJSONArray("albums")) {
            if (((JSONObject) item).getLongValue("albumID") == id) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** An album as lists carry it: with its audios (the first ten) under "audios". */
    private static JSONObject withAudios(JSONObject album, String host) throws Exception {
        StubServer.Request first = new StubServer.Request("GET", "");
        first.params.put("pageSize", "10");
        album.put("audios", page(albumAudios(album.getLongValue("albumID"), host), first));
        return album;
    }

    private static JSONArray albumAudios(long albumId, String host) throws Exception {
        JSONArray list = new JSONArray();
        for (Object item : audios(host)) {
            if (((JSONObject) item).getLongValue("albumID") == albumId) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparingInt(audio -> ((JSONObject) audio).getIntValue("orderNum")));
        return list;
    }

    private static JSONObject audio(long id, String host) throws Exception {
        for (Object item : audios(host)) {
            if (((JSONObject) item).getLongValue("audioID") == id) {
                return (JSONObject) item;
            }
        }
        throw new IllegalArgumentException("no audio " + id);
    }

    static JSONArray audios(String host) throws Exception {
        JSONArray list = library().getJSONArray("audios");
        for (Object item : list) {
            JSONObject audio = (JSONObject) item;
            audio.put("playUrl", "http://" + host + "/trafficradio/audio/" + audio.getLongValue("audioID") + ".mp3");
        }
        return list;
    }

    /** One page of list (pageSize, pageNum from 1; all when absent), with haveNext/nextPage and count. */
    static JSONObject page(JSONArray list, StubServer.Request request) {
        int size = request.param("pageSize") == null ? Math.max(list.size(), 1) : Integer.parseInt(request.param("pageSize"));
        int number = request.param("pageNum") == null ? 1 : Math.max(Integer.parseInt(request.param("pageNum")), 1);
        JSONArray page = new JSONArray();
        for (int i = (number - 1) * size; i < list.size() && i < number * size; i++) {
            page.add(list.get(i));
        }
        JSONObject result = new JSONObject(true);
        result.put("dataList", page);
        boolean more = number * size < list.size();
        result.put("haveNext", more ? 1 : 0);
        if (more) {
            result.put("nextPage", number + 1);
        }
        result.put("count", list.size());
        return result;
    }
}
