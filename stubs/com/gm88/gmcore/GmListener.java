// Stand-in for the GM88 aggregator core: the listener the game sets for the SDK's result codes.
package com.gm88.gmcore;

import android.os.Message;

public interface GmListener {
    void onCallBack(Message msg);
}
