/*
 * Receives YSDKApi user, pay, wakeup and crash notifications and turns them into Tsdk calls and
 * XXSDK result codes. Non-null login results are always saved on the Tsdk singleton but are acted
 * on only while isInvokeLogin is true. There, flag 0 logs in through letUserLogin and the listed
 * failure flags report code 5. A completed payment makes Tsdk.chargeWhenPaySuccess confirm with
 * the server, and wakeup flag 3303 asks the user which account to keep.
 */
package com.a.b.c.b;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zennolio.game.sdk.XXSDK;

public class YSDKCallback implements UserListener, BuglyListener, PayListener {

    public YSDKCallback() {
        Log.i("GameSdk", "YSDKCallback");
    }


    //  这个块属于登陆回调
    @Override
    public void OnLoginNotify(UserLoginRet ret) {

        if(ret == null) {
            Log.e("GameSdk", "ret: is null");
            return ;
        }

        Log.e("GameSdk", "login notify:" + ret.flag);
        Log.e("GameSdk", "OnLoginNotify ret is :" + ret.toString());
        Log.e("GameSdk", "state is :" + Tsdk.getInstance().state.ordinal());
        Tsdk.getInstance().setUserLoginRet(ret);

        // The result is stored first, so a later Tsdk.login can auto-login from it even when this
        // notification arrives outside a login request.
        if(!Tsdk.getInstance().isInvokeLogin()){
            Log.e("GameSdk", "hasn't invoke ysdk.loign() , so return");
            return ;
        }

        // Success returns early. Every other flag, listed or not, reaches YSDKApi.logout below,
        // but only the listed ones report code 5. Example: flag 1004 shows a toast, reports
        // "1004;" plus the message, then logs out.
        switch (ret.flag) {
            case 0:  //登录成功
                Log.e("GameSdk", "登陆成功, 读取各种票据 ret : " + ret.toString());
                Tsdk.getInstance().letUserLogin(ret);
                return;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 3100:
            case 3101:
                Log.e("GameSdk", "登录失败ret;;;;;flag==" + ret.flag);
                if(1004 == ret.flag){
                    Toast.makeText(XXSDK.getInstance().getContext(),
                            "尚未安装QQ", Toast.LENGTH_LONG).show();
                }

                XXSDK.getInstance().onResult(5, ret.flag + ";" + ret.msg);  // 登陆回调
                break;
        }

        // 登录未成功时清除登录态
        YSDKApi.logout();
    }

    //   这个块属于支付回调
    @Override
    public void OnPayNotify(PayRet ret) {
        if(ret == null) {
            Log.e("GameSdk", "ret is null");
            return ;
        }

        Log.i("GameSdk", "ret.payState = " + ret.payState + "ret.ret =" +ret.ret+ "ret.RET_SUCC =0ret.PAYSTATE_PAYERROR =2");

        // With ret.ret 0, payState 0 leads to a server charge request, payState 2 reports code 11,
        // and other states report nothing.
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                    // 支付完成后， 再向服务器请求一次确认
                    Log.e("GameSdk", "pay success. now to req charge to u8server");

                    Tsdk.getInstance().chargeWhenPaySuccess();
                    break;
                case 2:
                    XXSDK.getInstance().onResult(11, "pay failed:" + ret.msg);
                    break;

            }
        } else {
            // With a non-zero ret, flag 3100 reports logout code 8, 4001 is ignored, and every
            // other flag reports code 11 with the full result text.
            switch (ret.flag) {
                case 3100:
                    XXSDK.getInstance().onResult(8, "logout success");
                    break;

                case 4002:
                    XXSDK.getInstance().onResult(11, "支付失败，参数错误" + ret.toString());
                    break;
                case 4001:
                    break;
                default:
                    XXSDK.getInstance().onResult(11, "支付异常" + ret.toString());
                    break;
            }


        }
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.i("GameSdk", "OnWakeupNotify ret = " + ret.flag);

        // Flags 0 and 3302 keep the session, 3303 lets the user choose an account, and every other
        // flag, 3301 included, logs out.
        switch (ret.flag) {
            case 0:
            case 3302:
                break;
            case 3301:
                YSDKApi.logout();
                break;
            case 3303:
                showDiffLogin();
                break;
            default:
                YSDKApi.logout();
                break;
        }
    }

    /**
     * The local-account button calls switchUser(false) and the woken-account button calls
     * switchUser(true); when switchUser returns false, code 8 tells the game the user is logged
     * out.
     */
    public void showDiffLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(XXSDK.getInstance().getContext());
        builder.setTitle("异账号提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(XXSDK.getInstance().getContext(), "选择使用本地账号", Toast.LENGTH_LONG).show();
                if(!YSDKApi.switchUser(false)){
                    XXSDK.getInstance().onResult(8, "logout success");
                }
            }
        });
        builder.setNeutralButton("拉起账号",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(XXSDK.getInstance().getContext(), "选择使用拉起账号", Toast.LENGTH_LONG).show();
                if(!YSDKApi.switchUser(true)){
                    XXSDK.getInstance().onResult(8, "logout success");
                }
            }
        });
        builder.show();
    }

}
