/*
 * Builds a general confirm dialog with a title, body text, a left "取消" button and a right "确定"
 * button. A caller first stores the text, button mode and listeners through one of the setConfig
 * overloads; initView then copies them onto the views. onStart sizes the window from the screen's
 * shorter side.
 */
package com.zennolio.gamesdk.dialog;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxCommomDialog extends BaseCustomDialogFragment {

    private boolean isShowOneBtn = false;
    private String title;
    private String content;
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;
    /**
     * gravite true centres the body text; false aligns it left and centres it vertically. Only the
     * six-argument setConfig changes it.
     */
    private boolean gravite = true;
    private TextView xinxin_tv_dialog_title;
    private TextView xinxin_tv_dialog_content;
    private TextView xinxin_tv_dialog_lift;
    private TextView xinxin_tv_dialog_right;

    @Override
    public String getLayoutId() {
        // "1" selects the _qudao layout variant; every other value keeps the default layout.
        return !"1".equals(XxBaseInfo.gXinxinLogo) ? "xinxin_dialog_commom" : "xinxin_dialog_commom_qudao";
    }

    @Override
    public void initView(View view) {
        // Values are read from the fields here, so setConfig must run before the view is created
        // for them to show.
        xinxin_tv_dialog_title = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_title"));
        xinxin_tv_dialog_title.setText(title);
        xinxin_tv_dialog_content = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_content"));
        xinxin_tv_dialog_content.setText(content);
        if (gravite) {
            xinxin_tv_dialog_content.setGravity(Gravity.CENTER);
        } else {
            xinxin_tv_dialog_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        xinxin_tv_dialog_lift = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_lift"));
        // Button labels are fixed here and do not come from setConfig.
        xinxin_tv_dialog_lift.setText("取消");
        // A null listener leaves that button without a click handler, so tapping it does nothing,
        // not even dismiss.
        if (liftClickListener != null) {
            xinxin_tv_dialog_lift.setOnClickListener(liftClickListener);
        }
        xinxin_tv_dialog_right = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_right"));
        xinxin_tv_dialog_right.setText("确定");

        if (rightClickListener != null) {
            xinxin_tv_dialog_right.setOnClickListener(rightClickListener);
        }

        // In one-button mode only the left button is hidden. Its listener has still been attached,
        // and the right button keeps its own.
        if (isShowOneBtn) {
            xinxin_tv_dialog_lift.setVisibility(View.GONE);
        }
    }


    /**
     * Leaves gravite at its current value, which is true unless the other overload set it earlier.
     */
    public void setConfig(String title, String content, boolean isShowOneBtn,
                          View.OnClickListener liftClickListener, View.OnClickListener rightClickListener) {
        this.title = title;
        this.content = content;
        this.isShowOneBtn = isShowOneBtn;
        this.liftClickListener = liftClickListener;
        this.rightClickListener = rightClickListener;
    }

    public void setConfig(String title, String content, boolean isShowOneBtn, View.OnClickListener liftClickListener,
                          View.OnClickListener rightClickListener, boolean gravite) {
        this.title = title;
        this.content = content;
        this.isShowOneBtn = isShowOneBtn;
        this.liftClickListener = liftClickListener;
        this.rightClickListener = rightClickListener;
        this.gravite = gravite;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both sides of the window are sized from the shorter screen side so it fits in either
        // orientation. For example, at 2340x1080 landscape the window is 864x810; at 1080x2340
        // portrait it is the same 864x810.
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // The layout is only applied once the dialog and its window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout(
                        (int) (dmDisplayMetrics.heightPixels * 0.8),
                        (int) (dmDisplayMetrics.heightPixels * 0.75));
            } else {
                getDialog().getWindow().setLayout(
                        (int) (dmDisplayMetrics.widthPixels * 0.8),
                        (int) (dmDisplayMetrics.widthPixels * 0.75));
            }
        }
    }

}
