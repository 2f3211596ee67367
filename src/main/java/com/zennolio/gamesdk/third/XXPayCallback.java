/*
 * Pay flows report through this: a failure message, or an Intent ready to open.
 */
package com.zennolio.gamesdk.third;

import android.content.Intent;

/**
 * 支付方式的回调：下单失败，或网页支付页面已就绪
 */
public interface XXPayCallback {

    void payGetOrderInfoFailCallback(String msg);

    void payWebGetDataCallback(Intent intent);
}
