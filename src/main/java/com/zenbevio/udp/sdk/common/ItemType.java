package com.zenbevio.udp.sdk.common;

/**
 * Product kinds; name() is what ProductInfo and PurchaseInfo carry as their item type.
 */
public enum ItemType {
    inapp,
    subs
}
