/*
 * Runs one HTTP request described by an XxHttpRequest and reports to an optional CommomCallBack.
 * execute stores the callback and calls doGetData, which checks connectivity first; when offline
 * it shows a toast and reports code 555 without sending anything. When online it may show a
 * loading dialog, then callWithOkHttp posts asynchronously through OkHttpManger. The response
 * handlers close the dialog and pass back the raw response or the error code.
 */
package com.zennolio.gamesdk.net.http;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.okhttp3.XinxinCallBack;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

/**
 * 请求方式工具类
 */
public class RequestCall implements DialogInterface.OnCancelListener {
    private AsyncTask<String, Integer, HttpCallResult> postAsyncTask;
    /**
     * Null when the no-argument execute is used; every use checks for null first, so results are
     * then dropped.
     */
    private CommomCallBack callback;
    private XxHttpRequest xxHttpRequest;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    /**
     * Passed unchanged to postAsynBackString; its meaning is defined there.
     */
    private int method;

    public void doGetData() {
        if (!CommonFunctionUtils.isNetWorkAvailable(XxBaseInfo.gContext)) {
            ToastUtils.toastShow(XxBaseInfo.gContext, "网络错误");
            if (callback != null) {
                // 555 is produced here for the offline case, not by a server, and the request is
                // never sent.
                callback.onFailure(555, "网络异常");
            }
        } else {
            if (xxHttpRequest.paramsBean.isShowprogressDia()) {
                // The cancel listener is this object, whose onCancel is empty, so dismissing the
                // dialog leaves the request running.
                XxLoadingDialog.showDialogForLoading(xxHttpRequest.paramsBean.getmActivity(), xxHttpRequest.paramsBean.getDiaMsg(), true).setOnCancelListener(this);
            }
            callWithOkHttp();
        }

    }


    private void callWithOkHttp() {
        Log.i("xinxin", "url-" + xxHttpRequest.url + "\n" + xxHttpRequest.mParameters);
        OkHttpManger.getInstance().postAsynBackString(xxHttpRequest.url, method, xxHttpRequest.mParameters, new XinxinCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Requests whose params hold do=reg_msg keep the dialog open after the
                    // response; all others close it here. A null params map or a null do value
                    // throws inside the try and is swallowed, which leaves the dialog open.
                    if (xxHttpRequest.params.containsKey("do")) {
                        if (!xxHttpRequest.params.get("do").equals("reg_msg")) {
                            Log.i("xinxin", "do = " + xxHttpRequest.params.get("do"));
                            XxLoadingDialog.cancelDialogForLoading();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (callback != null) {

                    // Hands over the unparsed response string along with the URL and the request
                    // object.
                    callback.onAfter(result, xxHttpRequest.url, xxHttpRequest);
                }
                Log.i("xinxin", xxHttpRequest.url + "\n" + result);
            }

            @Override
            public void onFail(Exception e) {
                try {
                    XxLoadingDialog.cancelDialogForLoading();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e, int ret) {
                XxLoadingDialog.cancelDialogForLoading();
                if (callback != null) {
                    callback.onFailure(ret, e.getMessage());
                }
            }
        });
    }


    public RequestCall(XxHttpRequest xxHttpRequest , int method) {
        this.xxHttpRequest = xxHttpRequest;
        this.method = method;
    }

    public void execute(CommomCallBack callback){
        // Set before doGetData so the offline branch and the async handlers see it.
        this.callback = callback;
        doGetData();
    }

    public void execute() {
        doGetData();
    }


    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }


    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
