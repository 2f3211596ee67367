package com.zennolio.game.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class XXEncryptUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes of str. */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
