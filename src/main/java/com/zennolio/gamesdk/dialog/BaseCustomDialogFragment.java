package com.zennolio.gamesdk.dialog;

/**
 * 自定义尺寸对话框基类：窗口大小由子类在onStart中设置
 */
public abstract class BaseCustomDialogFragment extends BaseDialogFragment {
}
