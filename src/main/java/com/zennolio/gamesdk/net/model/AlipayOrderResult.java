/*
 * Gson model adding orderid to the ret/msg envelope; it is null when absent.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of a UnionPay order: orderid is the server's order number.
 */
public class AlipayOrderResult extends BaseData {

    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
