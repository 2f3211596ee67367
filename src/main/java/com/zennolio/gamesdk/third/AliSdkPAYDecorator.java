/*
 * Requests Alipay order data from the pay server using a time-based MD5 signature. On success it
 * closes the loading dialog and passes the returned data to ControlAllPay.alipay for the given
 * activity. Failures of the server call go back through the XXPayCallback supplied to the
 * constructor. A user must be available from XXSDK, because the user ID and name are read while
 * the request is built.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AliPayParams;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.ControlAllPay;

public class AliSdkPAYDecorator extends PayPlun {
    /**
     * This callback receives only order-fetch failures. A successful result goes to ControlAllPay
     * instead.
     */
    XXPayCallback payPlun;

    public AliSdkPAYDecorator(XXPayCallback payPlun) {
        this.payPlun = payPlun;
    }

    @Override
    public void pay(final Activity activity, final XXPayParams payParams) {

        Log.i("xinxin", "AliSdkPAYDecorator");
        // The time is in Unix seconds. The same value is sent as "time" and hashed into "sign" as
        // MD5 of gAppKey followed by the time digits, so for time 123 the hash input is gAppKey +
        // "123".
        long time = System.currentTimeMillis() / 1000;
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("alipay_aop")
                .addParams("time", time + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + time))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", payParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", payParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build()
                .execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {
                    @Override
                    protected void onNext(AliPayParams t) {
                        // The progress dialog opened by isShowprogressDia(true, activity) is
                        // closed here, before ControlAllPay takes over.
                        XxLoadingDialog.cancelDialogForLoading();
                        ControlAllPay payControl = new ControlAllPay(activity);
                        payControl.alipay(t.getData());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        payPlun.payGetOrderInfoFailCallback(msg);
                    }
                });
    }
}
