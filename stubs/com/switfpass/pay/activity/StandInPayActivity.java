package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the SwiftPass pay SDK's H5 pay screen: returns its answer as "resultCode" and closes.
 */
public class StandInPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", PayPlugin.nextResult));
        PayPlugin.nextResult = "NOTPAY";
        finish();
    }
}
