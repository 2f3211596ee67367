// Stand-in for the GM88 aggregator core: what a channel plug-in's pay class implements.
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKPayInfoBean;

public interface ISDKPay {
    void pay(SDKPayInfoBean payInfo);
}
