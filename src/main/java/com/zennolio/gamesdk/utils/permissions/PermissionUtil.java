/*
 * Keeps the fixed list of permissions the game needs and checks it through SoulPermission, either
 * to learn whether any is missing or to build the dialog text naming the missing ones.
 */
package com.zennolio.gamesdk.utils.permissions;

import android.Manifest;

import com.zennolio.gamesdk.utils.permissions.bean.Permission;

/**
 * The permissions the SDK needs to run.
 */
public class PermissionUtil {

    public static String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean checkNeedPermission() {
        for (String perm : perms) {
            if (!SoulPermission.getInstance().isGranted(perm)) {
                return true;
            }
        }
        return false;
    }

    /** Lists the needed permissions that are not granted, for the missing-permission dialog. */
    public static String getPermissionDes() {
        StringBuilder des = new StringBuilder("游戏运行需要以下权限，请在设置中开启：");
        for (String perm : perms) {
            if (!SoulPermission.getInstance().isGranted(perm)) {
                // Only getPermissionNameDesc is used here, so the two false flags have no effect
                // on the text.
                des.append("\n").append(new Permission(perm, false, false).getPermissionNameDesc());
            }
        }
        return des.toString();
    }
}
