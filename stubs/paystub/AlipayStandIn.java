// Stand-in for the Alipay app-pay SDK call that ControlAllPay makes: takes the order string and
// answers the pay status, always "cancel" (unpaid).
package paystub;

import android.app.Activity;

public class AlipayStandIn {

    public static String pay(Activity activity, String orderInfo) {
        return "cancel";
    }
}
