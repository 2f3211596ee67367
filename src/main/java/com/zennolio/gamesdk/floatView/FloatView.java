/*
 * Shows a draggable floating button over an Activity as a single shared PopupWindow. It wires
 * FloatMenuOnClick for taps and the FloatViewOntouch singleton for drags, and both report back
 * through mHandler. After startFloatView, a 100 ms timer shrinks the button after about three
 * seconds idle. Handler messages for moving, docking, showing menus and moving to the background
 * stop or restart that countdown. setConfig must come before startFloatView so the config reaches
 * the menus and the red dot, and onDestroyFloatView undoes the menus, window, touch state and
 * timer.
 */
package com.zennolio.gamesdk.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮框类，实现创建，resume，destroy方法
 */
public class FloatView extends PopupWindow {

    private View mParentView;
    private ImageButton mFloatView;//悬浮框插件
    private ImageView mFloatRedDot;
    private View mFloatLayout;//全局
    private FloatMenuOnClick mFloatViewOnClick;//点击事件
    private Activity mContext;//传递上下文
    /**
     * Timer tick count since the last startTimer; reaching 30 shrinks the button.
     */
    private int mCnt;
    private boolean mIsFloatViewSmall;//是否缩小悬浮框
    private Timer mTimer;//定时器
    private boolean mIsPopMenuShow;

    /**
     * Single shared instance, created on the first getInstance call; later calls return the same
     * object.
     */
    private static FloatView mInstance;
    private final int POSITIONLEFT = Constants.HANDLER_POSITION_LEFT;
    private final int POSITIONRIGHT = Constants.HANDLER_POSITION_RIGHT;
    private int mPosition = POSITIONLEFT;
    private boolean isPopInRight = false;

    private LoginConfigBean.DataBean loginConfigBean;

    public FloatView() {

    }

    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    /**
     * initView must finish before startTimer, because the timer task uses mFloatView and
     * mFloatRedDot.
     */
    public void startFloatView(Activity context) {
        mContext = context;
        initView();
        // 启动计时器,并且设置为悬浮框边缘
        startTimer();
    }

