package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: the Xinxin real-name and phone endpoints on the account host (do=realNameAuth,
 * sendPhoneCode, bindPhone, getLoginStatus). No SMS goes out: sendPhoneCode prints the code it made on
 * this process's output, as an SMS would reach the phone, and /stub/sms?phone= gives it to a test.
 */
class RealNameEndpoints {

    private static final String PATH = "/mpsw/index.php";
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.route(PATH, "realNameAuth", p -> {
            Accounts.Account a = loggedIn(p);
            String name = p.getOrDefault("realname", "").trim();
            String id = p.getOrDefault("idcard", "");
            if (a == null) {
                return StubServer.fail("请重新登录");
            } else if (name.isEmpty()) {
                return StubServer.fail("请输入真实姓名");
            } else if (!id.matches("\\d{17}[\\dX]") || !validBirth(id.substring(6, 14))) {
                return StubServer.fail("身份证号码格式错误");
            }
            a.realName = name;
            a.idNumber = id;
            return state(a, "实名认证成功");
        });
        StubServer.route(PATH, "sendPhoneCode", p -> {
            String phone = p.getOrDefault("phone", "");
            if (loggedIn(p) == null) {
                return StubServer.fail("请重新登录");
            } else if (!phone.matches("1\\d{10}")) {
                return StubServer.fail("手机号码格式错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return StubServer.json("ret", 1, "msg", "验证码已发送");
        });
        StubServer.route("/stub/sms", p -> CODES.getOrDefault(p.get("phone"), ""));
        StubServer.route(PATH, "bindPhone", p -> {
            Accounts.Account a = loggedIn(p);
            String phone = p.getOrDefault("phone", "");
            if (a == null) {
                return StubServer.fail("请重新登录");
            } else if (!p.getOrDefault("code", "").equals(CODES.get(phone))) {
                return StubServer.fail("验证码错误");
            }
            CODES.remove(phone);
            a.phone = phone;
            return StubServer.json("ret", 1, "msg", "绑定成功");
        });
        // The app sends the user name under "session".
        StubServer.route(PATH, "getLoginStatus", p -> {
            Accounts.Account a = Accounts.byName(p.get("session"));
            return a == null ? StubServer.fail("用户不存在") : state(a, "ok");
        });
    }

    private static Accounts.Account loggedIn(Map<String, String> p) {
        return Accounts.loggedIn(p.get("phpsessid"), p.get("uid"));
    }

    private static boolean validBirth(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return !format.parse(yyyyMMdd).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static String state(Accounts.Account a, String msg) {
        return StubServer.json("ret", 1, "msg", msg, "adult", a.adult() ? 1 : 0,
                "realName", a.realName.isEmpty() ? 0 : 1, "bindPhone", a.phone.isEmpty() ? 0 : 1);
    }
}
