/*
 * Shows a web payment page and always finishes with RESULT_OK, carrying the outcome string in the
 * intent rather than in the result code. The outcome arrives by one of three paths: the page's
 * script call, the close button, or Back with no web history. The last two both give "cancel".
 */
package com.zennolio.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 网页支付页面：bg为"alipay"或"wei"，pay_url为支付页；页面经xxPay.payResult告知结果，以pay_result返回
 */
public class XxWebReActivity extends Activity {

    private WebView mWebView;

    /**
     * Exposed to page script; the call arrives on a WebView background thread, so it hops to the
     * UI thread before finishing.
     */
    public class PayResult {
        @JavascriptInterface
        public void payResult(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishWithResult(result);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XxUtils.addRInfo(this, "layout", "xinxin_web_recharge"));
        // Any bg value other than "wei", including none, selects the other wallet for the title
        // and the not-installed message.
        final boolean isWx = "wei".equals(getIntent().getStringExtra("bg"));
        ((TextView) findViewById(XxUtils.addRInfo(this, "id", "xinxin_tv_web_title"))).setText(isWx ? "微信支付" : "支付宝支付");
        findViewById(XxUtils.addRInfo(this, "id", "xinxin_btn_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult("cancel");
            }
        });
        mWebView = (WebView) findViewById(XxUtils.addRInfo(this, "id", "xinxin_web_recharge"));
        // Script must be on, because the page reports its result through a script call.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 钱包的跳转交给微信、支付宝客户端
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    try {
                        // When no app handles the scheme, the thrown exception leads to the
                        // install hint.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtils.toastShow(XxWebReActivity.this, isWx ? "请先安装微信" : "请先安装支付宝");
                    }
                    // Returning true stops the web view from loading a scheme it cannot show;
                    // other URLs return false and load in place.
                    return true;
                }
                return false;
            }
        });
        // Registered before loadUrl so the interface exists when the page first runs.
        mWebView.addJavascriptInterface(new PayResult(), "xxPay");
        mWebView.loadUrl(getIntent().getStringExtra("pay_url"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history, so cancel is reported only from the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finishWithResult("cancel");
        }
    }

    private void finishWithResult(String result) {
        // The result code is always RESULT_OK; a caller must read pay_result to tell a payment
        // from a cancel.
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
