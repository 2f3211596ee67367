// Stand-in for the UnionPay SDK's pay screen: returns its answer as "pay_result" and closes.
package paystub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnionPayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UnionPayStandIn.nextResult));
        UnionPayStandIn.nextResult = "cancel";
        finish();
    }
}
