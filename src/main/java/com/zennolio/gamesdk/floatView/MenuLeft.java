/*
 * Builds the float menu popup from the config's menu list, one white text row per item. Tapping a
 * row closes the popup, hides the float button's red dot and opens the item's url in a viewer
 * activity. The package-private constructor takes the layout name, so MenuRight reuses all of this
 * with its own layout. Closing the popup in any way sends HANDLER_POP_HINT to the given handler.
 */
package com.zennolio.gamesdk.floatView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 悬浮框贴左边时弹出的菜单，列出配置里的菜单项，点击打开对应页面
 */
public class MenuLeft extends PopupWindow {

    public MenuLeft(Context context, Handler handler, ImageButton floatView, LoginConfigBean.DataBean data) {
        this(context, handler, data, "xinxin_floatview_left_bg");
    }

    MenuLeft(final Context context, final Handler handler, LoginConfigBean.DataBean data, String layout) {
        View content = LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", layout), null);
        LinearLayout items = (LinearLayout) content.findViewById(XxUtils.addRInfo("id", "xinxin_ll_float_menu"));
        // Null data or a null menu list leaves the popup with an empty item container.
        if (data != null && data.getMenu() != null) {
            for (final LoginConfigBean.MenuItem item : data.getMenu()) {
                TextView tv = new TextView(context);
                tv.setText(item.getTitle());
                tv.setTextColor(Color.WHITE);
                // Padding is in raw pixels, not dp.
                tv.setPadding(24, 16, 24, 16);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        FloatView.getInstance().hideRedDot();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                    }
                });
                items.addView(tv);
            }
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Fires for item clicks and for every other close, so the handler learns each time the
        // menu is gone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.sendEmptyMessage(Constants.HANDLER_POP_HINT);
            }
        });
    }
}
