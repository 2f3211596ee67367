/*
 * Screen-shape helpers for layout: hasNotch passes if any vendor check on Rom that matches the
 * running system reports a notch, and the notch height comes from Rom's OPPO check.
 * getNavigationBarHeight reads the system navigation-bar dimension.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class NotchUtils {
    /**
     * 获取刘海高度，只适配oppo的刘海屏
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        return Rom.getNotchSizeAtOppo(context);
    }

    /**
     * 是否有刘海屏的情况
     * @param context
     * @return
     */
    public static boolean hasNotch(Context context){
        boolean hasNotch = false;
        // 按各厂商系统分别判断刘海屏
        if((Rom.isEmui() && Rom.hasNotchAtHuawei(context)) ||
                (Rom.isOppo() && Rom.hasNotchAtOppo(context)) ||
                (Rom.isVivo() && Rom.hasNotchAtVivo(context)) ||
                (Rom.isMiui() && Rom.hasNotchAtMiui(context)) ||
                (Rom.isFlyme() && Rom.hasNotchAtFlyme())){
            hasNotch = true;
        }
        return hasNotch;
    }


    /*
	 * 获取底部虚拟键盘的高度
	 */
    public static int getNavigationBarHeight(Context context)
    {
        int result = 0;
        try
        {
            Resources resources = context.getResources();
            // If the resource is absent, getIdentifier returns 0, getDimensionPixelSize then
            // throws NotFoundException, and the method returns 0.
            int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
            Log.i("xinxin","Navi height:" + result);
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
