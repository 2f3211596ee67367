/*
 * Drives the float button from its touch events. A press records the start point and restores a
 * shrunk button. A drag past the touch slop moves the window through FloatView.update. The release
 * either snaps the button to the nearer screen edge or passes a tap on as a click. The handler,
 * activity and float view come from setTwFloatViewOntouch, which must run before touches arrive,
 * and edge snaps and shrink changes are reported to that handler as messages. One shared instance
 * keeps the position across calls until onDestory clears it.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 悬浮框触摸：拖动、松手后贴靠左边或右边，点击交给点击监听
 */
public class FloatViewOntouch implements View.OnTouchListener {

    private static FloatViewOntouch mInstance;
    public int mScreenY;
    private int mScreenX;
    private Activity mActivity;
    private Handler mHandler;
    private FloatView mFloatView;
    private volatile boolean mIsFloatSmall;
    private volatile boolean mIsTimeGet;
    private boolean mIsPopShow;
    private boolean mIsRight;
    private boolean mMoved;
    /**
     * Finger position and window position at ACTION_DOWN; every move is offset from these, so the
     * window tracks the total drag rather than summed steps.
     */
    private float mDownX, mDownY;
    private int mStartX, mStartY;

    public static FloatViewOntouch getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewOntouch();
        }
        return mInstance;
    }

    public void setTwFloatViewOntouch(Activity activity, Handler handler, FloatView floatView) {
        mActivity = activity;
        mHandler = handler;
        mFloatView = floatView;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    public void setIsPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    public void setIsTimeGet(boolean isTimeGet) {
        mIsTimeGet = isTimeGet;
    }

    /**
     * 倒计时重新开始，缩小不再临近
     */
    public void isStartTimer(boolean isStart) {
        if (isStart) {
            mIsTimeGet = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mScreenX;
                mStartY = mScreenY;
                // 缩小状态（或即将缩小）时先恢复正常大小
                if (mIsFloatSmall || mIsTimeGet) {
                    mHandler.sendEmptyMessage(Constants.HANDLER_FLOAT_SMALL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownX);
                int dy = (int) (event.getRawY() - mDownY);
                // With a slop of 8 px, a 5 px wobble neither starts a drag nor cancels the tap, so
                // ACTION_UP still clicks.
                int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                // 菜单打开时不拖动
                if (mIsPopShow || (!mMoved && Math.abs(dx) < slop && Math.abs(dy) < slop)) {
                    break;
                }
                if (!mMoved) {
                    mMoved = true;
                    mHandler.sendEmptyMessage(Constants.HANDLER_FLOAT_MOVE);
                }
                mScreenX = mStartX + dx;
                // Only Y is clamped to the top; X may leave the screen because the release snaps
                // it back to an edge.
                mScreenY = Math.max(0, mStartY + dy);
                mFloatView.update(mScreenX, mScreenY, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    // On a 1080 px wide screen, releasing at x 600 (over 540) snaps right.
                    mIsRight = event.getRawX() > XxUtils.getScreenWidth(mActivity) / 2;
                    floatViewToGo();
                } else {
                    v.performClick();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this listener.
        return true;
    }

    /**
     * 贴靠当前所在的一边，并通知悬浮框重新计时
     */
    public void floatViewToGo() {
        if (mFloatView == null) {
            return;
        }
        // For a 120 px wide button on a 1080 px screen, the right edge gives x 960.
        mScreenX = mIsRight ? XxUtils.getScreenWidth(mActivity) - mFloatView.getContentView().getWidth() : 0;
        mFloatView.update(mScreenX, mScreenY, -1, -1);
        mHandler.sendEmptyMessage(mIsRight ? Constants.HANDLER_POSITION_RIGHT : Constants.HANDLER_POSITION_LEFT);
    }

    public void onDestory() {
        mActivity = null;
        mHandler = null;
        mFloatView = null;
        mIsRight = false;
        mIsFloatSmall = false;
        mIsTimeGet = false;
        mScreenX = 0;
        mScreenY = 0;
    }
}
