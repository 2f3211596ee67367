/*
 * Models the order reply as a BaseData whose nested result holds the order fields.
 */
package com.zennolio.game.sdk.order;

import com.zennolio.gamesdk.net.model.BaseData;

/**
 * Reply of the order request (op=get_oi).
 */
public class Order extends BaseData {

    private OrderResult data;

    public OrderResult getData() {
        return data;
    }

    public static class OrderResult {
        /**
         * These fields have no setters, so only reflection-based parsing fills them; each stays
         * null when its key is absent.
         */
        private String oi;
        private String extension;
        private String ntfUrl;
        private String discount;

        public String getOi() {
            return oi;
        }

        public String getExtension() {
            return extension;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }

        public String getDiscount() {
            return discount;
        }
    }
}
