/*
 * Lets a caller override only onNext; server errors and failed requests are dropped silently.
 */
package com.zennolio.gamesdk.net.http;

/**
 * A Callback whose errors are ignored unless onError is overridden.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int ret, String msg) {
    }
}
