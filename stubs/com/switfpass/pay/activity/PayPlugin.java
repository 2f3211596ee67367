// Stand-in for the SwiftPass pay SDK's H5 entry: starts its pay screen for the request; the screen
// returns "resultCode" through onActivityResult.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, StandInPayActivity.class);
        intent.putExtra("token_id", msg.tokenId);
        intent.putExtra("out_trade_no", msg.outTradeNo);
        intent.putExtra("money", msg.money);
        intent.putExtra("trade_type", msg.tradeType);
        activity.startActivityForResult(intent, 11);
    }
}
