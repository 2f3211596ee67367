package com.zennolio.gamesdk.net.http;

/**
 * Returned by XxHttpUtils.get(); no request is built from it.
 */
public class GetBuilder {
}
