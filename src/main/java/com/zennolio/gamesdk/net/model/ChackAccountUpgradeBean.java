/*
 * A missing state field reads as 0, so only an explicit 1 marks an upgrade.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of the account upgrade query: state 1 when the account can be upgraded.
 */
public class ChackAccountUpgradeBean extends BaseData {

    private int state;

    public int getState() {
        return state;
    }
}
