/*
 * Part of the stand-in server (see StubServer): the account API under /trafficradio/speedCamera/ that
 * com.selranex.task.ApiUrls calls. Users are kept in memory by SysID, each with its nickname and its
 * bindings by social type (1 phone with password, 2 QQ, 3 Weibo, 4 device, 5 WeChat). The SMS gateway
 * is a code per phone number: what it sends is kept as posted to acquirePhoneCheckCode.action.
 * A request names its user by sysID, or by userName (the device id) before it has one.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {

    static final String BASE = SpeedCameraApi.BASE;
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private static final class User {
        final String sysId;
        String nickname;
        final Map<Integer, String[]> social = new TreeMap<>(); // type -> {uid, nickname, password}

        User(String sysId) {
            this.sysId = sysId;
        }
    }

    private static final class Code {
        final String code;
        final long issued;
        boolean verified;

        Code(String code, long issued) {
            this.code = code;
            this.issued = issued;
        }
    }

    private final StubServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextSysId = 10001;

    private AccountApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        AccountApi api = new AccountApi(server);
        server.on(BASE + "verifyPhoneNumber.action", api::verifyPhoneNumber);
        server.on(BASE + "acquirePhoneCheckCode.action", api::acquireCode);
        server.on(BASE + "verifyPhoneCheckCode.action", api::verifyCode);
        server.on(BASE + "registerByPhone.action", api::registerByPhone);
        server.on(BASE + "updatePhonePassword.action", api::updatePassword);
        server.on(BASE + "registerAndLogin.action", api::registerAndLogin);
        server.on(BASE + "bindingSocialAccount.action", api::bind);
        server.on(BASE + "unbindingSocialAccount.action", api::unbind);
        server.on(BASE + "getUserInfo.action", api::userInfo);
        server.on(BASE + "personalInfoUpdate.action", api::updatePersonalInfo);
    }

    private static JSONObject statusCode(int code) {
        JSONObject json = new JSONObject();
        json.put("StatusCode", code);
        return json;
    }

    private static JSONObject prompt(String text) {
        JSONObject json = new JSONObject();
        json.put("Prompt", text);
        return json;
    }

    /** 0 a new valid number, 1 not a mobile number, 2 already registered. */
    private Object verifyPhoneNumber(StubServer.Request request) {
        String phone = request.param("phoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StubServer.ok(statusCode(1));
        }
        return StubServer.ok(statusCode(owner(1, phone) != null ? 2 : 0));
    }

    /** Sends a new six-digit code to the phone (kept as posted); 1 when the number is no mobile number. */
    private Object acquireCode(StubServer.Request request) {
        String phone = request.param("phoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StubServer.ok(statusCode(1));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Code(code, System.currentTimeMillis()));
        JSONObject sms = new JSONObject(true);
        sms.put("phoneNumber", phone);
        sms.put("code", code);
        server.posted(BASE + "acquirePhoneCheckCode.action").add(sms);
        return StubServer.ok(statusCode(0));
    }

    /** 0 the code sent to the phone, 1 it has expired, 2 wrong or none sent. */
    private Object verifyCode(StubServer.Request request) {
        Code sent = codes.get(String.valueOf(request.param("phoneNumber")));
        if (sent == null || !sent.code.equals(request.param("captcha"))) {
            return StubServer.ok(statusCode(2));
        }
        if (System.currentTimeMillis() - sent.issued > CODE_LIFETIME_MS) {
            return StubServer.ok(statusCode(1));
        }
        sent.verified = true;
        return StubServer.ok(statusCode(0));
    }

    private boolean verified(String phone) {
        Code sent = phone == null ? null : codes.get(phone);
        return sent != null && sent.verified;
    }

    /** Binds a phone whose code was verified to the caller, with its password. */
    private Object registerByPhone(StubServer.Request request) {
        String phone = request.param("phoneNumber");
        if (!verified(phone) || owner(1, phone) != null || request.param("phonePassword") == null) {
            return StubServer.failed("phone not verified or taken");
        }
        User user = caller(request, true);
        user.social.put(1, new String[] {phone, null, request.param("phonePassword")});
        record("registerByPhone.action", request);
        return StubServer.ok(info(user));
    }

    private Object updatePassword(StubServer.Request request) {
        String phone = request.param("phoneNumber");
        User user = owner(1, phone);
        if (!verified(phone) || user == null || request.param("phonePassword") == null) {
            return StubServer.failed("phone not verified or not registered");
        }
        user.social.get(1)[2] = request.param("phonePassword");
        record("updatePhonePassword.action", request);
        return StubServer.ok(new JSONObject());
    }

    /**
     * Logs in the user holding the binding, creating it for a device or a social account met for
     * the first time; a phone needs its password.
     */
    private Object registerAndLogin(StubServer.Request request) {
        int type = Integer.parseInt(request.param("socialType"));
        String uid = request.param("socialUid");
        if (uid == null) {
            return StubServer.failed("socialUid missing");
        }
        User user = owner(type, uid);
        if (type == 1) {
            if (user == null) {
                return StubServer.ok(prompt("该手机号尚未注册"));
            }
            if (!user.social.get(1)[2].equals(request.param("socialParam"))) {
                return StubServer.ok(prompt("密码错误"));
            }
        } else if (user == null) {
            user = newUser();
            user.social.put(type, new String[] {uid, request.param("socialNickName"), null});
        }
        record("registerAndLogin.action", request);
        return StubServer.ok(info(user));
    }

    /** Binds the account to the caller; one held by another user is refused with a prompt. */
    private Object bind(StubServer.Request request) {
        int type = Integer.parseInt(request.param("socialType"));
        String uid = request.param("socialUid");
        User user = caller(request, false);
        if (user == null || uid == null) {
            return StubServer.failed("no such user");
        }
        User holder = owner(type, uid);
        if (holder != null && holder != user) {
            return StubServer.ok(prompt("该账号已绑定其他用户"));
        }
        if (type == 1 && (!verified(uid) || request.param("socialParam") == null)) {
            return StubServer.ok(prompt("手机号未验证"));
        }
        user.social.put(type, new String[] {uid, request.param("socialNickName"), request.param("socialParam")});
        record("bindingSocialAccount.action", request);
        return StubServer.ok(new JSONObject());
    }

    private Object unbind(StubServer.Request request) {
        int type = Integer.parseInt(request.param("socialType"));
        User user = caller(request, false);
        String[] binding = user == null ? null : user.social.get(type);
        if (binding == null || !binding[0].equals(request.param("socialUid"))) {
            return StubServer.ok(prompt("未绑定该账号"));
        }
        user.social.remove(type);
        record("unbindingSocialAccount.action", request);
        return StubServer.ok(new JSONObject());
    }

    private Object userInfo(StubServer.Request request) {
        User user = caller(request, false);
        return user == null ? StubServer.failed("no such user") : StubServer.ok(info(user));
    }

    /** Sets the caller's nickname; one another user has is refused with a reason. */
    private Object updatePersonalInfo(StubServer.Request request) {
        User user = caller(request, false);
        if (user == null) {
            return StubServer.failed("no such user");
        }
        String nickname = request.param("nickName");
        if (nickname != null) {
            for (User other : users.values()) {
                if (other != user && nickname.equals(other.nickname)) {
                    JSONObject json = new JSONObject();
                    json.put("NickNameFailReason", "昵称已被使用");
                    return StubServer.ok(json);
                }
            }
            user.nickname = nickname;
        }
        record("personalInfoUpdate.action", request);
        return StubServer.ok(new JSONObject());
    }

    private void record(String action, StubServer.Request request) {
        JSONObject record = new JSONObject(true);
        record.putAll(request.params);
        server.posted(BASE + action).add(record);
    }

    private synchronized User newUser() {
        User user = new User(String.valueOf(nextSysId++));
        users.put(user.sysId, user);
        return user;
    }

    /** The user a request comes from: its sysID, else the device named by userName (made if asked). */
    private User caller(StubServer.Request request, boolean create) {
        String sysId = request.param("sysID");
        if (sysId != null) {
            return users.get(sysId);
        }
        String device = request.param("userName");
        User user = device == null ? null : owner(4, device);
        if (user == null && create && device != null) {
            user = newUser();
            user.social.put(4, new String[] {device, null, null});
        }
        return user;
    }

    private User owner(int type, String uid) {
        for (User user : users.values()) {
            String[] binding = user.social.get(type);
            if (binding != null && binding[0].equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** SysID, NickName and the bindings other than the device, as SocialInfo. */
    private static JSONObject info(User user) {
        JSONObject json = new JSONObject(true);
        json.put("SysID", user.sysId);
        if (user.nickname != null) {
            json.put("NickName", user.nickname);
        }
        JSONArray social = new JSONArray();
        user.social.forEach((type, binding) -> {
            if (type != 4) {
                JSONObject item = new JSONObject(true);
                item.put("SocialType", type);
                item.put("SocialUid", binding[0]);
                if (binding[1] != null) {
                    item.put("NickName", binding[1]);
                }
                social.add(item);
            }
        });
        json.put("SocialInfo", social);
        return json;
    }
}
