// Stand-in for the UnionPay pay SDK (UPPayAssistEx): only what ControlAllPay calls. startPay opens
// the SDK's pay screen (com.unionpay.uppay.PayActivity) for the server's transaction number; the
// screen returns "pay_result" through onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, 10);
        return 0;
    }
}
