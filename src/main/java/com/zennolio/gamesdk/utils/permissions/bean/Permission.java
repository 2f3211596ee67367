/*
 * Value describing one permission after a check: its name, whether it was granted and whether a
 * rationale may be shown. It also supplies the display label used in the missing-permission text.
 */
package com.zennolio.gamesdk.utils.permissions.bean;

import android.Manifest;

public class Permission {

    private final String permissionName;
    private final boolean granted;
    private final boolean shouldRationale;

    public Permission(String permissionName, boolean granted, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.granted = granted;
        this.shouldRationale = shouldRationale;
    }

    /** True when the player refused but may still be asked again (not "don't ask again"). */
    public boolean shouldRationale() {
        return shouldRationale;
    }

    public String getPermissionNameDesc() {
        // Both storage permissions share one label; any other name is shown as the raw permission
        // string.
        switch (permissionName) {
            case Manifest.permission.READ_PHONE_STATE:
                return "读取手机状态";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "存储";
            default:
                return permissionName;
        }
    }

    @Override
    public String toString() {
        // The rationale flag is left out of this text.
        return permissionName + (granted ? " granted" : " refused");
    }
}
