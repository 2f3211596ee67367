package stubserver;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server part: the Xinxin init and core endpoints (activation, update, news, login type,
 * version, role and log posts, the verification of channel logins).
 */
class CoreEndpoints {

    private static final String ACCOUNT = "/mpsw/index.php";
    /** The app version the server offers; the default app has it. */
    private static final int CURRENT_VERSION_CODE = 1;
    private static final Set<String> XINXIN_CHANNELS = Set.of("1", "67", "5005", "5014", "5072", "5074", "5076");
    /** Per device: how many starts (news asked before login) it made, and whether it saw the notice. */
    private static final Map<String, Integer> STARTS = new ConcurrentHashMap<>();
    private static final Map<String, String> ROLES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> LOGS = new ConcurrentHashMap<>();
    /** The installs that reported their first start: app id and device id. */
    private static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet();

    static void register() {
        StubServer.route(ACCOUNT, "activate", p -> StubServer.json("ret", 1, "msg", "ok",
                "new", ACTIVATED.add(p.get("appid") + "/" + p.get("device_id")) ? 1 : 0));
        StubServer.route(ACCOUNT, "update", p -> StubServer.json("ret", 1, "msg", "ok",
                "agreement_url", "https://image.game-sdk.example/html/user_agreement_v2.html"));
        // The notice is shown before login, once per device, at the device's second start.
        StubServer.route(ACCOUNT, "news", p -> {
            String device = p.getOrDefault("device_id", "");
            boolean show = false;
            if (p.getOrDefault("userName", "").isEmpty() && !device.isEmpty()) {
                show = STARTS.merge(device, 1, Integer::sum) == 2;
            }
            return StubServer.json("ret", 1, "msg", "ok", "show", show ? 1 : 0,
                    "url", show ? "https://image.game-sdk.example/html/notice.html?device=" + device : "");
        });
        StubServer.route(ACCOUNT, "version", p -> {
            int sent = Integer.parseInt(p.getOrDefault("versioncode", "0"));
            boolean update = sent < CURRENT_VERSION_CODE;
            return StubServer.json("ret", 1, "msg", "ok", "update", update ? 1 : 0, "version_name", "1.0",
                    "url", update ? "https://image.game-sdk.example/apk/" + p.get("packagename") + "-" + CURRENT_VERSION_CODE + ".apk" : "",
                    "content", update ? "新版本已发布，请更新后继续游戏" : "");
        });
        StubServer.route(ACCOUNT, "extLogin", CoreEndpoints::extLogin);
        // Xinxin channels log in with Xinxin accounts; the YSDK build of channel 5005 (yyb=1) and
        // other channels log in with the channel's own login.
        StubServer.route("/mpsw/lyZt.php", "login", p -> StubServer.json("ret", 1, "msg", "ok", "platform", platform(p)));
        StubServer.route("/face/andUserInfo.php", p -> {
            int type = Integer.parseInt(p.getOrDefault("dataType", "-1"));
            if (type < 0 || type > 5) {
                return StubServer.json("ret", 0, "msg", "bad dataType");
            }
            ROLES.put(p.get("userid") + "/" + p.get("serverID") + "/" + p.get("roleID"),
                    type + "/" + p.get("roleName") + "/" + p.get("roleLevel"));
            return StubServer.json("ret", 1, "msg", "ok", "roles", ROLES.keySet().stream()
                    .filter(k -> k.startsWith(p.get("userid") + "/")).count());
        });
        StubServer.route("/mpsw/sdkErrorLog.php", p -> log(p, "packagename"));
        StubServer.route("/mpsw/log.php", p -> log(p, "event"));
        StubServer.route("/index.html", p -> log(p, "step"));
    }

    /** The login or pay platform of the request's channel: "1" Xinxin, "0" the channel's own. */
    static String platform(Map<String, String> p) {
        return !"1".equals(p.get("yyb")) && XINXIN_CHANNELS.contains(p.getOrDefault("platform", "")) ? "1" : "0";
    }

    private static String log(Map<String, String> p, String key) {
        if (p.getOrDefault(key, "").isEmpty()) {
            return StubServer.json("ret", 0, "msg", "no " + key);
        }
        return StubServer.json("ret", 1, "msg", "ok", "count", LOGS.merge(key + "=" + p.get(key), 1, Integer::sum));
    }

    /** Verifies a channel login: a Xinxin session, or a channel user who gets an account of his own. */
    private static String extLogin(Map<String, String> p) {
        String ext = p.getOrDefault("extension", "");
        String openid = field(ext, "openid");
        String session = field(ext, "sessionid");
        Accounts.Account a;
        String sdkUser;
        String sdkName;
        if (session != null) {
            a = Accounts.bySession(session);
            if (a == null || !a.name.equals(openid)) {
                return StubServer.json("ret", 0, "msg", "登录已失效，请重新登录");
            }
            sdkUser = String.valueOf(a.uid);
            sdkName = a.name;
        } else {
            String token = field(ext, "accesstoken") != null ? field(ext, "accesstoken")
                    : field(ext, "access_token") != null ? field(ext, "access_token") : field(ext, "openkey");
            if (openid == null || openid.isEmpty() || token == null || token.isEmpty()) {
                return StubServer.json("ret", 0, "msg", "渠道登录参数错误");
            }
            String name = "ch" + p.getOrDefault("platform", "") + "_" + openid;
            a = Accounts.byName(name);
            if (a == null) {
                a = Accounts.register(name, Accounts.newId());
            }
            Accounts.logIn(a);
            sdkUser = openid;
            sdkName = openid;
        }
        return StubServer.json("ret", 1, "msg", "ok", "userID", a.uid, "token", a.token, "username", a.name,
                "sdkUserID", sdkUser, "sdkUsername", sdkName,
                "bindPhone", a.phone.isEmpty() ? 0 : 1, "adult", a.adult() ? 1 : 0);
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : null;
    }
}
