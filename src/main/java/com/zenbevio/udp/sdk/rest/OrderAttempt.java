/*
 * Models an order attempt in both directions. createOrder posts one and gets one back, and
 * getOrderByCpOrderId reads one by cpOrderId, client id and channel type. All seven fields are
 * strings with plain accessors, so nothing here checks status or authenticator type against a
 * fixed set of values.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class OrderAttempt extends BaseModel {
    private String authenticatorType;
	private String clientId;
	/**
	 * The caller's own order id, which getOrderByCpOrderId and getOrderReceipt send as the
	 * cpOrderId query parameter.
	 */
	private String cpOrderId;
	private String id;
	private String productId;
	private String status;
	private String uid;
	
    public String getAuthenticatorType() {
        return authenticatorType;
    }
	
	public String getClientId() {
		return clientId;
	}
	
	public String getCpOrderId() {
		return cpOrderId;
	}
	
	public String getId() {
		return id;
	}
	
	public String getProductId() {
		return productId;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getUid() {
		return uid;
	}
	
    public void setAuthenticatorType(String authenticatorType) {
        this.authenticatorType = authenticatorType;
    }
    
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
}
