// Stand-in for the GDT ad-tracking SDK: an action is only logged.
package com.qq.gdt.action;

import android.util.Log;

public class GDTAction {

    public static void logAction(String action) {
        Log.d("GDTAction", "logAction " + action);
    }
}
