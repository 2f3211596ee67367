/*
 * Handles taps on the floating button by toggling one of two lazily built popup menus, MenuLeft or
 * MenuRight. The menu used depends on the side set by setPosition. Each tap measures the button's
 * screen position, shows or dismisses the menu for that side, and then sends a message to the
 * shared handler; opening a menu sends HANDLER_POP_SHOW. setPopToHint, destory and resumePop
 * dismiss any open menu. resumePop also schedules the touch helper's floatViewToGo on the UI
 * thread 100 ms later.
 */
package com.zennolio.gamesdk.floatView;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.Rom;
import com.zennolio.gamesdk.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮框点击监听，显示或隐藏左右弹出菜单
 */
public class FloatMenuOnClick implements View.OnClickListener {

    private Context mContext;
    private Handler mHandler;
    private ImageButton mFloatView;
    private View mParentView;
    private MenuLeft mViewLeft;
    private MenuRight mViewRight;
    private boolean mIsPopShow = false;
    /**
     * The docked side, HANDLER_POSITION_LEFT or HANDLER_POSITION_RIGHT. These match FloatView's
     * POSITIONLEFT/POSITIONRIGHT and its handler message codes.
     */
    private int mPosition = Constants.HANDLER_POSITION_LEFT;
    /**
     * Screen x/y of the floating button, refilled by getPoint on every tap; only the y value is
     * used for menu placement.
     */
    private int[] v_XY;
    private Timer ResumeTimer;

    private LoginConfigBean.DataBean loginConfigBean;

    /**
     * Both menus are built later from these same references, so the context, handler and button
     * passed here are shared with them.
     */
    public FloatMenuOnClick(Context context, Handler handler, ImageButton floatView, View parentView, LoginConfigBean.DataBean loginConfigBean) {
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
        mParentView = parentView;
        this.loginConfigBean = loginConfigBean;
    }

    /**
     * 设置悬浮框点击显示popupwindow的位置
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * 设置悬浮框弹出状态
     */
    public void setPopToHint(boolean isPopShow) {
        // Only true changes mIsPopShow; both true and false dismiss whichever menu is showing.
        if (isPopShow) {
            mIsPopShow = false;
        }
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
    }

    public void destory() {
        // 隐藏弹出菜单
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        //如果悬浮框正在显示popupwindow则直接隐藏，如果未显示则显示popupwindow
        getPoint();
        // The message is always sent. When a tap dismisses a menu, what keeps its default 0 and
        // obj stays null.
        Message msg = mHandler.obtainMessage();
        // Each menu is created once on first tap and reused afterwards, so its loginConfigBean is
        // the one held at that time.
        if (mViewLeft == null) {
            mViewLeft = new MenuLeft(mContext, mHandler, mFloatView, loginConfigBean);
        }
        if (mViewRight == null) {
            mViewRight = new MenuRight(mContext, mHandler, mFloatView, loginConfigBean);
        }
        switch (mPosition) {

            case Constants.HANDLER_POSITION_LEFT:

                if (mViewLeft != null && mViewLeft.isShowing()) {
                    mViewLeft.dismiss();
                } else {
                    // The left menu opens at half the button width from the left edge, level with
                    // the button's top.
                    mViewLeft.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mFloatView.getWidth() / 2, v_XY[1]);
                    msg.obj = true;
                    msg.what = Constants.HANDLER_POP_SHOW;
                }
                break;

            case Constants.HANDLER_POSITION_RIGHT:

                if (mViewRight != null && mViewRight.isShowing()) {
                    mViewRight.dismiss();
                } else {
                    // measure(0, 0) gives the menu an unconstrained measured width, which is
                    // needed before it is first shown.
                    mViewRight.getContentView().measure(0, 0);
                    // The right edge of the menu is placed half a button width from the screen
                    // edge. For example, screen 1080, menu 600, button 120 gives x = 1080 − 600 −
                    // 60 = 420.
                    int mx = (int) (ScreenUtils.getScreenWidth(mContext) - mViewRight.getContentView().getMeasuredWidth() - mFloatView.getWidth() / 2);
                    // On a landscape Vivo device with a notch, the status bar height is also taken
                    // off. With a height of 80, the example above becomes 340.
                    if (ScreenUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && NotchUtils.hasNotch(mContext) && Rom.isVivo()) {
                        mx = (int) ScreenUtils.getScreenWidth(mContext) - mViewRight.getContentView().getMeasuredWidth() - mFloatView.getWidth() / 2 - NotchUtils.getStatusBarHeight(mContext);
                    }
                    mViewRight.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mx, v_XY[1]);
                    msg.obj = true;
                    msg.what = Constants.HANDLER_POP_SHOW;
                }
                break;

            default:
                break;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * In portrait with a notch, y is moved up by the status bar height. For example, a button at y
     * 500 with a 90-pixel bar gives 410.
     */
    private void getPoint() {
        v_XY = new int[2];
        mFloatView.getLocationOnScreen(v_XY);
        if (ScreenUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            if (NotchUtils.hasNotch(mContext)) {
                v_XY[1] = v_XY[1] - NotchUtils.getStatusBarHeight(mContext);
            }
        }
    }

    public void resumePop() {
        if (mFloatView != null) {
            if (mViewRight != null && mViewRight.isShowing()) {
                mViewRight.dismiss();
            }
            if (mViewLeft != null && mViewLeft.isShowing()) {
                mViewLeft.dismiss();
            }
            mFloatView.setVisibility(View.VISIBLE);
            // One-shot task run 100 ms later. The touch helper is called through post() because
            // TimerTask runs off the UI thread. The timer of an earlier call is cancelled first.
            if (ResumeTimer != null) {
                ResumeTimer.cancel();
            }
            ResumeTimer = new Timer();
            ResumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mFloatView.post(new Runnable() {

                        @Override
                        public void run() {
                            FloatViewOntouch.getInstance().floatViewToGo();
                        }
                    });
                    // Cancels this task after its one run; the Timer object is only cancelled by
                    // the next resumePop call.
                    this.cancel();
                }
            }, 100);
        }
    }
}
