/*
 * Adapts OkHttp's Callback to callbacks that run on the main thread. Both OkHttp hooks pack the
 * outcome into a Message and post it to a Handler on the main looper, which dispatches on arg1. An
 * arg1 of 1 delivers the body text to onResponse(String). Any other arg1 calls onFail(Exception)
 * and then onFail(Exception, int), passing the text as the exception message and arg1 as
 * error_code. Subclasses must implement all three abstract methods.
 */
package com.zennolio.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public abstract class XinxinCallBack implements Callback {

    public abstract void onResponse(String json);

    public abstract void onFail(Exception exception);

    public abstract void onFail(Exception exception, int error_code);

    /**
     * The handler is bound to the main looper, so subclass callbacks can update the UI whichever
     * thread OkHttp used.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                onResponse((String) msg.obj);
            } else {
                onFail(new Exception((String) msg.obj));
                onFail(new Exception((String) msg.obj), msg.arg1);
            }
        }
    };

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Message message = Message.obtain();
        message.obj = e.getMessage();
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Message message = Message.obtain();
        try {
            // Resulting codes: 200 with a readable body gives 1, and 200 without a body gives 301.
            // Other HTTP statuses pass through unchanged; for example, a 404 reaches onFail with
            // error_code 404 and the error body as its message. An exception while reading gives
            // 303.
            if (response.code() == 200) {
                if (response.body() != null && response.isSuccessful()) {
                    // string() reads the whole body and closes it, so the body can be consumed
                    // only once.
                    message.obj = response.body().string();
                    message.arg1 = 1;
                } else {
                    message.arg1 = 301;
                    message.obj = "response.body 异常";
                }
            } else {


                if (response != null && response.body() != null) {
                    message.obj = response.body().string();
                } else {
                    message.obj = "网络异常";
                }
                message.arg1 = response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("xinxin", "" + e.getMessage());
            message.obj = e.getMessage();
            message.arg1 = 303;
        }
        handler.sendMessage(message);
    }
}
