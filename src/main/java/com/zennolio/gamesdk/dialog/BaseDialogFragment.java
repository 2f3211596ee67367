/*
 * Gives every SDK dialog the same no-title style and builds its view from a layout looked up by
 * name. The subclass names the layout in getLayoutId, onCreateView inflates it, and the fresh view
 * then goes to initView for wiring before it is returned.
 */
package com.zennolio.gamesdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 对话框基类：子类给出布局名，视图按名字查找
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, XxUtils.addRInfo("style", "xinxin_LoginDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(XxUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
