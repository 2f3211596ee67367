// Stand-in for the SwiftPass pay SDK's constants: the trade type WxWftDecorator names.
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "wx_wap";
}