    public void setConfig(LoginConfigBean.DataBean loginConfigBean) {
        this.loginConfigBean = loginConfigBean;
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext)
                .inflate(XxUtils.addRInfo("layout", "xinxin_service_floatwindow"), null, false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(XxUtils.addRInfo("id", "img_floatwindows"));
        mFloatView.setBackgroundResource(XxUtils.addRInfo("drawable", getFloatNormal()));
        mFloatRedDot = (ImageView) mFloatLayout.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot_float"));
        // 拿到弹出菜单按钮view所在的界面
        ViewGroup viewGroup = (ViewGroup) mContext.getWindow().getDecorView();
        // The menus are anchored to the first child of the Activity's decor view.
        mParentView = viewGroup.getChildAt(0);
        // 创建监听器类
        mFloatViewOnClick = new FloatMenuOnClick(mContext, mHandler, mFloatView, mParentView, loginConfigBean);
        // The red dot shows only when red_tip is exactly 1; a missing config hides it.
        if (loginConfigBean != null) {
            if (loginConfigBean.getRed_tip() == 1) {
                mFloatRedDot.setVisibility(View.VISIBLE);
            } else {
                mFloatRedDot.setVisibility(View.GONE);
            }
        } else {
            mFloatRedDot.setVisibility(View.GONE);
        }
        // 设置悬浮框触摸
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        //设置触摸
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        //设置监听器
        mFloatView.setOnClickListener(mFloatViewOnClick);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        //实现全屏浮窗
        if (mParentView != null && !isShowing()) {
            // On API 24+ with gFloatViewPosition other than 1 it goes to the top-left corner.
            // Otherwise only Gravity.LEFT is given, leaving the vertical position to the window
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && XxBaseInfo.gFloatViewPosition != 1) {
                showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, 0);
            } else {
                showAtLocation(mParentView, Gravity.LEFT, 0, 0);
            }
        }
    }

    // 首次启动计时器时不通知触摸监听
    private boolean mIsFirLogin = true;

    /**
     * 定时器
     */
    @SuppressLint("NewApi")
    private void startTimer() {
        // Each call restarts the countdown from zero, cancels the previous timer, and marks the
        // button as not small for the touch helper.
        FloatViewOntouch.getInstance().setIsFloatSmall(false);

        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Only the first call skips telling the touch helper that the timer started; every later
        // call sends true.
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }

        mTimer = new Timer();
        // Ticks every 100 ms starting immediately, so mCnt reaches 28 at about 2.7 s and 30 at
        // about 2.9 s.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                mCnt++;
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsTimeGet(true);
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }

                if (mCnt >= 30) {
                    FloatViewOntouch.getInstance().setIsTimeGet(false);
                    // View changes are posted to the button's UI thread because TimerTask runs on
                    // the timer's own thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            mFloatView.setBackgroundResource(XxUtils.addRInfo("drawable", getFloatNormalSmall()));
                            mIsFloatViewSmall = true;
                            mFloatRedDot.setImageResource(XxUtils.addRInfo("drawable", "xinxin_red_dot_small"));
                            if (isPopInRight) {
                                getContentView().measure(0, 0);
                                // When docked right, the button is moved so 80/162 of its width
                                // stays on screen. For example, width 162 on a 1080 screen gives x
                                // = 1080 − 80 = 1000.
                                FloatView.this.update((int) XxUtils.getScreenWidth(mContext) - getContentView().getWidth() * 80 / 162,
                                        FloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    });

                    // Stops further ticks after shrinking, so the shrink runs once per countdown.
                    cancelTimer();
                }
            }
        }, 0, 100);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * Receives messages from the click listener and the touch helper, and runs on the looper of
     * the thread that constructed this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case Constants.HANDLER_RUNONBACKGROUND:

                    // Hides the button and dismisses any open menu while the app is in the
                    // background.
                    mFloatLayout.setVisibility(View.GONE);
                    mFloatViewOnClick.setPopToHint(true);
                    break;

                case Constants.HANDLER_RUNONFOREGROUND:

                    // The countdown restarts only if the button is still full size; a shrunk
                    // button stays small until HANDLER_FLOAT_SMALL.
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    mFloatViewOnClick.setPopToHint(false);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;

                case Constants.HANDLER_FLOAT_MOVE:

                    // Dragging stops the countdown so the button does not shrink mid-move.
                    cancelTimer();
                    break;

                // The two position messages record the docked side using the same codes as the menu positions,
                // then restart the countdown.
                case Constants.HANDLER_POSITION_RIGHT:
                    isPopInRight = true;
                    mFloatViewOnClick.setPosition(POSITIONRIGHT);
                    startTimer();
                    break;

                case Constants.HANDLER_POSITION_LEFT:
                    isPopInRight = false;
                    mFloatViewOnClick.setPosition(POSITIONLEFT);
                    startTimer();
                    break;

                case Constants.HANDLER_POP_SHOW:
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;

                case Constants.HANDLER_POP_HINT:
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;

                case Constants.HANDLER_POPDISMISS:
                    FloatViewOntouch.getInstance().setIsPopShow(false);

                    break;

                case Constants.HANDLER_FLOAT_SMALL:
                    // This case restores the normal-size drawable and red dot, then restarts the
                    // countdown.
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mFloatView.setBackgroundResource(XxUtils.addRInfo("drawable", getFloatNormal()));
                            mFloatRedDot.setImageResource(XxUtils.addRInfo("drawable", "xinxin_red_dot"));
                            if (isPopInRight) {
                                // When docked right, the full button is placed flush with the
                                // right screen edge.
                                update((int) XxUtils.getScreenWidth(mContext) - getContentView().getWidth(),
                                        FloatViewOntouch.getInstance().mScreenY, -1, -1);

                            }
                        }
                    });
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;

                default:
                    break;
            }
            // An open menu always keeps the timer stopped after any message, overriding restarts
            // from the cases above, such as a position message.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }
    };

    /**
     * Menus are dismissed before the window, and the click listener's side is reset to left along
     * with this class's own side.
     */
    public void onDestroyFloatView() {
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.destory();
        }
        if (isShowing()) {
            dismiss();
        }
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.setPosition(POSITIONLEFT);
        }
        mPosition = POSITIONLEFT;
        FloatViewOntouch.getInstance().setIsPopShow(false);
        FloatViewOntouch.getInstance().onDestory();
        cancelTimer();
    }

    /**
     * Does nothing until startFloatView has created the click listener.
     */
    public void resumePop() {
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.resumePop();
        }
    }

    public void hideRedDot() {
        if (mFloatRedDot != null) {
            mFloatRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the full-size icon drawable name; "1" selects the _qudao variant.
     */
    public String getFloatNormal() {
        return !"1".equals(XxBaseInfo.gXinxinLogo) ? "xinxin_toolbar_normalbtn" : "xinxin_toolbar_normalbtn_qudao";
    }

    /**
     * Picks the small icon drawable used after the countdown; "1" selects the _qudao variant.
     */
    public String getFloatNormalSmall() {
        return !"1".equals(XxBaseInfo.gXinxinLogo) ? "xinxin_toolbar_normalbtn_left" : "xinxin_toolbar_normalbtn_left_qudao";
    }
}
