/*
 * Account-and-password login form that back presses and outside touches cannot dismiss. It
 * prefills the last saved login and lets the user pick from saved logins in a drop-down. It can
 * either post a login or ask the server for a quick-registered account. Both requests show a
 * loading dialog that only their error path closes. On success the session goes to XxBaseInfo and
 * LoginControl, or to ControlCenter for a new registration.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.LoginControl;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号密码登录框：历史账号、记住密码、自动登录、一键注册
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText mAccount;
    private EditText mPassword;
    private CheckBox mSavePsd;
    private CheckBox mAutoLogin;
    private View mLogin;
    private View mRegister;
    private View mHistory;
    private List<LoginInfo> mInfos;

    @Override
    public String getLayoutId() {
        return "xinxin_login";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        mAccount = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mPassword = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        mSavePsd = (CheckBox) view.findViewById(XxUtils.addRInfo("id", "xinxin_cb_remember_pad"));
        mAutoLogin = (CheckBox) view.findViewById(XxUtils.addRInfo("id", "xinxin_cb_auto_login"));
        mLogin = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        mRegister = view.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_reg"));
        mHistory = view.findViewById(XxUtils.addRInfo("id", "xinxin_history_account"));
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mHistory.setOnClickListener(this);

        // Prefills from the saved logins. The same list later backs the history drop-down, so
        // positions in it match rows there.
        mInfos = LoginInfoUtils.getLoginInfoFormSDCard();
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(getActivity(), mInfos);
        mAccount.setText(last.getU());
        mPassword.setText(last.getP());
        // Preferences that were never stored default to remembering the password and to no
        // auto-login.
        mSavePsd.setChecked((Boolean) SPUtils.get(getActivity(), "savepsd", true));
        mAutoLogin.setChecked((Boolean) SPUtils.get(getActivity(), "isautologin", false));
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            login();
        } else if (v == mRegister) {
            registerQuick();
        } else if (v == mHistory) {
            showHistory();
        }
    }

    private void login() {
        final Activity activity = getActivity();
        final String account = mAccount.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.toastShow(activity, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toastShow(activity, "请输入密码");
            return;
        }
        // Both checkbox choices are saved before the request is sent, so they persist even if this
        // login fails.
        final boolean isSave = mSavePsd.isChecked();
        SPUtils.put(activity, "savepsd", isSave);
        SPUtils.put(activity, "isautologin", mAutoLogin.isChecked());
        XxLoadingDialog.showDialogForLoading(activity, "正在登录...", true);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", account)
                .addParams("pwd", password)
                .addParams("type", password.length() == 32 ? "2" : "1")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        // Stored globally first; AuthenticationDialog and BindingPhoneDialog read
                        // phpsessid and uid from this object.
                        XxBaseInfo.gSessionObj = results;
                        // Passes the typed account and password with the remember choice captured
                        // at click time, not a later checkbox state.
                        LoginControl.getInstance().startFloatViewService(activity, account, password, isSave);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }

    /**
     * Sends only the action, with no account data; the server's reply supplies the new name,
     * password and session id.
     */
    private void registerQuick() {
        final Activity activity = getActivity();
        XxLoadingDialog.showDialogForLoading(activity, "正在注册...", true);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("regQuick")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        // The loading dialog is not closed on this path; only onError cancels it.
                        ControlCenter.getInstance().registerSuccess(activity, results.getUname(), results.getP(), results.getSessionid(), true);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }

    private void showHistory() {
        // Names are built in mInfos order, so a tapped position indexes straight back into mInfos
        // for the matching password.
        List<String> names = new ArrayList<>();
        for (LoginInfo info : mInfos) {
            names.add(info.getU());
        }
        // A fresh popup is built on each tap; with no saved logins it shows an empty list.
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(mAccount);
        popup.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAccount.setText(mInfos.get(position).getU());
                mPassword.setText(mInfos.get(position).getP());
                popup.dismiss();
            }
        });
        popup.show();
    }
}
