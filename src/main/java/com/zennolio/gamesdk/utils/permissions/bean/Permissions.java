/*
 * Wraps the varargs given to build and returns that same array from getPermissionsString, for
 * SoulPermission to check.
 */
package com.zennolio.gamesdk.utils.permissions.bean;

public class Permissions {

    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names);
    }

    public String[] getPermissionsString() {
        return names;
    }
}
