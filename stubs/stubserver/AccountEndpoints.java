package stubserver;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: the Xinxin account endpoints (accounts, passwords, sessions, tokens, real name, phone).
 */
class AccountEndpoints {

    private static final String PATH = "/mpsw/index.php";
    /** Names made by quick register: guest accounts that can still be upgraded. */
    private static final Set<String> QUICK = ConcurrentHashMap.newKeySet();
    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.route(PATH, "login", p -> {
            Accounts.Account a = Accounts.byName(p.get("uname"));
            if (a == null) {
                return StubServer.fail("账号不存在");
            } else if (!a.password.equals(p.get("pwd"))) {
                return StubServer.fail("密码错误");
            }
            Accounts.logIn(a);
            Map<String, Object> smS = Map.of("login", 1, "ys_0001", 1);
            return StubServer.json("ret", 1, "msg", "登录成功", "uname", a.name, "uid", String.valueOf(a.uid),
                    "sessionid", a.session, "fcm", a.realName.isEmpty() ? "0" : "1", "sm_s", smS);
        });
        StubServer.route(PATH, "regQuick", p -> {
            Accounts.Account a = null;
            while (a == null) {
                a = Accounts.register("xx" + (100000 + RANDOM.nextInt(900000)), Integer.toString(RANDOM.nextInt(Integer.MAX_VALUE), 36));
            }
            QUICK.add(a.name);
            Accounts.logIn(a);
            return StubServer.json("ret", 1, "msg", "注册成功", "uname", a.name, "p", a.password,
                    "uid", String.valueOf(a.uid), "sessionid", a.session);
        });
        StubServer.route(PATH, "unlogin", p -> {
            Accounts.Account a = Accounts.bySession(p.getOrDefault("phpsessid", p.get("session")));
            if (a != null) {
                Accounts.logOut(a);
            }
            return StubServer.json("ret", 1, "msg", "注销成功");
        });
        StubServer.route(PATH, "loginInitConfig", p -> {
            String name = p.getOrDefault("uname", "");
            Map<String, Object> data = Map.of("float_window", 1, "red_tip", QUICK.contains(name) ? 1 : 0,
                    "internal_imeis", new String[0], "menu", Arrays.asList(
                            Map.of("title", "账号", "url", "https://image.game-sdk.example/html/account.html?uname=" + name),
                            Map.of("title", "客服", "url", "https://image.game-sdk.example/html/service.html")));
            return StubServer.json("ret", 1, "msg", "ok", "data", data);
        });
        // phpsessid carries the token the ext verification gave the app (or the session id).
        StubServer.route(PATH, "accountUp", p -> {
            Accounts.Account a = Accounts.loggedIn(p.get("phpsessid"), p.get("uid"));
            if (a == null) {
                return StubServer.fail("请重新登录");
            }
            return StubServer.json("ret", 1, "msg", "ok", "state", QUICK.contains(a.name) ? 1 : 0);
        });
    }
}
