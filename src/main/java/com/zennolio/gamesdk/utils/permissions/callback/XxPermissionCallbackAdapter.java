/*
 * Empty implementation, so callers can subclass it and override hasPermission only when they need
 * it.
 */
package com.zennolio.gamesdk.utils.permissions.callback;

public class XxPermissionCallbackAdapter implements XxPermissionCallback {

    @Override
    public void hasPermission() {
    }
}
