// Stand-in for the SwiftPass pay SDK's H5 pay screen: answers "NOTPAY" (unpaid) as "resultCode" and closes.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", "NOTPAY"));
        finish();
    }
}
