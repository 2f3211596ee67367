/*
 * Exposes the shared MD5 helper as one static call for SDK code.
 */
package com.zennolio.game.sdk.utils;

import com.zennolio.gamesdk.net.utilss.MD5;

public class XXEncryptUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes of str. */
    public static String md5(String str) {
        return MD5.getMD5String(str);
    }
}
