package com.zennolio.gamesdk.net.model;

/**
 * Reply of the account server to a verified channel login.
 */
public class ExtLoginResult extends BaseData {
}
