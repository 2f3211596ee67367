/*
 * Starts Alipay or UnionPay payment for one activity. Alipay's payV2 runs on a new thread, and its
 * resultStatus is turned into a code. That code goes both to XXSDK.onResult and, as a
 * PayResultEvent, onto the EventBus. The UnionPay path only starts the pay control and reports
 * nothing itself.
 */
package com.zennolio.gamesdk.widget.view;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.mobile.eventbus.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 调起支付宝、银联支付控件
 */
public class ControlAllPay {
    private final Activity mActivity;
    private String mAlipayId;

    public ControlAllPay(Activity activity) {
        mActivity = activity;
    }

    public void setAlipayId(String alipayId) {
        mAlipayId = alipayId;
    }

    /**
     * 支付宝支付：SDK在子线程调用，结果回到主线程直接回调（不经onActivityResult）
     */
    public void alipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 waits for the pay page to close, so it runs off the main thread and hands
                // its result back through runOnUiThread.
                final Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        Log.i("xinxin", "alipay result: " + status);
                        int code = 11;
                        String msg = "支付失败";
                        // Example: "9000" gives code 10, "6001" gives 33, and any other status,
                        // null included, stays at 11.
                        if ("9000".equals(status)) {
                            code = 10;
                            msg = "支付成功";
                        } else if ("6001".equals(status)) {
                            code = 33;
                            msg = "支付取消";
                        }
                        XXSDK.getInstance().onResult(code, status);
                        EventBus.getDefault().post(new PayResultEvent(code, msg));
                    }
                });
            }
        }).start();
    }

    /**
     * 银联支付，结果以pay_result经onActivityResult返回
     */
    public void upmpPay(Activity activity) {
        // Uses the id from setAlipayId, so that setter has to be called first.
        UPPayAssistEx.startPay(activity, null, null, mAlipayId, "00");
    }
}
