/*
 * Shows a WebView loading the URL passed as this fragment's tag, with a close button.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * The announcement shown before login: the page whose URL is this dialog's tag.
 */
public class NoticeBeforeLoginDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "core_dialog_notice";
    }

    @Override
    public void initView(View view) {
        WebView webView = view.findViewById(XxUtils.addRInfo("id", "core_notice_web"));
        // A plain WebViewClient keeps page navigation inside this WebView rather than opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        // The tag given to show() is used as the URL, so the caller must pass it there.
        webView.loadUrl(getTag());
        view.findViewById(XxUtils.addRInfo("id", "core_notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
