package com.tencent.ysdk.module.user;

/** Stands in for the YSDK (Tencent sign-in and pay SDK): only what the app calls. */
public class WakeupRet {
    public int flag;
}
