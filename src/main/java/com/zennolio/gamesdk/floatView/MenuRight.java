/*
 * Right-edge variant of the float menu: MenuLeft's rows, clicks and dismiss message, inflated from
 * the right-side background layout.
 */
package com.zennolio.gamesdk.floatView;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageButton;

import com.zennolio.gamesdk.net.model.LoginConfigBean;

/**
 * 悬浮框贴右边时弹出的菜单
 */
public class MenuRight extends MenuLeft {

    public MenuRight(Context context, Handler handler, ImageButton floatView, LoginConfigBean.DataBean data) {
        super(context, handler, data, "xinxin_floatview_right_bg");
    }
}
