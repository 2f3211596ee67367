package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server part: the GM88 API (https://gm-api.example/api, the call named by "action").
 * user.login_by_union checks the channel's uid and token against the accounts and issues a GM88
 * token; game.info gives that token's game URL; order.create counts order ids up. It sells nothing
 * for an unknown token or a price ("coins") that is not above 0 (order_id "0", no message), and
 * sends a price above 648, more than one in-app payment may take, to its web pay page (order_id
 * "0", message = the page). An order without serverid or roleid gets an error page, not JSON.
 */
class GmEndpoints {

    private static final Map<String, Accounts.Account> GM_TOKENS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(900001);

    static void register() {
        StubServer.route("/api", p -> {
            switch (p.getOrDefault("action", "")) {
                case "user.login_by_union":
                    return loginByUnion(p);
                case "game.info":
                    return gameInfo(p);
                case "order.create":
                    return orderCreate(p);
                default:
                    return StubServer.json("status", false, "msg", "unknown action");
            }
        });
        StubServer.route("/pay/h5.html", p -> "<html><body><p>订单 " + p.get("order_id") + "：" + p.get("coins")
                + " 元</p><button onclick=\"GMPayResult.paySucc()\">支付</button>"
                + "<button onclick=\"GMPayResult.payCancel()\">取消</button></body></html>");
    }

    private static String loginByUnion(Map<String, String> p) {
        Accounts.Account account = Accounts.byToken(p.get("union_token"));
        if (account == null || !String.valueOf(account.uid).equals(p.get("union_uid"))) {
            return StubServer.json("status", false, "msg", "union token rejected");
        }
        String token = Accounts.newId();
        GM_TOKENS.put(token, account);
        return StubServer.json("status", true, "uid", String.valueOf(account.uid), "token", token);
    }

    private static String gameInfo(Map<String, String> p) {
        Accounts.Account account = GM_TOKENS.get(p.getOrDefault("token", ""));
        if (account == null) {
            return StubServer.json("status", false, "msg", "token rejected");
        }
        return StubServer.json("status", true, "down_url", "https://game.gm-api.example/index.html?game_id="
                + p.get("id") + "&uid=" + account.uid + "&accessToken=" + p.get("token"));
    }

    private static String orderCreate(Map<String, String> p) {
        if (p.getOrDefault("serverid", "").isEmpty() || p.getOrDefault("roleid", "").isEmpty()) {
            return "<html><body>缺少参数: serverid, roleid</body></html>";
        }
        double coins = PayEndpoints.amount(p.get("coins"));
        if (GM_TOKENS.get(p.getOrDefault("token", "")) == null || coins <= 0) {
            return StubServer.json("order_id", "0");
        }
        String orderId = String.valueOf(NEXT_ORDER.getAndIncrement());
        if (coins > 648) {
            return StubServer.json("order_id", "0", "message",
                    "https://gm-api.example/pay/h5.html?order_id=" + orderId + "&coins=" + p.get("coins"));
        }
        return StubServer.json("order_id", orderId);
    }
}
