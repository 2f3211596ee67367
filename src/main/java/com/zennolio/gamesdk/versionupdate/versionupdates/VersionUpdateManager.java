/*
 * Posts the app id, package name, version code and version name to the do=version call of the base
 * URL. When the reply has update 1, it shows a dialog that cannot be cancelled, whose confirm
 * button hands the reply's url to DownloadManagerUtils. The manager is a lazily built singleton
 * with no state of its own, so every checkVersion call sends a fresh request.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DownloadManagerUtils;

/**
 * Asks the account server for a newer version of the app and offers to download it.
 */
public class VersionUpdateManager {

    private static VersionUpdateManager instance;

    public static VersionUpdateManager getDefault() {
        if (instance == null) {
            instance = new VersionUpdateManager();
        }
        return instance;
    }

    public void checkVersion(final Activity activity) {
        XxHttpUtils.getInstance().postBASE_URL().addDo("version")
                .addParams("appid", XxBaseInfo.gAppId)
                .addParams("packagename", activity.getPackageName())
                .addParams("versioncode", "" + CommonFunctionUtils.getVersionCode(activity))
                .addParams("versionname", CommonFunctionUtils.getVersion(activity))
                .build()
                .execute(new CallBackAdapter<VersionInfo>(VersionInfo.class) {
                    @Override
                    protected void onNext(VersionInfo info) {
                        // The reply can arrive after the activity has gone, so no dialog is shown
                        // on a finishing activity; any update value other than 1, such as 0, shows
                        // nothing.
                        if (info.update == 1 && !activity.isFinishing()) {
                            showUpdateDialog(activity, info);
                        }
                    }
                });
    }

    private void showUpdateDialog(final Activity activity, final VersionInfo info) {
        // Because setCancelable is false, back cannot close the dialog; only the two buttons do,
        // and the negative one simply dismisses it.
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("发现新版本 " + info.version_name)
                .setMessage(info.content)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The finish callback only writes a log line.
                        DownloadManagerUtils.getInstance().startDown(activity, info.url, "0", new DownloadManagerUtils.DownloadListener() {
                            @Override
                            public void onDownloadFinish() {
                                Log.i("xinxin", "update download finished");
                            }
                        });
                    }
                })
                .setNegativeButton("稍后再说", null)
                .show();
    }

    /** Reply of do=version: update 1 when a newer version is offered. */
    public static class VersionInfo extends BaseData {
        /**
         * Package-private fields read directly by showUpdateDialog: version_name goes in the
         * title, content is the message and url is what gets downloaded.
         */
        int update;
        String version_name;
        String url;
        String content;
    }
}
