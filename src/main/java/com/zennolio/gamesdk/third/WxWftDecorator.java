/*
 * Fetches a payment token from the pay server with the "wftWxApp" action, then starts an H5 WAP
 * payment through PayPlugin.unifiedH5Pay. The plugin receives a RequestMsg holding the amount,
 * token ID, server order number and trade type. Nothing is sent to the XXPayCallback on success;
 * only order-fetch failures reach it.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.WftOrderBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class WxWftDecorator extends PayPlun {

    XXPayCallback payPlun;

    public WxWftDecorator(XXPayCallback payPlun) {
        this.payPlun = payPlun;
    }

    @Override
    public void pay(final Activity activity, final XXPayParams payParams) {
        Log.i("xinxin", "WxWftDecorator pay");
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("wftWxApp")
                .addParams("op", "wftWxApp")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(activity))
                .addParams("sti", CommonFunctionUtils.getSiteId(activity))
                .addParams("oiM", payParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", payParams.getOrderID())
                .isShowprogressDia(true, activity)
                .build()
                .execute(new CallBackAdapter<WftOrderBean>(WftOrderBean.class) {
                    @Override
                    protected void onNext(WftOrderBean result) {
                        RequestMsg msg = new RequestMsg();
                        // The cast narrows the price to int, so any fraction is dropped; for
                        // example, 6.9 becomes 6.
                        msg.setMoney((int) payParams.getPrice());
                        msg.setTokenId(result.getData().getToken_id());
                        // The trade number is the "oi" returned by the server, not
                        // payParams.getOrderID(), so the plugin sees the server-side order number.
                        msg.setOutTradeNo(result.getOi());
                        msg.setTradeType(MainApplication.PAY_WX_WAP);
                        PayPlugin.unifiedH5Pay(activity, msg);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        payPlun.payGetOrderInfoFailCallback(msg);
                    }
                });
    }
}
