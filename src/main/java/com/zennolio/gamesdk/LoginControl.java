/*
 * Runs the SDK login flow. login() either starts an auto login behind a loading dialog when saved
 * credentials qualify, or shows a login dialog fragment. Each successful login request stores its
 * response in the shared XxBaseInfo.gSessionObj and then calls startFloatViewService. That method
 * saves the account, fetches the login config for the float view, reports a JSON login result to
 * XXSDK, and may show an authentication tips dialog. startFloatViewService reads gSessionObj
 * directly, so it must run after a login response has stored a session.
 */
package com.zennolio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.deeplink.floatlink.XxDeeplinkFloat;
import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.LoginDialog_qudao;
import com.zennolio.gamesdk.dialog.RegisterQuickDialog;
import com.zennolio.gamesdk.dialog.RegisterQuickDialog_qudao;
import com.zennolio.gamesdk.dialog.SwiAccountLoadingDialog;
import com.zennolio.gamesdk.dialog.XxAuthenticationTipsDialog;
import com.zennolio.gamesdk.dialog.callback.SwiAccountCallBack;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import org.json.JSONObject;

/**
 * A single shared instance is reached through getInstance, because the constructor is private.
 */
public class LoginControl {

    private static final String TAG = "XxLoginControl";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static LoginControl mLoginControl = null;
    /**
     * Static handler that is only stored and returned by the accessors below; nothing in this
     * class posts to it.
     */
    private static Handler mHandler;
    /**
     * Refilled on every startFloatViewService call and used only to build the login result JSON.
     */
    private String mAgentId, mSiteId, mDeviceId;
    /**
     * Static, but assigned in the constructor, so it is set once when the single instance is first
     * built.
     */
    private static SystemService mSystemService;
    private boolean issavePsd = true, isautologin;

    private LoginControl() {
        mSystemService = new SystemService();
    }

