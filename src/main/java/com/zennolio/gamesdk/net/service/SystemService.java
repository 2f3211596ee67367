/*
 * Singleton that sends SDK telemetry. zhtUpdate fires a GET with fixed tracking parameters on a
 * new thread, and the four upload methods send a log line with app and device details as a POST
 * form through XxHttpUtils. App details come from the global XxBaseInfo context, so
 * XxBaseInfo.gContext must be set before uploads can send anything. Upload outcomes go to a
 * callback whose handlers are empty, and errors while building the request are swallowed.
 */
package com.zennolio.gamesdk.net.service;

import android.os.Build;
import android.util.Log;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpRequest;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class SystemService extends BaseService {

    private static final String UPLOAD_KEY = "<UPLOAD_KEY>";
    private static SystemService mInstance;

    public static SystemService getInstance() {
        if (null == mInstance) {
            mInstance = new SystemService();
        }
        return mInstance;
    }

    /**
     * Starts a new thread on every call and sends the query in the URL with an empty body; the
     * response is not used.
     */
    public void zhtUpdate(final String agentId, final String siteId, final String gameId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: agentId a1, gameId 7 and siteId 3 give
                // uid=a1&gid=7&aid=&sid=3&rand=1&type=1&step=6&cplaceid=0; aid and referer are
                // always empty.
                String parameter = "ref=deeplink&referer=&uid=" + agentId
                        + "&gid=" + gameId + "&aid="
                        + "&sid=" + siteId
                        + "&rand=1"
                        + "&type=1"
                        + "&step=6&cplaceid=0";
                Log.i("xinxin", "zht parameter : " + parameter);
                String url = "http://sync.stats-tracker.example/index.html?" + parameter;
                callHttpRequestAndResponse(url, "utf8", "", HttpMethod.GET);
            }
        }).start();

    }

    /**
     * All four public upload methods call upInfoData. None of them starts a thread here; the error
     * variants send loglevel "error", the others "info".
     */
    public void upInfoToServerThread(String className, String log) {

        upInfoData(className,log,"info");
    }

    public void upErrorToServerThread(String className, String log) {
        upInfoData(className,log,"error");
    }

    public void upInfoToServer(String className, String log) {

        upInfoData(className,log,"info");

    }

    public void upErrorToServer(String className, String log) {

        upInfoData(className,log,"error");

    }

    /**
     * Returns an empty string, never null, when the context is unset or building fails; loglevel
     * is fixed to info in this string.
     */
    private String getLogParamters(String className, String log) {
        String parameter = "";

        if (null == XxBaseInfo.gContext) {
            return parameter;
        }
        try {

            // One replace already swaps every comma for '-', so the loop body runs once; a null
            // log throws here and ends in the catch.
            do {
                log = log.replace(",", "-");
            } while (log.contains(","));

            // Integer division truncates milliseconds to whole seconds, e.g. 12,999 ms becomes 12.
            long time = System.currentTimeMillis() / 1000;
            parameter = "time=" + time
                    + "&log=" + log
                    + "&loglevel=info"
                    + "&packagename=" + XxBaseInfo.gContext.getPackageName()
                    + "&appid=" + XxBaseInfo.gAppId
                    + "&versionname=" + CommonFunctionUtils.getVersion(XxBaseInfo.gContext)
                    + "&versioncode=" + CommonFunctionUtils.getVersionCode(XxBaseInfo.gContext)
                    + "&class=" + className
                    + "&placeid=" + CommonFunctionUtils.getSiteId(XxBaseInfo.gContext)
                    + "&agentid=" + CommonFunctionUtils.getAgentId(XxBaseInfo.gContext)
                    + "&mtype=" + XxBaseInfo.gChannelId
                    + "&androidversion=" + Build.VERSION.RELEASE
                    + "&phonebrand=" + Build.BRAND
                    + "&phonemodel=" + Build.MODEL;
        } catch (Exception e) {
            // parameter is assigned only after the whole string is built, so it is still empty
            // here.
            e.printStackTrace();
            return parameter;
        }

        return parameter;
    }

    /**
     * A null log or an unset gContext throws inside the try and is swallowed, so nothing is sent
     * and the caller is not told.
     */
    private void upInfoData(String className,String log,String loglevel){
        try {

            long time = System.currentTimeMillis() / 1000;
            // Commas become '-' before sending, e.g. 'a,b' becomes 'a-b'.
            log = log.replace(",", "-");
            XxHttpUtils.getInstance().post().url(SDK_ERRORLOG_URL)
                    .addParams("packagename",XxBaseInfo.gContext.getPackageName())
                    .addParams("log",log)
                    .addParams("time",time+"")
                    .addParams("loglevel",loglevel)
                    .addParams("appid",XxBaseInfo.gAppId)
                    .addParams("class", className)
                    .addParams("mtype", XxBaseInfo.gChannelId)
                    .addParams("placeid",CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
                    .addParams("versionname",CommonFunctionUtils.getVersion(XxBaseInfo.gContext))
                    .addParams("versioncode",CommonFunctionUtils.getVersionCode(XxBaseInfo.gContext)+"")
                    .addParams("agentid",CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
                    .addParams("androidversion",Build.VERSION.RELEASE)
                    .addParams("phonebrand",Build.BRAND)
                    .addParams("phonemodel",Build.MODEL).build().execute(new CommomCallBack() {
                // Both handlers are empty, so neither success nor failure is acted on.
                @Override
                public void onSucceed(String data, String url, XxHttpRequest xxHttpRequest) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
