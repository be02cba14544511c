/*
 * Part of the stand-in server (see StubServer): the push-report API under /trafficradio/thirdpartyPush/
 * that com.selranex.service.SystemReceiver calls when a push is received and when it is opened. Each
 * report (push channel type and the message's original text) is kept per path.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class PushApi {

    static final String BASE = "/trafficradio/thirdpartyPush/";

    private PushApi() {
    }

    static void register(StubServer server) {
        for (String action : new String[] {"clientReceiveCallback.action", "clientOpenCallback.action"}) {
            server.on(BASE + action, request -> {
                if (request.param("type") == null || request.param("content") == null) {
                    return StubServer.failed("type and content required");
                }
                JSONObject record = new JSONObject(true);
                record.putAll(request.params);
                server.posted(BASE + action).add(record);
                return StubServer.ok(new JSONObject());
            });
        }
    }
}
