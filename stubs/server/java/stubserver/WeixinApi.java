/*
 * Part of the stand-in server (see StubServer): WeChat's OAuth API under /sns/, which
 * com.selranex.activity.SocialOAuthActivity reaches through the host ApiUrls.setHost sets. An authorization
 * code from the WeChat stand-in ("appid.user.n") is traded once for an access token of that user at that
 * app; the openid is the user's id at the app, the nickname made from it. The tokens given out are kept
 * as posted to /sns/oauth2/access_token.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class WeixinApi {

    static final String BASE = "/sns/";

    private final StubServer server;
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // access token -> openid

    private WeixinApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        WeixinApi api = new WeixinApi(server);
        server.on(BASE + "oauth2/access_token", api::accessToken);
        server.on(BASE + "userinfo", api::userInfo);
    }

    private static JSONObject error(int code, String message) {
        JSONObject json = new JSONObject(true);
        json.put("errcode", code);
        json.put("errmsg", message);
        return json;
    }

    private Object accessToken(StubServer.Request request) {
        String appId = request.param("appid");
        String code = request.param("code");
        if (!"authorization_code".equals(request.param("grant_type")) || request.param("secret") == null) {
            return error(40002, "invalid grant_type or secret");
        }
        String[] parts = code == null ? new String[0] : code.split("\\.");
        if (parts.length != 3 || !parts[0].equals(appId) || !usedCodes.add(code)) {
            return error(40029, "invalid code");
        }
        String openId = "o" + Integer.toHexString((appId + "/" + parts[1]).hashCode());
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, openId);
        JSONObject json = new JSONObject(true);
        json.put("access_token", token);
        json.put("expires_in", 7200);
        json.put("openid", openId);
        json.put("scope", "snsapi_userinfo");
        server.posted(BASE + "oauth2/access_token").add(json);
        return json;
    }

    private Object userInfo(StubServer.Request request) {
        String openId = request.param("openid");
        if (openId == null || !openId.equals(tokens.get(String.valueOf(request.param("access_token"))))) {
            return error(40001, "invalid access_token");
        }
        JSONObject json = new JSONObject(true);
        json.put("openid", openId);
        json.put("nickname", "微信用户" + openId.substring(openId.length() - 4));
        return json;
    }
}
