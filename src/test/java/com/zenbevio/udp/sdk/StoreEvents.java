package com.zenbevio.udp.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Test helper: the game's callback, recording each call. next() runs the main looper until a call
 * arrives, as the engine's main thread would.
 */
public class StoreEvents implements IStoreCallback {
    /** One callback call: which, its result code, and what came with it. */
    public static class Event {
        public final String action;
        public final int code;
        public final String message;
        public final String userId;
        public final String sessionId;
        public final PurchaseInfo purchase;
        public final InventoryInfo inventory;

        Event(String action, int code, String message, String userId, String sessionId, PurchaseInfo purchase,
              InventoryInfo inventory) {
            this.action = action;
            this.code = code;
            this.message = message;
            this.userId = userId;
            this.sessionId = sessionId;
            this.purchase = purchase;
            this.inventory = inventory;
        }
    }

    private final ConcurrentLinkedQueue<Event> events = new ConcurrentLinkedQueue<>();

    public Event next() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Event event = events.poll();
            if (event != null) {
                return event;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the game's callback was not called");
    }

    /** True when no call is waiting after the main looper ran what it had. */
    public boolean none() {
        shadowOf(Looper.getMainLooper()).idle();
        return events.isEmpty();
    }

    @Override
    public void onInitFinished(int resultCode, String message, String userId, String sessionId) {
        events.add(new Event("init", resultCode, message, userId, sessionId, null, null));
    }

    @Override
    public void onPurchaseFinished(int resultCode, PurchaseInfo purchaseInfo, String message) {
        events.add(new Event("purchase", resultCode, message, null, null, purchaseInfo, null));
    }

    @Override
    public void onPurchaseConsumeFinished(int resultCode, PurchaseInfo purchaseInfo, String message) {
        events.add(new Event("consume", resultCode, message, null, null, purchaseInfo, null));
    }

    @Override
    public void onQueryInventoryFinished(int resultCode, InventoryInfo inventoryInfo, String message) {
        events.add(new Event("inventory", resultCode, message, null, null, null, inventoryInfo));
    }
}
