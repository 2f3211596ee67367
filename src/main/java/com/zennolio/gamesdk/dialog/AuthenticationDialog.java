/*
 * Collects a real name and an ID number and posts them, with the current session id and uid, to
 * the realNameAuth action under a progress dialog. The outcome goes to the game through
 * XxConnectSDK. Cancel dismisses the dialog and reports a failure with code 0. A server error
 * toasts and reports but leaves the dialog open. Success marks the session, closes the dialog and
 * then reports the server's adult value.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.UserInfo;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CustomEditText;

/**
 * 实名认证：姓名和身份证号提交到服务器，结果经XxConnectSDK回调给游戏
 */
public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText xinxin_et_input_name;
    private CustomEditText xinxin_et_input_id;
    private Button xinxin_btn_submit;
    private Button xinxin_btn_cancel;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        xinxin_et_input_name = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_name"));
        xinxin_et_input_id = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_id"));
        xinxin_btn_submit = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
        xinxin_btn_cancel = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == xinxin_btn_cancel) {
            dismiss();
            XxConnectSDK.getInstance().setAuthenticationFail(0, "取消实名认证");
        } else if (view == xinxin_btn_submit) {
            // Trimmed, so a field holding only spaces counts as empty and is rejected below.
            String name = xinxin_et_input_name.getText().toString().trim();
            String idNumber = xinxin_et_input_id.getText().toString().trim();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                ToastUtils.toastShow(getActivity(), "请输入真实姓名和身份证号");
                return;
            }
            submit(name, idNumber);
        }
    }

    private void submit(String name, String idNumber) {
        // Taken once so both callbacks keep this Activity, even if the fragment is detached by the
        // time the response arrives.
        final Activity activity = getActivity();
        // With no session the id and uid go out as empty strings, and the request is still sent.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("realNameAuth")
                .addParams("phpsessid", XxBaseInfo.gSessionObj != null ? XxBaseInfo.gSessionObj.getSessionid() : "")
                .addParams("uid", XxBaseInfo.gSessionObj != null ? XxBaseInfo.gSessionObj.getUid() : "")
                .addParams("realname", name)
                .addParams("idcard", idNumber)
                .isShowprogressDia(true, activity)
                .build()
                .execute(new Callback<UserInfo>(UserInfo.class) {
                    @Override
                    protected void onNext(UserInfo t) {
                        //已实名，支付不再弹实名提示
                        XxBaseInfo.gSessionObj.setFcm("1");
                        // The state-loss variant still closes the dialog if the response lands
                        // after the Activity saved its state, where dismiss() would throw.
                        dismissAllowingStateLoss();
                        ToastUtils.toastShow(activity, t.getMsg());
                        XxConnectSDK.getInstance().setAuthenticationSucc(t.getAdult(), t.getMsg());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(activity, msg);
                        // The dialog stays open on error, so the user can fix the input and submit
                        // again.
                        XxConnectSDK.getInstance().setAuthenticationFail(ret, msg);
                    }
                });
    }
}
