/*
 * Generic result callback: onSuccess with the value, or onFail with a code and message.
 */
package com.zennolio.gamesdk.third;

public interface BaseCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}