    /**
     * Returns the same object on every call after the first.
     */
    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        LoginControl.mHandler = mHandler;
    }

    /**
     * Finishes a successful login in this order: read the identifiers, close the loading and login
     * dialogs, save the account, request the config asynchronously, show a welcome toast, report
     * the result, then maybe show the tips dialog.
     */
    public void startFloatViewService(final Activity activity, String account, String password, boolean isSave) {
        mAgentId = CommonFunctionUtils.getAgentId(activity);
        mSiteId = CommonFunctionUtils.getSiteId(activity);
        mDeviceId = Util.getDeviceParams(activity);
        XxLoadingDialog.cancelDialogForLoading();
        // loginDialog is the instance kept by login or swiAccount, so the dialog that started this
        // login gets closed.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // The account is saved only when both account and password are non-empty; isSave is passed
        // through unchanged.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            LoginInfoUtils.addLoginInfoToSDCard(activity, account, password, isSave);
        }
        // The request is asynchronous, so the login result below is usually reported before either
        // callback starts the float view.
        getConfig(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class) {
            @Override
            protected void onNext(final LoginConfigBean loginConfigBean) {
                // The config is set before the float view starts, so startFloatView can use it.
                FloatView.getInstance().setConfig(loginConfigBean.getData());
                FloatView.getInstance().startFloatView(activity);
                try {
                    // The global IMEI list is replaced only by a non-null, non-empty array; an
                    // empty array keeps the earlier value. Any exception here is printed and
                    // ignored, because the float view has already started.
                    if(loginConfigBean.getData().getInternal_imeis() != null && loginConfigBean.getData().getInternal_imeis().length > 0){
                        XxBaseInfo.gImeis = loginConfigBean.getData().getInternal_imeis();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onError(int ret, String msg) {
                // A failed config request still starts the float view, but with a null config.
                FloatView.getInstance().setConfig(null);
                FloatView.getInstance().startFloatView(activity);
                Log.e("xinxin", "获取配置失败：" + msg);
            }
        });

        try {
            // The custom-view toast is used only on API levels above N_MR1. It appears at the top
            // of the screen with the account inserted into the welcome text. Inflation failures
            // are printed and skipped.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_swiaccountloading"), null);
                TextView xinxin_tv_loading_text = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
                xinxin_tv_loading_text.setText("亲爱的" + account + ",欢迎回来");
                Toast toast = new Toast(activity);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.setView(view);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Builds the result from the session's user name and session id plus the identifiers read
        // above, and hands it to XXSDK.onLoginResult.
        String result = getXinxinLoginParam(XxBaseInfo.gSessionObj.getUname(), XxBaseInfo.gSessionObj.getSessionid(), mDeviceId, mAgentId, mSiteId, "1");
        XXSDK.getInstance().onLoginResult(result);
        // ys stays 0 when there is no session or no sm_s. For example, getLogin() returning 1 with
        // getFcm() returning "0" adds the tips dialog, while fcm "1" skips it.
        int ys=0;
        if (XxBaseInfo.gSessionObj != null) {
            LoginReturn.Sm_s sm_s= XxBaseInfo.gSessionObj.getSm_s();
            if(sm_s!=null)
            {
                ys= sm_s.getLogin();
            }
        }
        if (ys==1 && !XxBaseInfo.gSessionObj.getFcm().equals("1")) {
            XxAuthenticationTipsDialog twAuthenticationDialog = new XxAuthenticationTipsDialog();
            twAuthenticationDialog.setTips(XxAuthenticationTipsDialog.MODEL_REG);
            // The dialog is attached through the global XxBaseInfo.gContext, not the activity
            // parameter. commitAllowingStateLoss lets the add go through even after the activity
            // has saved its state.
            FragmentManager fm1 = ((Activity) XxBaseInfo.gContext).getFragmentManager();
            FragmentTransaction ft1 = fm1.beginTransaction();
            ft1.add(twAuthenticationDialog, "XxAuthenticationTipsDialog");
            ft1.commitAllowingStateLoss();
        }
    }

    /**
     * Puts five keys: openid, sessionid, uuid, agent_id and site_id. If put throws, the exception
     * is printed and the keys added so far are still returned, for example
     * {"openid":"u1","sessionid":"s9",...}.
     */
    private String getXinxinLoginParam(String userName, String sessionId, String deviceid, String u_id, String s_id, String xinxinFlag) {

        JSONObject ext = new JSONObject();
        try {
            ext.put("openid", userName);
            ext.put("sessionid", sessionId);
            ext.put("uuid", deviceid);
            ext.put("agent_id", u_id);
            ext.put("site_id", s_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    /**
     * Posts a login request with the account, password, sessionid and a derived type, then stores
     * the response as the session. Only when isInput is true does it show a quick-register dialog,
     * chosen by gXinxinLogo, and start the float view with the "savepsd" preference, defaulting to
     * true. When isInput is false, the session is stored and nothing else happens.
     */
    public void startAutoLogin(final Context context, final String account, final String password, String sessionid, final boolean isInput) {
        try {
            int loginType;
            // A password of exactly 32 characters is sent as type 2; any other length, such as
            // "abc123" with 6, is sent as type 1. A null password throws here, the outer catch
            // prints the stack trace, and no request is sent.
            if (password.length() == 32) {
                loginType = 2;
            } else {
                loginType = 1;
            }
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("phpsessid", sessionid)
                    .addParams("type", "" + loginType)
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(final LoginReturn results) {
                            XxBaseInfo.gSessionObj = results;
                            Log.i("xinxin", "LoginReturn:" + results.toString());
                            if (isInput) {
                                if (!"1".equals(XxBaseInfo.gXinxinLogo)) {
                                    RegisterQuickDialog registerQuickDialog = new RegisterQuickDialog();
                                    registerQuickDialog.setData(context, account, password);
                                    FragmentManager fm = ((Activity) XxBaseInfo.gContext).getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.add(registerQuickDialog, "SignDialog");
                                    ft.commitAllowingStateLoss();
                                    startFloatViewService((Activity) XxBaseInfo.gContext, account, password, (Boolean) SPUtils.get(XxBaseInfo.gContext, "savepsd", true));
                                } else {
                                    RegisterQuickDialog_qudao dialogFragment = new RegisterQuickDialog_qudao();
                                    dialogFragment.setData(context, account, password);
                                    FragmentManager fm = ((Activity) XxBaseInfo.gContext).getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.add(dialogFragment, "SignDialog");
                                    ft.commitAllowingStateLoss();
                                    startFloatViewService((Activity) XxBaseInfo.gContext, account, password, (Boolean) SPUtils.get(XxBaseInfo.gContext, "savepsd", true));
                                }

                            }
                        }

                        @Override
                        protected void onError(int ret, String msg) {
                            // On failure, the loading dialog is closed and the server message is
                            // shown as a toast.
                            XxLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(XxBaseInfo.gContext, msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared by login and swiAccount so both reuse one dialog. Its variant is picked once, when it
     * is created, so a later change to gXinxinLogo does not switch it.
     */
    private DialogFragment loginDialog;
    private Fragment prev;

    @SuppressLint("NewApi")
    public void login(final Activity activity, boolean isControlCenter, String account) {
        FloatView.getInstance().onDestroyFloatView();
        XxDeeplinkFloat.getInstance().hideLinkFloat();
        // Auto login needs all four of these: the "isautologin" preference is true (it defaults to
        // false), the stored account and password are non-empty, and
        // LoginInfoUtils.isHaveAccountFormSDCard finds the stored account.
        if ((Boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_account")) &&
                !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_password")) &&
                LoginInfoUtils.isHaveAccountFormSDCard(XxUtils.getStringKeyForValue(activity, "xinxin_account"))) {
            initAutoLogin(activity);
        } else {
            FragmentManager manager = activity.getFragmentManager();

            if (loginDialog == null) {
                if (!"1".equals(XxBaseInfo.gXinxinLogo)) {
                    loginDialog = new LoginDialog();
                } else {
                    loginDialog = new LoginDialog_qudao();
                }
            }
            // This guard stops the same dialog instance from being added again while it is still
            // attached, visible, being removed or tagged.
            if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null) {
                manager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            }
        }

    }


    /**
     * Shows SwiAccountLoadingDialog for the stored account. Its callback either logs in with the
     * stored credentials (timeOutLogin) or switches to the login dialog (swiAccount).
     */
    private void initAutoLogin(final Activity activity) {
        SwiAccountLoadingDialog swiAccountLoadingDialog = new SwiAccountLoadingDialog();
        swiAccountLoadingDialog.setSwiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                final String uname = XxUtils.getStringKeyForValue(activity, "xinxin_account");
                final String psd = XxUtils.getStringKeyForValue(activity, "xinxin_password");
                int loginType;
                // Same type rule as startAutoLogin: 32 characters gives type 2, any other length
                // gives 1.
                if (psd.length() == 32) {
                    loginType = 2;
                } else {
                    loginType = 1;
                }
                // Unlike startAutoLogin, no phpsessid is sent. On success, the float view is
                // started with isSave always true.
                XxHttpUtils.getInstance().postBASE_URL()
                        .addDo("login")
                        .addParams("uname", uname)
                        .addParams("pwd", psd)
                        .addParams("type", "" + loginType)
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(final LoginReturn results) {
                                XxBaseInfo.gSessionObj = results;
                                Log.i("xinxin", "LoginReturn:" + results.toString());
                                LoginControl.getInstance().startFloatViewService(activity, uname, psd, true);
                            }


                            @Override
                            protected void onError(int ret, String msg) {
                                XxLoadingDialog.cancelDialogForLoading();
                                ToastUtils.toastShow(activity, msg);
                            }
                        });
            }

            @SuppressLint("NewApi")
            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                FragmentManager manager = activity.getFragmentManager();
                if (loginDialog == null) {
                    // Uses the same variant choice as login: LoginDialog_qudao only when
                    // gXinxinLogo is "1".
                    loginDialog = !"1".equals(XxBaseInfo.gXinxinLogo) ? new LoginDialog() : new LoginDialog_qudao();
                }
                if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null) {
                    manager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                }

            }
        }, XxUtils.getStringKeyForValue(activity, "xinxin_account"));
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // The loading dialog is tagged with the activity's simple class name.
        ft.add(swiAccountLoadingDialog, activity.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Posts loginInitConfig to the data URL with the session's user name, or an empty string when
     * there is no session or no name, and passes the response to callBack.
     */
    private void getConfig(CommomCallBack callBack) {
        XxHttpUtils.getInstance().postDATAS_URL()
                .addDo("loginInitConfig")
                .addParams("uname", XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getUname() != null ?
                        XxBaseInfo.gSessionObj.getUname() : "")
                .build()
                .execute(callBack);
    }


}
