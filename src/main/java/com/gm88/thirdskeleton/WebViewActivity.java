package com.gm88.thirdskeleton;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gm88.gmutils.SDKLog;

public class WebViewActivity extends Activity {

    private static final String TAG = WebViewActivity.class.getCanonicalName();
    private static final String INTENT_URL = "url";
    private String mUrl;
    private WebView mWebView;

    /**
     * These methods are called from page JavaScript on a WebView background thread, not the UI
     * thread. Each reports at most one callback, then finishes the activity.
     */
    public class GMPayResult{
        @JavascriptInterface
        public void payTest(){
            SDKLog.d(TAG, "get pay result test");
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void paySucc(){
            SDKLog.d(TAG, "get pay result succ");
            SDKCentral.makeCallBack(400, "pay success...");
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void payFailed(){
            SDKLog.d(TAG, "get pay result failed");
            SDKCentral.makeCallBack(401, "pay failed...");
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void payCancel(){
            SDKLog.d(TAG, "get pay result cancel");
            SDKCentral.makeCallBack(402, "pay cancel...");
            WebViewActivity.this.finish();
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void doWebViewSetting() {
        // 固定写法
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setGeolocationEnabled(true);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.getSettings().setLoadWithOverviewMode(false);

        mWebView.getSettings().setDatabaseEnabled(true);

        mWebView.getSettings().setAppCacheEnabled(true);
        // 设置了WebView默认采用最小列模式
        // (设置LayoutAlgorithm.NARROW_COLUMNS,WebView就能缩小字体),
        // 设置了WebView内容缩放策略,当WebView缩放的内容大于WebView时, 如何摆放内容
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 设置WebView大小
        mWebView.getSettings().setUseWideViewPort(true);

        // 设置视频播放可自动播放
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Returning true tells the WebView the URL was handled here; false lets it load the URL
        // itself.
        WebViewClient webViewClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SDKLog.d(TAG, "override url:" + url);
                // A null URL is left to the WebView's default handling.
                if (null == url) {
                    return false;
                }
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书无效时中止加载
                handler.cancel();
            }
        };

        mWebView.setWebViewClient(webViewClient);

        mWebView.setWebChromeClient(new WebChromeClient());

        // On API 19 and up, cached copies are used whenever present, even if stale, and the
        // network only when nothing is cached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The page reaches the bridge under the global name "GMPayResult", for example
        // GMPayResult.paySucc().
        mWebView.addJavascriptInterface(new GMPayResult(), "GMPayResult");
    }

    /**
     * The URL travels under the "url" extra, which onCreate reads back.
     */
    public static void startH5(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(INTENT_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first. It closes the activity only when there is no
        // earlier page, and then sends no pay callback.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        // Settings, clients and the JavaScript bridge are installed before loadUrl, so they
        // already apply to the first page.
        doWebViewSetting();
        mUrl = getIntent().getStringExtra(INTENT_URL);
        mWebView.loadUrl(mUrl);
    }

}
