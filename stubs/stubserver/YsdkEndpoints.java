package stubserver;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: the YSDK balance query and charge URLs (WG_QUERY_URL, WG_PAY_URL). Both
 * check the sign (MD5 of the sorted key=value pairs and the app key) and that openKey is the token
 * of the account type (pay token for 0, QQ; access token for 1, WeChat): otherwise state 0 (bad
 * sign) or 2 (token invalid). YSDK's own server holds the coins an open id bought: the YSDK
 * stand-in's recharge, when paid, hands them to /ysdk/recharge. The query answers the open id's
 * balance in coins; the charge spends the Xinxin order's coins (amount x WG_RATIO) from it, once per
 * order (state 1, money = what is left). An unknown or already charged order gets state 3, a balance
 * short of the order's coins state 4.
 */
class YsdkEndpoints {

    /** XINXIN_APP_KEY of the app's manifest, which XXSDK.getAppKey() gives. */
    private static final String APP_KEY = PayEndpoints.APP_KEYS.get("1001");
    /** WG_RATIO of the app's settings: coins per yuan. */
    private static final int RATIO = 10;
    private static final Map<String, Integer> BALANCES = new ConcurrentHashMap<>();
    private static final Set<String> CHARGED = ConcurrentHashMap.newKeySet();

    static void register() {
        StubServer.route("/ysdk/recharge", p -> {
            synchronized (BALANCES) {
                return StubServer.json("ret", 0, "balance",
                        BALANCES.merge(p.get("openid"), Integer.parseInt(p.get("coins")), Integer::sum));
            }
        });
        StubServer.route("/ysdk/balance", p -> {
            String refused = refused(p);
            return refused != null ? refused
                    : StubServer.json("state", 1, "money", BALANCES.getOrDefault(p.get("openID"), 0));
        });
        StubServer.route("/ysdk/charge", p -> {
            String refused = refused(p);
            if (refused != null) {
                return refused;
            }
            PayEndpoints.Order order = PayEndpoints.ORDERS.get(p.getOrDefault("orderID", ""));
            synchronized (BALANCES) {
                if (order == null || CHARGED.contains(order.oi)) {
                    return StubServer.json("state", 3, "msg", "no such order to charge");
                }
                int coins = (int) Math.round(order.amount * RATIO);
                int money = BALANCES.getOrDefault(p.get("openID"), 0);
                if (money < coins) {
                    return StubServer.json("state", 4, "msg", "balance short", "money", money);
                }
                CHARGED.add(order.oi);
                BALANCES.put(p.get("openID"), money - coins);
                return StubServer.json("state", 1, "orderID", order.oi, "money", money - coins);
            }
        });
    }

    private static String refused(Map<String, String> p) throws Exception {
        Map<String, String> signed = new TreeMap<>(p);
        signed.remove("sign");
        StringBuilder content = new StringBuilder();
        signed.forEach((k, v) -> content.append(k).append('=').append(v));
        if (!StubServer.md5(content + APP_KEY).equals(p.get("sign"))) {
            return StubServer.json("state", 0, "msg", "sign error");
        }
        String token = "1".equals(p.get("accountType")) ? p.get("accesstoken") : p.get("paytoken");
        if (token == null || token.isEmpty() || !token.equals(p.get("openKey"))) {
            return StubServer.json("state", 2, "msg", "token invalid");
        }
        return null;
    }
}
