package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Entity of the catalog call: the app's items and their count.
 */
public class GetAllProductsResponse extends BaseModel {
    private int total;
    private Item[] results;

    public int getTotal() {
        return total;
    }

    public Item[] getResults() {
        return results;
    }
}
