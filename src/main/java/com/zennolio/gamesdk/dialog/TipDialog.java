/*
 * The setters only store values that onCreate and initView read later. They take effect only if
 * called before the dialog is shown.
 */
package com.zennolio.gamesdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * A tip with a title, a text, a confirm button (its listener is set by the caller) and a cancel
 * button that only closes it. One dialog is shared until it is shown and closed.
 */
public class TipDialog extends BaseDialogFragment {

    private static TipDialog instance;

    private String title = "";
    private String content = "";
    private boolean showOneBtn;
    private boolean diaCancelable = true;
    private View.OnClickListener liftClickListener;

    public static TipDialog getDefault() {
        // isAdded() turns false once the shared dialog is dismissed. The next call then gets a new
        // instance with default fields: empty title and content, two buttons, and cancelable.
        if (instance == null || !instance.isAdded()) {
            instance = new TipDialog();
        }
        return instance;
    }

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TipDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public TipDialog setDiaCancelable(boolean diaCancelable) {
        this.diaCancelable = diaCancelable;
        return this;
    }

    public TipDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; changing diaCancelable after show does not affect the dialog
        // already showing.
        setCancelable(diaCancelable);
    }

    @Override
    public String getLayoutId() {
        return "core_dialog_tip";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "core_tip_title"))).setText(title);
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "core_tip_content"))).setText(content);
        // The caller's listener runs as is. With none set, tapping does nothing, and this button
        // never dismisses the dialog by itself.
        view.findViewById(XxUtils.addRInfo("id", "core_tip_left")).setOnClickListener(liftClickListener);
        View right = view.findViewById(XxUtils.addRInfo("id", "core_tip_right"));
        // showOneBtn hides the cancel button, leaving only the caller's confirm button.
        right.setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
