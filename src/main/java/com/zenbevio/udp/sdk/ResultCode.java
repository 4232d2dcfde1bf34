/*
 * The codes are grouped by action in hundreds: 1xx init, 2xx purchase, 3xx inventory and 4xx
 * consume, and the first code of each group is its success.
 */
package com.zenbevio.udp.sdk;

/**
 * Result codes the game receives; each value is distinct.
 */
public class ResultCode {
    public static final int SDK_INIT_SUCCESS = 100;
    public static final int SDK_INIT_ERROR = 101;
    public static final int SDK_PURCHASE_SUCCESS = 200;
    public static final int SDK_PURCHASE_FAILED = 201;
    public static final int SDK_PURCHASE_CANCEL = 202;
    /**
     * ChannelHandler runs the order check only for SDK_PURCHASE_SUCCESS; this code and the other
     * purchase codes go to the game unchanged.
     */
    public static final int SDK_PURCHASE_REPEAT = 203;
    public static final int SDK_QUERY_INVENTORY_SUCCESS = 300;
    public static final int SDK_QUERY_INVENTORY_FAILED = 301;
    public static final int SDK_CONSUME_PURCHASE_SUCCESS = 400;
    public static final int SDK_CONSUME_PURCHASE_FAILED = 401;
}
