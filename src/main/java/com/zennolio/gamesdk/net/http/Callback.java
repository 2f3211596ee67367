/*
 * The reply text is read twice, once as the BaseData envelope for ret and msg and once as the
 * caller's type. Exactly one of onNext or onError runs per reply.
 */
package com.zennolio.gamesdk.net.http;

import android.util.Log;

import com.google.gson.Gson;
import com.zennolio.gamesdk.net.model.BaseData;

/**
 * Parses the reply into T: ret 1 goes to onNext, any other ret, an unreadable reply and a failed
 * request go to onError.
 */
public abstract class Callback<T> extends CommomCallBack {
    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onSucceed(String data, String url, XxHttpRequest xxHttpRequest) {
        BaseData base;
        T bean;
        try {
            Gson gson = new Gson();
            // A null reply parses to null in Gson and ends in onError(-1).
            base = gson.fromJson(data, BaseData.class);
            bean = gson.fromJson(data, clazz);
        } catch (Exception e) {
            Log.e("xinxin", "parse error: " + e.getMessage());
            base = null;
            bean = null;
        }
        if (base == null || bean == null) {
            onError(-1, "数据解析失败");
        } else if (base.getRet() == 1) {
            onNext(bean);
        } else {
            // For example {"ret":0,"msg":"x"} calls onError(0, "x").
            onError(base.getRet(), base.getMsg());
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        onError(code, msg);
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int ret, String msg);
}
