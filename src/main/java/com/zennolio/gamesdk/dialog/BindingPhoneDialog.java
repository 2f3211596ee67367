/*
 * Binds a phone number to the logged-in account in two requests that share one form builder. The
 * get-code button sends sendPhoneCode with the phone, and submit sends bindPhone with the phone
 * and the SMS code. Both requests carry the session id and uid and show a progress dialog. Only
 * cancel and the bind outcome reach the game through XxConnectSDK.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.PostFormBuilder;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CustomEditText;

/**
 * 绑定手机：获取短信验证码，验证码和手机号提交到服务器，结果经XxConnectSDK回调给游戏
 */
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText xinxin_et_input_phone;
    private CustomEditText xinxin_et_input_code;
    private Button xinxin_btn_get_code;
    private Button xinxin_btn_submit;
    private Button xinxin_btn_cancel;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_bindingphone";
    }

    @Override
    public void initView(View view) {
        xinxin_et_input_phone = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_phone"));
        xinxin_et_input_code = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        xinxin_btn_get_code = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);
        xinxin_btn_submit = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
        xinxin_btn_cancel = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Captured up front so the network callbacks toast into the same Activity.
        final Activity activity = getActivity();
        // Read for every click, including cancel, because both network branches need it.
        String phone = xinxin_et_input_phone.getText().toString().trim();
        if (view == xinxin_btn_cancel) {
            dismiss();
            // Cancel always reports failure with code 0.
            XxConnectSDK.getInstance().setBindPhoneFail(0, "取消绑定手机");
        } else if (view == xinxin_btn_get_code) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(activity, "请输入手机号");
                return;
            }
            // Only toasts the server message; the game is not told about code requests, and the
            // dialog stays open.
            post("sendPhoneCode", phone).build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData t) {
                    ToastUtils.toastShow(activity, t.getMsg());
                }

                @Override
                protected void onError(int ret, String msg) {
                    ToastUtils.toastShow(activity, msg);
                }
            });
        } else if (view == xinxin_btn_submit) {
            String code = xinxin_et_input_code.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(activity, "请输入手机号和验证码");
                return;
            }
            // Same base form as the code request, plus the entered code.
            post("bindPhone", phone).addParams("code", code).build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData t) {
                    dismissAllowingStateLoss();
                    ToastUtils.toastShow(activity, t.getMsg());
                    // The response's own ret is passed to the game as the success code.
                    XxConnectSDK.getInstance().setBindPhoneSucc(t.getRet(), t.getMsg());
                }

                @Override
                protected void onError(int ret, String msg) {
                    ToastUtils.toastShow(activity, msg);
                    // Failure leaves the dialog open for another attempt while still reporting it
                    // to the game.
                    XxConnectSDK.getInstance().setBindPhoneFail(ret, msg);
                }
            });
        }
    }

    /**
     * Returns the builder before build() so callers can add more params, as the submit branch does
     * with code. An absent session sends an empty id and uid.
     */
    private PostFormBuilder post(String doValue, String phone) {
        return XxHttpUtils.getInstance().postBASE_URL()
                .addDo(doValue)
                .addParams("phpsessid", XxBaseInfo.gSessionObj != null ? XxBaseInfo.gSessionObj.getSessionid() : "")
                .addParams("uid", XxBaseInfo.gSessionObj != null ? XxBaseInfo.gSessionObj.getUid() : "")
                .addParams("phone", phone)
                .isShowprogressDia(true, getActivity());
    }
}
