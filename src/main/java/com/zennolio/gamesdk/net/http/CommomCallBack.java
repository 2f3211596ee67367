/*
 * Base of all request callbacks: onAfter is the entry point and hands the reply unchanged to
 * onSucceed, while onFailure takes a code and message for a failed request.
 */
package com.zennolio.gamesdk.net.http;

/**
 * Receives the raw reply of a request (main thread).
 */
public abstract class CommomCallBack {

    public void onAfter(String result, String url, XxHttpRequest xxHttpRequest) {
        onSucceed(result, url, xxHttpRequest);
    }

    public abstract void onSucceed(String data, String url, XxHttpRequest xxHttpRequest);

    public abstract void onFailure(int code, String msg);
}
