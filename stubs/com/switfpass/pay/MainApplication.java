package com.switfpass.pay;

/**
 * Stand-in for the SwiftPass pay SDK's constants: the trade type WxWftDecorator names.
 */
public class MainApplication {
    public static final String PAY_WX_WAP = "wx_wap";
}
