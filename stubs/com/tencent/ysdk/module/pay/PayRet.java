// Stands in for the YSDK (Tencent sign-in and pay SDK): only what the app calls.
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0 when the pay page finished; then payState 0 is paid, 2 failed. Otherwise flag tells why (4001 cancelled). */
    public int ret;
    public int payState;
    public int flag;
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + ", msg=" + msg + "}";
    }
}
