package com.zennolio.gamesdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * The announcement shown before login: the page whose URL is this dialog's tag.
 */
public class NoticeBeforeLoginDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(XxUtils.addRInfo("layout", "core_dialog_notice"), container, false);
        WebView webView = view.findViewById(XxUtils.addRInfo("id", "core_notice_web"));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getTag());
        view.findViewById(XxUtils.addRInfo("id", "core_notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
