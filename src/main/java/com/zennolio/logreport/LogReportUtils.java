/*
 * Sends one POST to LOG_URL for each game event, carrying the event name, a short data string, app
 * id, channel id, user id and a Unix time in seconds. The public hooks only choose the event name
 * and build the data text, and report adds the common fields. Nothing is sent until initLogReport
 * has run once on the singleton; after that every hook reports.
 */
package com.zennolio.logreport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Reports the game's lifecycle, role and pay events to the log server once the SDK is inited.
 */
public class LogReportUtils extends BaseService {

    private static LogReportUtils instance;
    /**
     * Set once by initLogReport and never cleared; it guards every report.
     */
    private boolean inited;

    public static LogReportUtils getDefault() {
        if (instance == null) {
            instance = new LogReportUtils();
        }
        return instance;
    }

    public void initLogReport(Activity activity, Bundle savedInstanceState) {
        inited = true;
        // The init event carries only the activity's simple class name; savedInstanceState is not
        // used.
        report("init", activity.getClass().getSimpleName());
    }

    public void onPauseReport() {
        report("pause", "");
    }

    public void onResumeReport() {
        report("resume", "");
    }

    public void onNewIntentReport(Intent intent) {
        report("newIntent", intent == null ? "" : String.valueOf(intent.getData()));
    }

    public void onStopReport() {
        report("stop", "");
    }

    public void onDestroyReport() {
        report("destroy", "");
    }

    public void onRestartReport() {
        report("restart", "");
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        report("configurationChanged", "orientation=" + newConfig.orientation);
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        report("saveInstanceState", "");
    }

    public void onSubmitExtendDataReport(XXUserExtraData data) {
        // Example: data type 3, server s1, role r1 and level 10 give
        // "dataType=3,serverID=s1,roleID=r1,roleLevel=10".
        report("role", "dataType=" + data.getDataType() + ",serverID=" + data.getServerID() + ",roleID=" + data.getRoleID()
                + ",roleLevel=" + data.getRoleLevel());
    }

    public void onPayReport(XXPayParams params, boolean success) {
        report("pay", "orderID=" + params.getOrderID() + ",price=" + params.getPrice() + ",success=" + success);
    }

    private void report(String event, String data) {
        if (!inited) {
            return;
        }
        // execute gets no callback, so a failed send goes unnoticed here. uid stays empty while
        // XXSDK has no user, and time is whole seconds, so 12345678 ms is sent as 12345.
        XxHttpUtils.getInstance().post().url(LOG_URL)
                .addParams("event", event)
                .addParams("data", data)
                .addParams("appid", XxBaseInfo.gAppId)
                .addParams("mtype", XxBaseInfo.gChannelId)
                .addParams("uid", XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("time", "" + System.currentTimeMillis() / 1000)
                .build()
                .execute();
    }
}
