package paystub;

import android.app.Activity;

/**
 * Stand-in for the Alipay app-pay SDK call that ControlAllPay makes: takes the order string and
 * answers the pay status. It answers "cancel" (unpaid) unless a test set another answer.
 */
public class AlipayStandIn {
    private static String nextResult = "cancel";

    /** For tests only: the status the next pay answers ("success", "fail" or "cancel"). */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    public static String pay(Activity activity, String orderInfo) {
        String result = nextResult;
        nextResult = "cancel";
        return result;
    }
}
