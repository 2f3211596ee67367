/*
 * Gson model with a nested object: the token sits one level down, so getData() is null when the
 * reply has no data object and the token cannot be read.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of a WeChat app order: oi is the trade number, data.token_id the pay token.
 */
public class WftOrderBean extends BaseData {

    private String oi;
    private DataBean data;

    public String getOi() {
        return oi;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token_id;

        public String getToken_id() {
            return token_id;
        }
    }
}
