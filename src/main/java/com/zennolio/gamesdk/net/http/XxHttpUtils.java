/*
 * Lazily created singleton that returns a new request builder on each call: a GET builder, a POST
 * form builder with no URL, or POST form builders preset to a BaseService endpoint.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.service.BaseService;

public class XxHttpUtils {
    public static final int BASEURLYPE = 1;
    public static final int BASE_PAY_URLTYPE = 2;
    public static final int DATAS_URLTYPE=3;
    public static XxHttpUtils mInstance;
    public static XxHttpUtils getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (XxHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new XxHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public GetBuilder get() {
        return new GetBuilder();
    }

    public PostFormBuilder post() {
        return new PostFormBuilder();
    }


    public PostFormBuilder postBASE_URL(){
        return new PostFormBuilder(BaseService.BASE_ACCOUNT_URL);
    }
    public PostFormBuilder postBASE_PAY_URL(){
        return new PostFormBuilder(BaseService.BASE_PAY_URL);
    }
    public PostFormBuilder postDATAS_URL(){
        // Same account endpoint as postBASE_URL.
        return new PostFormBuilder(BaseService.BASE_ACCOUNT_URL);
    }

    public PostFormBuilder postURL_ORDER_URL(){
        // ORDER_URL equals BASE_PAY_URL, so this matches postBASE_PAY_URL.
        return new PostFormBuilder(BaseService.ORDER_URL);
    }

}
