// Stand-in for the GM88 aggregator utilities: a short toast.
package com.gm88.gmutils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
