// Stand-in for the UnionPay SDK's pay screen: returns its answer as "pay_result" and closes. It
// answers "cancel" (unpaid) unless a test set another answer.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static String nextResult = "cancel";

    /** For tests only: the pay_result the next pay screen returns ("success", "fail" or "cancel"). */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", nextResult));
        nextResult = "cancel";
        finish();
    }
}
