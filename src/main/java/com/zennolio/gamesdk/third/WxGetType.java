/*
 * Asks a pay-switch endpoint which WeChat payment mode is currently active. The pay_do string from
 * the response goes to BaseCallback.onSuccess, and errors go to onFail with the server code and
 * message. The caller supplies the callback per call rather than through a constructor.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;
import android.util.Log;

import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.PayType;

public class WxGetType extends PayPlun {

    public void getType(Activity activity, final BaseCallback callback) {
        XxHttpUtils.getInstance()
                .post()
                .url("https://face.paysdk.example/mpsw/p_change.php")
                .addDo("wx_switch")
                .isShowprogressDia(true, activity)
                .addParams("json", "1")
                .build()
                .execute(new CallBackAdapter<PayType>(PayType.class) {
                    @Override
                    protected void onNext(PayType t) {
                        Log.i("xinxin", "微信支付方式：" + t.getPay_do());
                        callback.onSuccess(t.getPay_do());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        callback.onFail(ret, msg);
                    }
                });
    }
}
