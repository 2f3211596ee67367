// Stand-in for the GM88 aggregator core: builds the purchase bean from the game's map or JSON.
package com.gm88.gmcore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKUtil {

    public static SDKPayInfoBean buildSDKPayInfoBean(Map<String, String> map) {
        SDKPayInfoBean bean = new SDKPayInfoBean();
        bean.productId = map.get("productId");
        bean.productName = map.get("productName");
        bean.productPrice = map.get("productPrice");
        bean.roleId = map.get("roleId");
        bean.roleName = map.get("roleName");
        bean.zoneId = map.get("zoneId");
        bean.zoneName = map.get("zoneName");
        bean.gameReceipts = map.get("gameReceipts");
        return bean;
    }

    public static SDKPayInfoBean buildSDKPayInfoBean(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("pay info is not JSON: " + json, e);
        }
        return buildSDKPayInfoBean(map);
    }
}
