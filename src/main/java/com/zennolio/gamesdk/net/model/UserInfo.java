/*
 * All three flags are ints filled by Gson; a field missing from the reply reads as 0, the same as
 * a 0 sent by the server.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of the real-name query and submission: adult 1 for an adult, 0 otherwise; realName and
 * bindPhone 1 when the user has passed real-name checks / bound a phone.
 */
public class UserInfo extends BaseData {

    private int adult;
    private int realName;
    private int bindPhone;

    public int getAdult() {
        return adult;
    }

    public int getRealName() {
        return realName;
    }

    public int getBindPhone() {
        return bindPhone;
    }
}
