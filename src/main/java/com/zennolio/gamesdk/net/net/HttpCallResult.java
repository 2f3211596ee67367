package com.zennolio.gamesdk.net.net;

/**
 * Result type of a background request task.
 */
public class HttpCallResult {
}
