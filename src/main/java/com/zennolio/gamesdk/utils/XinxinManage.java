/*
 * Sends the activate request once per install. activateGame returns at once when the FLAG
 * preference is YES. Otherwise it posts appid, channel, agent, site, device id and version code,
 * and only a reply with ret 1 writes YES. Errors are dropped by CallBackAdapter, so a failed
 * attempt is simply tried again on the next call.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.util.Log;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.Util;

/**
 * Reports the first start of the game on this install (activation) to the account server; once the
 * server accepts it, it is not sent again.
 */
public class XinxinManage {
    private static XinxinManage mInstance;

    public static XinxinManage getInstance() {
        if (mInstance == null) {
            mInstance = new XinxinManage();
        }
        return mInstance;
    }

    public void activateGame(final Activity activity) {
        // A missing flag reads as NO, so a fresh install always sends.
        if (Constants.YES.equals(SPUtils.get(activity, Constants.FLAG, Constants.NO))) {
            return;
        }
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("activate")
                .addParams("appid", XxBaseInfo.gAppId)
                .addParams("mtype", XxBaseInfo.gChannelId)
                .addParams("agentid", CommonFunctionUtils.getAgentId(activity))
                .addParams("siteid", CommonFunctionUtils.getSiteId(activity))
                .addParams("device_id", Util.getDeviceParams(activity))
                .addParams("versioncode", CommonFunctionUtils.getVersionCode(activity) + "")
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        Log.i("xinxin", "game activated");
                        // Written only after success; calling twice before the reply arrives can
                        // send two requests.
                        SPUtils.put(activity, Constants.FLAG, Constants.YES);
                    }
                });
    }
}
