/*
 * Requests a unionpay order from the pay server, sending the server ID, amount, username, and the
 * game's order ID as "ext". On success it closes the loading dialog, stores the returned order ID
 * in a ControlAllPay, and calls upmpPay on it. Unlike the Alipay and WeChat requests in these
 * decorators, this one sends no app ID, agent ID or site ID. Order-fetch errors go to the
 * XXPayCallback.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AlipayOrderResult;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.ControlAllPay;

public class UpmpPayDecorator extends PayPlun {
    XXPayCallback payPlun;

    public UpmpPayDecorator(XXPayCallback payPlun) {
        this.payPlun = payPlun;
    }

    @Override
    public void pay(final Activity activity, final XXPayParams payParams) {

        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("unionpay")
                .addParams("serverid", payParams.getServerId())
                .addParams("paymoney", payParams.getPrice() + "")
                .addParams("username", XXSDK.getInstance().getUser().getUsername())
                .addParams("ext", payParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build()
                .execute(new CallBackAdapter<AlipayOrderResult>(AlipayOrderResult.class) {
                    @Override
                    protected void onNext(AlipayOrderResult t) {
                        Log.i("xinxin", "upmpPay");
                        XxLoadingDialog.cancelDialogForLoading();
                        ControlAllPay payControl = new ControlAllPay(activity);
                        // The returned order ID is stored through setAlipayId before upmpPay runs,
                        // so it is in place when upmpPay is called.
                        payControl.setAlipayId(t.getOrderid());
                        payControl.upmpPay(activity);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        payPlun.payGetOrderInfoFailCallback(msg);
                    }

                });
    }
}
