package com.tencent.ysdk.module.bugly;

/** Stands in for the YSDK (Tencent sign-in and pay SDK): only what the app calls. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
