/*
 * Immutable pay result that ControlAllPay posts on the EventBus, pairing the SDK result code with
 * a message text.
 */
package com.zennolio.mobile.eventbus;

/**
 * 支付结果事件：code 10 成功，11 失败，33 取消
 */
public class PayResultEvent {
    private final int code;
    private final String msg;

    public PayResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
