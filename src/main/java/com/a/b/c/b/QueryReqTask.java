/*
 * Asks a game server for the player's stored balance off the main thread, then decides how much to
 * charge through YSDKApi.recharge. doInBackground builds a signed GET request (reqCharge, then
 * generateSign) from login credentials held in fields. onPostExecute parses the JSON reply and
 * does one of three things: offers a dialog to spend the balance, goes straight to recharge, or
 * shows a token-expired dialog. Every field is set once in the constructor and read later by these
 * callbacks and by payInternal, so all values must be supplied before execute.
 */
package com.a.b.c.b;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.utils.XXEncryptUtils;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.game.sdk.utils.XXResourceHelper;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryReqTask extends AsyncTask<String, Void, String> {
    private boolean showTip;
    private String serverID;
    private String payUrl;
    /**
     * Request-type codes compared with args[0] to choose between queryUrl and payUrl; they come in
     * through the constructor rather than being constants here.
     */
    private int REQ_TYPE_CHARGE;
    private int REQ_TYPE_QUERY;
    private String queryUrl;
    private String openId;
    private String openKey;
    private String pf;
    private String pfkey;
    private String token;
    private String assesstoken;
    /**
     * Coins per price unit: money / ratio converts the server balance into price units, and
     * payData.getPrice() * ratio converts a price back into coins.
     */
    private int ratio;
    private XXPayParams payData;
    private boolean multiServers;
    /**
     * Passed to recharge negated, as isCanChange.
     */
    private boolean fixedPay;
    /**
     * Name of a drawable whose bitmap is sent to recharge as PNG bytes.
     */
    private String coinIconName;

    public QueryReqTask(boolean _showTip, String _serverID, String _payUrl,
                        int REQ_TYPE_CHARGE, int REQ_TYPE_QUERY,
                        String _queryUrl, String _openId, String _openKey, String _pf,
                        String _pfkey, String _token, String _assesstoken,
                        int _ratio, XXPayParams _payData, boolean _multiServers,
                        boolean _fixedPay, String _coinIconName) {
        super();
        showTip = _showTip;
        serverID = _serverID;
        payUrl = _payUrl;
        this.REQ_TYPE_CHARGE = REQ_TYPE_CHARGE;
        this.REQ_TYPE_QUERY = REQ_TYPE_QUERY;
        queryUrl = _queryUrl;
        openId = _openId;
        openKey = _openKey;
        pf = _pf;
        pfkey = _pfkey;
        token = _token;
        assesstoken = _assesstoken;
        ratio = _ratio;
        payData = _payData;
        multiServers = _multiServers;
        fixedPay = _fixedPay;
        coinIconName = _coinIconName;

        Log.i("gamesdk", "showTip : " + _showTip);
        Log.i("gamesdk", "serverID : " + _serverID);
        Log.i("gamesdk", "payUrl : " + _payUrl);
        Log.i("gamesdk", "REQ_TYPE_CHARGE : " + REQ_TYPE_CHARGE);
        Log.i("gamesdk", "REQ_TYPE_QUERY : " + REQ_TYPE_QUERY);
        Log.i("gamesdk", "queryUrl : " + queryUrl);
        Log.i("gamesdk", "openId : " + openId);
        // Credential fields are logged only as "null" or "***", never their values.
        Log.i("gamesdk", "openKey : " + (openKey == null ? "null" : "***"));
        Log.i("gamesdk", "pf : " + pf);
        Log.i("gamesdk", "pfkey : " + (pfkey == null ? "null" : "***"));
        Log.i("gamesdk", "token : " + (token == null ? "null" : "***"));
        Log.i("gamesdk", "assesstoken : " + (assesstoken == null ? "null" : "***"));
        Log.i("gamesdk", "ratio : " + ratio);
        Log.i("gamesdk", "payData : " + payData);
        Log.i("gamesdk", "multiServers : " + multiServers);
        Log.i("gamesdk", "fixedPay : " + fixedPay);
        Log.i("gamesdk", "coinIconName : " + coinIconName);
    }

    @Override
    protected void onPreExecute() {
        // The loading dialog appears only when showTip is set, but onPostExecute cancels it
        // unconditionally.
        if (showTip) {
            XXSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    XxLoadingDialog.showDialogForLoading(XXSDK.getInstance()
                                    .getContext(),
                            "正在查询余额，请稍后...",
                            true);
                }
            });
        }
    }

    @Override
    protected String doInBackground(String... args) {
        // Expects exactly this order: request type as a decimal string, order id, zone id. A
        // non-numeric type throws NumberFormatException, and fewer than three args throws
        // ArrayIndexOutOfBoundsException.
        String opType = args[0];
        String orderID = args[1];
        String zoneID = args[2];
        // args[2] becomes reqCharge's serverID parameter, which is what is sent as zoneid.
        return reqCharge(Integer.valueOf(opType), orderID, zoneID, payUrl, REQ_TYPE_CHARGE, REQ_TYPE_QUERY, queryUrl, openId, openKey, pf, pfkey, token, assesstoken);
    }

    @Override
    protected void onPostExecute(final String result) {
        // Cancelling before parsing makes the loading dialog go away on every outcome, including a
        // JSON failure.
        XXSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                XxLoadingDialog.cancelDialogForLoading();
            }
        });
        try {
            JSONObject json = new JSONObject(result);
            // Only state 1 counts as a successful query; any other state is treated as an expired
            // token.
            if (json.getInt("state") == 1) {
                final int money = json.getInt("money");
                Log.d("gamesdk", "the left money is " + money
                        + "the ratio is " + ratio);
                // Without showTip, or with no balance, the full price is charged through
                // payInternal(0).
                if (showTip && money > 0) {
                    // Integer division drops the remainder: money 155 with ratio 10 gives 15.
                    final int leftRmby = money / ratio;
                    // With ratio 10 and money 150 (15 in price units), a price of 12 lands in this
                    // branch and offers to pay from the balance alone. A price of 20 goes to the
                    // else branch instead.
                    if (leftRmby >= payData.getPrice()) {
                        XXSDK.getInstance().runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(XXSDK
                                        .getInstance().getContext());
                                builder.setTitle("购买确认");
                                builder.setMessage("您当前拥有" + leftRmby
                                        + "元余额，是否使用余额支付？");
                                builder.setCancelable(true);
                                builder.setPositiveButton("确  定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {
                                                // Paying from the balance skips YSDK recharge and
                                                // sends a charge request through a Tsdk PayReqTask.
                                                chargeWhenPaySuccess();
                                            }
                                        });
                                builder.setNeutralButton("取  消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {
                                                // Declining charges the full price and leaves the
                                                // balance untouched.
                                                payInternal(0);
                                            }
                                        });
                                builder.show();
                            }
                        });
                    } else {
                        XXSDK.getInstance().runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(XXSDK
                                        .getInstance().getContext());
                                builder.setTitle("购买确认");
                                builder.setMessage("您当前拥有" + leftRmby
                                        + "元余额，是否使用这部分余额？");
                                builder.setCancelable(true);
                                builder.setPositiveButton("确  定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {
                                                // Passes the coin amount money, not leftRmby,
                                                // because payInternal subtracts it from price *
                                                // ratio. With price 20, ratio 10 and money 150, the
                                                // recharge is for 50.
                                                payInternal(money);
                                            }
                                        });
                                builder.setNeutralButton("取  消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int whichButton) {
                                                payInternal(0);
                                            }
                                        });
                                builder.show();
                            }
                        });
                    }
                } else {
                    Log.d("gamesdk", "the query result is " + result);
                    payInternal(0);
                }
            } else {
                initErrorVerify();
            }
        } catch (JSONException e) {
            // A reply that isn't valid JSON is reported through XXSDK.onResult with the exception
            // message, and no recharge happens.
            XXSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog saying the token has expired. The first listener only
     * dismisses it; the second calls Tsdk logout first, so the player must log in again before
     * paying.
     */
    private void initErrorVerify() {
        final XxCommomDialog xxCommomDialog = new XxCommomDialog();
        xxCommomDialog.setConfig("温馨提示", "亲爱的玩家，您好！token已经失效,请重新登录后再进行充值.",
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    xxCommomDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tsdk.getInstance().logout();
                                try {
                                    xxCommomDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        xxCommomDialog.setCancelable(false);
        FragmentTransaction ft = XXSDK.getInstance().getContext().getFragmentManager().beginTransaction();
        ft.add(xxCommomDialog, "showVerifyDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw IllegalStateException. The trade-off is that the dialog
        // may not survive a state restore.
        ft.commitAllowingStateLoss();
    }

    private String reqCharge(int reqType, String orderID, String serverID,
                             String payUrl, int REQ_TYPE_CHARGE, int REQ_TYPE_QUERY,
                             String queryUrl, String openId, String openKey, String pf,
                             String pfKey, String payToken, String accessToken) {
        // A missing URL for the requested type returns null without any network call. A reqType
        // matching neither code falls through and uses payUrl.
        if (reqType == REQ_TYPE_CHARGE && TextUtils.isEmpty(payUrl)) {
            Log.d("gamesdk", "the pay url is not config");
            return null;
        } else if (reqType == REQ_TYPE_QUERY && TextUtils.isEmpty(queryUrl)) {
            Log.e("gamesdk", "the query url is not config");
            return null;
        }
        ePlatform p = getPlatform();
        // accountType is 1 only for a WX login record; QQ, None and anything else send 0.
        int accountType = 0;
        if (p == ePlatform.WX) {
            accountType = 1;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderID);
        params.put("channelID", XxBaseInfo.gChannelId);
        params.put("userID", "" + XXSDK.getInstance().getUser().getUserID());
        params.put("accountType", "" + accountType);
        params.put("openID", openId);
        params.put("openKey", openKey);
        params.put("pf", pf);
        params.put("pfkey", pfKey);
        params.put("zoneid", serverID);
        params.put("paytoken", payToken);
        params.put("accesstoken", accessToken);
        // The sign must be computed after every other parameter is added. generateSign reads the
        // keys at call time, so "sign" is not part of its own input.
        params.put("sign", generateSign(params));
        String url;
        if (reqType == REQ_TYPE_QUERY) {
            url = queryUrl;
        } else {
            url = payUrl;
        }
        // The raw response string is returned unchanged and becomes onPostExecute's result.
        String response = XXHttpUtils.httpGet(url, params);
        Log.d("gamesdk", "the pay req to gameserver response : " + response);
        return response;
    }

    /**
     * A flag of 0 means YSDK returned a usable login record. Any other flag yields None, so the
     * request goes out with accountType 0.
     */
    private ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.flag == 0 ? ePlatform.getEnum(ret.platform)
                : ePlatform.None;
    }

    /**
     * leftMoney is in coins and is deducted from the price; 0 charges the full price.
     */
    public void payInternal(final int leftMoney) {
        Log.d("gamesdk", "payInternal Start");
        XXSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                String zoneID = "1"; // 支付的区服id，如果不需要传1
                if (multiServers) {
                    zoneID = payData.getServerId();
                }
                // The result is the coins still to be paid: price 20, ratio 10 and leftMoney 150
                // give 50. The int cast truncates any fractional product toward zero.
                int savedValue = (int) (payData.getPrice() * ratio - leftMoney);
                boolean isCanChange = !fixedPay;
                // The drawable is looked up by its "R.drawable." name and re-encoded as PNG. PNG
                // is lossless, so the quality argument 100 has no effect.
                int resID = XXResourceHelper.getIdentifier(XXSDK.getInstance().getContext(),
                        "R.drawable." + coinIconName);
                Bitmap bmp = BitmapFactory.decodeResource(XXSDK.getInstance().
                        getContext().getResources(), resID);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] resData = baos.toByteArray();

                Log.i("gamesdk", "now ysdkpay is begin");
                Log.i("gamesdk", "zoneID : " + zoneID);
                Log.i("gamesdk", "savedValue : " + savedValue);
                Log.i("gamesdk", "isCanChange : " + isCanChange);
                Log.i("gamesdk", "resData : " + resData);
                Log.i("gamesdk", "payData.getOrderID() : " + payData.getOrderID());
                // The outcome of the recharge is delivered to the new YSDKCallback, not to this
                // task.
                YSDKApi.recharge(zoneID, savedValue + "",
                        // 是否支持换区，true：可以换区，false：不能换区
                        isCanChange, resData, payData.getOrderID(), new YSDKCallback());
            }
        });
    }

    /**
     * Uses the same zone rule as payInternal: the server id when multiServers is set, otherwise
     * "1". A null payData is only logged.
     */
    public void chargeWhenPaySuccess() {
        if (payData == null) {
            Log.e("gamesdk", "the payData is null");
        } else {
            // The Tsdk.getInstance().new syntax is required because PayReqTask is an inner class
            // that needs an enclosing Tsdk instance.
            Tsdk.PayReqTask payReqTask = Tsdk.getInstance().new PayReqTask(true);
            payReqTask.execute(new String[]{REQ_TYPE_CHARGE + "",
                    payData.getOrderID(), multiServers ? payData.getServerId() : "1"});
        }
    }

    /**
     * Sorts the keys lexicographically and joins them as key=value with no separator, writing null
     * values as empty. It then appends the app key and returns the lowercase MD5. For example,
     * {b=2, a=null} signs "a=b=2" followed by the app key.
     */
    private static String generateSign(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key) == null ? "" : params.get(key).toString();
            if (value != null) {
                content.append(key + "=" + value);
            } else {
                content.append(key + "=");
            }
        }
        String signData = content.toString();
        return XXEncryptUtils.md5(signData + XXSDK.getInstance().getAppKey()).toLowerCase(Locale.getDefault());
    }
}
