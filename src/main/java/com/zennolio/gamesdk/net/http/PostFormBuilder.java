/*
 * Chained builder for one form POST. The url and params are collected in call order. build then
 * form-encodes them and wraps them, with the loading dialog settings, in a RequestCall using
 * OkHttpManger.PostMethod.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the url and the form params of one POST request.
 */
public class PostFormBuilder {
    private String url;
    /**
     * LinkedHashMap keeps params in the order added; repeating a key replaces its value but keeps
     * its first place, so adding a=1, b=2, then a=3 encodes as a=3&b=2.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final XxHttpRequest.ParamsBean paramsBean = new XxHttpRequest.ParamsBean();

    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        this.url = url;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addDo(String value) {
        return addParams("do", value);
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public PostFormBuilder isShowprogressDia(boolean show, Activity activity) {
        paramsBean.showDia = show;
        paramsBean.activity = activity;
        return this;
    }

    public RequestCall build() {
        XxHttpRequest request = new XxHttpRequest();
        request.url = url;
        // The request holds this same map, while mParameters is the text encoded at this moment.
        request.params = params;
        request.paramsBean = paramsBean;
        request.mParameters = HttpUtility.formEncode(params);
        return new RequestCall(request, OkHttpManger.PostMethod);
    }
}
