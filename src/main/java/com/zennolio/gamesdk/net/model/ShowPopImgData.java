/*
 * A missing show field reads as 0, so only an explicit 1 leads to showing url.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of the notice query: show 1 when the notice page at url is to be shown.
 */
public class ShowPopImgData extends BaseData {

    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
