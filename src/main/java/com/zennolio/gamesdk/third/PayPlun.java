/*
 * Base pay does nothing; a subclass must override pay to start any payment.
 */
package com.zennolio.gamesdk.third;

import android.app.Activity;

import com.zennolio.game.sdk.XXPayParams;

/**
 * 支付方式基类，各支付装饰类重写pay
 */
public class PayPlun {

    public void pay(Activity activity, XXPayParams payParams) {
    }
}
