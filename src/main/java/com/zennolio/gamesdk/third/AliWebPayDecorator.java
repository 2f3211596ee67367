/*
 * Starts a web-page Alipay payment. pay posts the order, with agent and site IDs from
 * CommonFunctionUtils, to the pay server. On success it builds an Intent for XxWebReActivity that
 * carries the returned page URL. That Intent is handed to the XXPayCallback rather than being
 * started here, so the callback's owner decides how to launch it. Order-fetch failures go through
 * the same callback.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.WebPayUrlBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class AliWebPayDecorator extends PayPlun {
    XXPayCallback payPlun;

    public AliWebPayDecorator(XXPayCallback payPlun) {
        this.payPlun = payPlun;
    }

    @Override
    public void pay(final Activity activity, final XXPayParams payParams) {
        Log.i("xinxin", "AliWebPayDecorator");

        // The action is given twice, as the "do" value via addDo and as the "op" parameter, both
        // set to "w_ym".
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("w_ym")
                .addParams("op", "w_ym")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(activity))
                .addParams("sti", CommonFunctionUtils.getSiteId(activity))
                .addParams("oiM", payParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", payParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {

                    @Override
                    protected void onNext(WebPayUrlBean result) {
                        Intent intent = new Intent(activity, XxWebReActivity.class);
                        // The same "bg" and "pay_url" extra keys are used by WxWebDecorator with
                        // bg "wei", so XxWebReActivity receives one shape of Intent from both web
                        // flows.
                        intent.putExtra("bg", "alipay");
                        intent.putExtra("pay_url", result.getData());
                        // The activity is not started here; the callback owner must launch the
                        // Intent.
                        payPlun.payWebGetDataCallback(intent);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        payPlun.payGetOrderInfoFailCallback(msg);
                    }

                });
    }
}
