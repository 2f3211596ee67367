/*
 * Immutable pair set once in the constructor; both fields are public and final, and either may be
 * null.
 */
package com.zennolio.gamesdk.net.model;

/**
 * A channel event for the game: the channel it comes from and its message.
 */
public class ExtensionBean {
    public final String channelId;
    public final String message;

    public ExtensionBean(String channelId, String message) {
        this.channelId = channelId;
        this.message = message;
    }
}
