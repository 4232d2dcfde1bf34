package com.zenbevio.udp.sdk;

/**
 * The game's callback: one method per store action, called on the main thread.
 */
public interface IStoreCallback {
    void onInitFinished(int resultCode, String message, String userId, String sessionId);

    void onPurchaseFinished(int resultCode, PurchaseInfo purchaseInfo, String message);

    void onPurchaseConsumeFinished(int resultCode, PurchaseInfo purchaseInfo, String message);

    void onQueryInventoryFinished(int resultCode, InventoryInfo inventoryInfo, String message);
}
