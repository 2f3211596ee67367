/*
 * Starts a web-page WeChat payment. pay posts the order, with agent and site IDs, to the pay
 * server. The returned page URL is wrapped in an Intent for XxWebReActivity, which is handed to
 * the XXPayCallback instead of being launched here. Order-fetch failures go through the same
 * callback.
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

public class WxWebDecorator extends PayPlun {
    XXPayCallback payPlun;

    public WxWebDecorator(XXPayCallback payPlun) {
        this.payPlun = payPlun;
    }

    @Override
    public void pay(final Activity activity, final XXPayParams payParams) {
        Log.i("xinxin", "WxWebDecorator");
        // This request sets the action only through the "op" parameter ("w_htm"), with no addDo
        // call.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_htm")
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
                    protected void onNext(WebPayUrlBean info) {
                        Intent intent = new Intent(activity, XxWebReActivity.class);
                        // "bg" is "wei" here and "alipay" in AliWebPayDecorator, with the same
                        // "pay_url" key in both.
                        intent.putExtra("bg", "wei");
                        intent.putExtra("pay_url", info.getData());
                        payPlun.payWebGetDataCallback(intent);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        payPlun.payGetOrderInfoFailCallback(msg);
                    }
                });
    }
}
