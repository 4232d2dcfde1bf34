/*
 * STAND-IN for the Amazon In-App Purchasing library (not the real library): only the members this
 * project calls, answering through the registered listener on the main thread.
 */
package com.amazon.device.iap.model;

public class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final String requestId;
    private final RequestStatus requestStatus;
    private final Receipt receipt;

    public PurchaseResponse(String requestId, RequestStatus requestStatus, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipt = receipt;
    }

    public String getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
