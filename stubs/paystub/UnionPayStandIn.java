// Stand-in for the UnionPay SDK call that ControlAllPay makes: starts the pay screen for the
// server's transaction number; the screen returns "pay_result" through onActivityResult. It answers
// "cancel" (unpaid) unless a test set another answer.
package paystub;

import android.app.Activity;
import android.content.Intent;

public class UnionPayStandIn {
    static String nextResult = "cancel";

    /** For tests only: the pay_result the next pay screen returns ("success", "fail" or "cancel"). */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    public static void startPay(Activity activity, String tn) {
        Intent intent = new Intent(activity, UnionPayStandInActivity.class);
        intent.putExtra("tn", tn);
        activity.startActivityForResult(intent, 10);
    }
}
