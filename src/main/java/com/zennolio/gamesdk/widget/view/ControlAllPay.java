package com.zennolio.gamesdk.widget.view;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.mobile.eventbus.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

import paystub.AlipayStandIn;
import paystub.UnionPayStandIn;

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
     * 支付宝支付，结果直接回调（不经onActivityResult）
     */
    public void alipay(String orderInfo) {
        String status = AlipayStandIn.pay(mActivity, orderInfo);
        Log.i("xinxin", "alipay result: " + status);
        int code = 33;
        String msg = "支付取消";
        if ("success".equals(status)) {
            code = 10;
            msg = "支付成功";
        } else if ("fail".equals(status)) {
            code = 11;
            msg = "支付失败";
        }
        XXSDK.getInstance().onResult(code, status);
        EventBus.getDefault().post(new PayResultEvent(code, msg));
    }

    /**
     * 银联支付，结果以pay_result经onActivityResult返回
     */
    public void upmpPay(Activity activity) {
        UnionPayStandIn.startPay(activity, mAlipayId);
    }
}
