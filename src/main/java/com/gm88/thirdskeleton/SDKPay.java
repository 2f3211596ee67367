/*
 * Runs a purchase in two steps. pay first checks the login state; getOrderID then posts an
 * order.create request, built from the user's token, the price, role, zone and game id, to the
 * configured API URL. When the response holds an order_id other than "0", startPay builds
 * XXPayParams with that id in the extension field and calls XxAPI.pay. An order_id of "0" opens
 * the response message in WebViewActivity, or reports code 401 if there is no message. Any parse
 * error also reports 401.
 */
package com.gm88.thirdskeleton;

import android.text.TextUtils;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.core.ISDKPay;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.XxAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付方法
 */
public class SDKPay implements ISDKPay {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SDKPay mInstance = null;

    private static final String TAG = SDKPay.class.toString();

    private static final String URL_PAY_CALLBACK = "/gss/payment/callback";

    private String mOrderId = "";

    private SDKPay(){

    }

    protected static SDKPay getInstance(){
        if (mInstance == null){
            mInstance = new SDKPay();
        }
        return mInstance;
    }

    /**
     * 向服务器请求创建订单，拿到订单号后拉起支付
     */
    private void getOrderID(final SDKPayInfoBean payInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "order.create");
        params.put("union_code", "tanwan");
        // The token comes from SDKUser's stored user info, and coins is the product price string
        // as given.
        params.put("token", SDKUser.getInstance().getUserInfo().getToken());
        params.put("coins", payInfo.getProductPrice());
        params.put("game_id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
        params.put("serverid", payInfo.getZoneId());
        params.put("roleid", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        params.put("item_name", payInfo.getProductName());
        params.put("developerinfo", payInfo.getGameReceipts());
        UCommUtil.testMapInfo(params);

        // The request is posted asynchronously, so getOrderID returns before any order exists; the
        // rest of the flow runs in OnResponse.
        final String url = SDKConfigManager.getInstance(SDKCentral.getActivity()).getApiUrl();
        SDKLog.d(TAG, url);

        HttpInvoker http = new HttpInvoker();
        http.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String result) {
                try {
                    SDKLog.d(TAG, "get order info:" + result);
                    JSONObject data = new JSONObject(result);
                    // getString throws when order_id is absent, which lands in the catch below as
                    // 401. For example, {"order_id":"A1"} starts payment with "A1", while
                    // {"order_id":"0"} with no message reports 401.
                    String orderId = data.getString("order_id");
                    if (!orderId.equals("0")) {
                        startPay(orderId, payInfo);
                    } else {
                        String message = "";
                        String orderIdValue = "";
                        if (data.has("message")) {
                            message = data.getString("message");
                        }
                        if (data.has("order_id")){
                            orderIdValue = data.getString("order_id");
                        }
                        // A non-empty message goes to WebViewActivity.startH5 instead of to the
                        // listener, so the game gets no callback in that case.
                        if (!TextUtils.isEmpty(message)) {
                            WebViewActivity.startH5(SDKCentral.getActivity(), message);
                        } else {
                            SDKLog.w(TAG, "orderid :" + orderIdValue + "    message is null:" + message);
                            SDKCentral.makeCallBack(
                                    401,
                                    "pay failed, order_id is " + orderIdValue + "   and message is null:" + message
                            );
                        }
                    }
                } catch (Exception ex) {
                    // This also catches failures thrown inside startPay, so they are reported as
                    // code 401 too.
                    SDKLog.e(TAG, "get orderId error", ex);
                    SDKCentral.makeCallBack(401, "get orderId error");
                }
            }
        });
    }

    /**
     * The buy count of 1, coin number of 100 and role level of 1 are fixed values. The price is
     * parsed as a float, so "6" becomes 6.0f and a non-numeric price throws NumberFormatException.
     */
    private void startPay(String orderId, SDKPayInfoBean payInfo ){
        XXPayParams params = new XXPayParams();
        params.setBuyNum(1);//购买数量
        params.setCoinNum(100);//道具总金额数
        // The server order id travels in the extension field.
        params.setExtension(orderId);//扩展字段，传入订单号
        params.setPrice(Float.parseFloat(payInfo.getProductPrice()));//价格
        params.setProductId(payInfo.getProductId());//道具id
        params.setProductName("灵玉");//道具名称
        params.setProductDesc(payInfo.getProductName());//道具描述
        params.setRoleId(payInfo.getRoleId());//角色id
        params.setRoleLevel(1);//角色等级
        params.setRoleName(payInfo.getRoleName());//角色名
        params.setServerId(payInfo.getZoneId());
        params.setServerName(payInfo.getZoneName());//区服名称
        params.setVip("");//vip 等级
        XxAPI.getInstance().pay(SDKCentral.getActivity(), params);
    }

    /**
     * 支付
     */
    @Override
    public void pay(SDKPayInfoBean payInfo) {
        // When no user is logged in, a toast is shown and the call returns without any listener
        // callback.
        if(!SDKUser.getInstance().isLogin()){
            ToastHelper.toast(SDKCentral.getActivity(),"请先登录");
            SDKLog.w(TAG, "user is not login ...");
            return;
        }
        SDKLog.d(TAG, "do pay");
        //获取服务器订单号
        getOrderID(payInfo);
    }

}
