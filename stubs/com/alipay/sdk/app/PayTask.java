// Stand-in for the Alipay app-pay SDK (PayTask): only what ControlAllPay calls. payV2 checks the
// order string and answers its "resultStatus": "4000" (failed) for an order string without an order
// number and amount, else "6001" (cancelled by the user, unpaid) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus = "6001";

    /** For tests only: the resultStatus the next valid order answers ("9000" paid). */
    public static void setNextResultStatus(String status) {
        nextStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once from the order string alone, while the real payV2 runs the Alipay payment
     * and blocks its thread until the payment ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean valid = orderInfo != null && orderInfo.contains("out_trade_no=") && orderInfo.contains("total_amount=");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", valid ? nextStatus : "4000");
        nextStatus = "6001";
        return result;
    }
}
