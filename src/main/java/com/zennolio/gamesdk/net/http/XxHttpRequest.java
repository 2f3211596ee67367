/*
 * Plain holder filled by PostFormBuilder.build and read by whoever sends the request.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * One built request: url, params and their form-encoded text, and the loading dialog settings.
 */
public class XxHttpRequest {
    public String url;
    public Map<String, String> params;
    /**
     * Form-encoded text of params, fixed when the request was built.
     */
    public String mParameters;
    public ParamsBean paramsBean;

    public static class ParamsBean {
        boolean showDia;
        Activity activity;

        public boolean isShowprogressDia() {
            return showDia;
        }

        public Activity getmActivity() {
            return activity;
        }

        /**
         * The loading text is fixed, whatever the request.
         */
        public String getDiaMsg() {
            return "加载中...";
        }
    }
}
