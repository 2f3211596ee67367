/*
 * Starts a pay through PayDialogTest's helpers and follows SDKPay from the order.create reply.
 * When the reply carries an order id, SDKPay opens WebViewActivity on the pay page URL. The page
 * then reports back through the JavaScript interface GMPayResult, whose three methods map to codes
 * 400, 401 and 402. Two bad replies are tried last: one with order id 0 and one that is not JSON.
 * Both must end in code 401 with different messages.
 */
package com.gm88.thirdskeleton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.peltalor.xmjysb.OverSeaGameActivity;
import com.zennolio.gamesdk.dialog.PayDialogTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

/** What SDKPay does with the GM88 API's order.create reply. */
@RunWith(RobolectricTestRunner.class)
public class SDKPayTest {

    @Test
    public void anOrderSentToItsPageReportsThePageResultAndNoOrderOrNoJsonFails() throws Exception {
        OverSeaGameActivity game = PayDialogTest.start(true, false);
        PayDialogTest.doPay("700", "r1");
        // The page activity is started asynchronously after the server replies, so the test waits
        // for it to be queued before taking it.
        TestSupport.idleUntil("the pay page", () -> {
            Intent next = shadowOf(game).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(WebViewActivity.class.getName());
        });
        Intent page = shadowOf(game).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").startsWith("https://gm-api.example/pay/h5.html?order_id="));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = (WebView) shadowOf(web).getContentView();
        // The bridge is fetched as the page's WebView registered it, so calling its methods
        // directly stands in for the page's script.
        WebViewActivity.GMPayResult result = (WebViewActivity.GMPayResult) shadowOf(view).getJavascriptInterface("GMPayResult");
        result.paySucc();
        assertTrue(TestSupport.gmCode("400 msg=pay success..."));
        result.payFailed();
        assertTrue(TestSupport.gmCode("401 msg=pay failed..."));
        result.payCancel();
        assertTrue(TestSupport.gmCode("402 msg=pay cancel..."));
        // After all three callbacks, the page activity has to be finishing.
        assertTrue(web.isFinishing());

        PayDialogTest.doPay("0", "r1");
        // Here the reply parses but holds order id 0, so the failure message quotes that id and a
        // null message.
        TestSupport.idleUntil("no order: code 401", () -> TestSupport.gmCode("401 msg=pay failed, order_id is 0   and message is null:"));
        // No role: the GM88 API answers an HTML page, not JSON.
        PayDialogTest.doPay("6", "");
        TestSupport.idleUntil("not JSON: code 401", () -> TestSupport.gmCode("401 msg=get orderId error"));
    }
}
