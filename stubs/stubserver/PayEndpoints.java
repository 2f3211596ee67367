package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server part: the Xinxin order and pay endpoints. op=get_oi checks the sign
 * (MD5 of the game's app key + time), the user's live session and the amount, and counts order ids
 * up; the pay ways (do=pay_type, alipay_aop, w_ym, op=w_htm, wftWxApp, unionpay) take only a known
 * order of that amount; the gateway's do=pay names the pay platform ("1" Xinxin for Xinxin
 * channels); p_change.php do=wx_switch names the WeChat flow, which /stub/wx_switch?pay_do= sets.
 * The web pay page it hands out takes no money: it answers unpaid.
 */
class PayEndpoints {

    private static final String PAY = "/mpsw/pm.php";
    /** XINXIN_APP_KEY per game id (gmi). */
    static final Map<String, String> APP_KEYS = Map.of("1001", "stubappkey1001");
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_OI = new AtomicLong(20240001);
    private static volatile String wxPayDo = "w_htm";

    static class Order {
        final String oi;
        final Accounts.Account account;
        final double amount;

        Order(String oi, Accounts.Account account, double amount) {
            this.oi = oi;
            this.account = account;
            this.amount = amount;
        }
    }

    static void register() {
        StubServer.route(PAY, p -> {
            String op = p.getOrDefault("op", "");
            if (op.equals("get_oi")) {
                return getOrder(p);
            } else if (op.equals("w_htm")) {
                return webPay(p, "wei");
            }
            return StubServer.fail("未知操作");
        });
        StubServer.route(PAY, "pay_type", p -> order(p.get("oi"), p.get("oiM")) == null
                ? StubServer.fail("订单不存在或金额不符") : StubServer.json("ret", 1, "msg", "ok", "pay_do", "alipay_aop,w_ym,wx,unionpay"));
        StubServer.route(PAY, "w_ym", p -> webPay(p, "alipay"));
        StubServer.route(PAY, "alipay_aop", p -> {
            Order o = userOrder(p);
            if (o == null) {
                return StubServer.fail("订单不存在或金额不符");
            } else if (!StubServer.md5(APP_KEYS.getOrDefault(p.get("gmi"), "") + p.get("time")).equals(p.get("sign"))) {
                return StubServer.fail("签名错误");
            }
            return StubServer.json("ret", 1, "msg", "ok", "data",
                    "out_trade_no=" + o.oi + "&total_amount=" + p.get("oiM") + "&subject=" + o.oi);
        });
        StubServer.route(PAY, "wftWxApp", p -> {
            Order o = userOrder(p);
            return o == null ? StubServer.fail("订单不存在或金额不符") : StubServer.json("ret", 1, "msg", "ok", "oi", o.oi,
                    "data", Map.of("token_id", Accounts.newId()));
        });
        StubServer.route(PAY, "unionpay", p -> {
            Order o = order(p.get("ext"), p.get("paymoney"));
            return o == null || !o.account.name.equals(p.get("username")) ? StubServer.fail("订单不存在或金额不符")
                    : StubServer.json("ret", 1, "msg", "ok", "orderid", "tn" + o.oi);
        });
        StubServer.route("/mpsw/webpay.php", p -> {
            Order o = ORDERS.get(p.getOrDefault("oi", ""));
            return o == null ? "<html><body><p>订单不存在</p></body></html>"
                    : "<html><body><p>订单 " + o.oi + "：" + o.amount + " 元，未支付</p>"
                    + "<button onclick=\"xxPay.payResult('cancel')\">返回游戏</button></body></html>";
        });
        StubServer.route("/mpsw/lyZt.php", "pay", p -> {
            Accounts.Account a = Accounts.byName(p.get("uname"));
            if (a == null || a.session == null) {
                return StubServer.fail("请重新登录");
            }
            return StubServer.json("ret", 1, "msg", "ok", "platform", CoreEndpoints.platform(p));
        });
        StubServer.route("/mpsw/p_change.php", "wx_switch", p -> StubServer.json("ret", 1, "msg", "ok", "pay_do", wxPayDo));
        StubServer.route("/stub/wx_switch", p -> {
            wxPayDo = p.getOrDefault("pay_do", "w_htm");
            return StubServer.json("ret", 1, "pay_do", wxPayDo);
        });
    }

    private static String getOrder(Map<String, String> p) throws Exception {
        String key = APP_KEYS.get(p.getOrDefault("gmi", ""));
        if (key == null || !StubServer.md5(key + p.get("time")).equals(p.get("sign"))) {
            return StubServer.fail("签名错误");
        }
        Accounts.Account a = Accounts.byName(p.get("urN"));
        if (a == null || a.session == null || !String.valueOf(a.uid).equals(p.get("uri"))) {
            return StubServer.fail("请重新登录");
        }
        double amount = amount(p.get("oiM"));
        if (amount <= 0) {
            return StubServer.fail("金额错误");
        }
        Order o = new Order(String.valueOf(NEXT_OI.getAndIncrement()), a, amount);
        ORDERS.put(o.oi, o);
        return StubServer.json("ret", 1, "msg", "ok", "data", Map.of("oi", o.oi, "extension", p.getOrDefault("ext", ""),
                "ntfUrl", "https://face.game-sdk.example/mpsw/notify.php", "discount", "1"));
    }

    /** The web pay page of a known order of the user; way is "alipay" or "wei". */
    private static String webPay(Map<String, String> p, String way) {
        Order o = userOrder(p);
        return o == null ? StubServer.fail("订单不存在或金额不符") : StubServer.json("ret", 1, "msg", "ok", "data",
                "https://face.game-sdk.example/mpsw/webpay.php?oi=" + o.oi + "&way=" + way);
    }

    private static Order userOrder(Map<String, String> p) {
        Order o = order(p.get("oi"), p.get("oiM"));
        return o == null || !String.valueOf(o.account.uid).equals(p.get("uri")) ? null : o;
    }

    private static Order order(String oi, String amount) {
        Order o = oi == null ? null : ORDERS.get(oi);
        return o == null || Math.abs(o.amount - amount(amount)) > 0.001 ? null : o;
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

}
