/*
 * Holds a purchase-history answer: a count and an array of orders, each with its ids, item slug,
 * amount and currency. Neither class has setters or a constructor that takes values, so fields
 * keep their defaults, 0 and null, unless set by reflection.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Entity of the purchase history call: the player's unconsumed orders and their count.
 */
public class GetPurchaseResponse extends BaseModel {
    private int total;
    /**
     * getResults() returns this array itself, not a copy, so changing its elements changes this
     * response.
     */
    private Result[] results;

    public int getTotal() {
        return total;
    }

    public Result[] getResults() {
        return results;
    }

    /**
     * One order of the history.
     */
    public static class Result extends BaseModel {
        private String orderId;
        private String cpOrderId;
        private String itemSlug;
        /**
         * amount is a boxed Double and can be null, so check it before unboxing.
         */
        private Double amount;
        private String currency;

        public String getOrderId() {
            return orderId;
        }

        public String getCpOrderId() {
            return cpOrderId;
        }

        public String getItemSlug() {
            return itemSlug;
        }

        public Double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
