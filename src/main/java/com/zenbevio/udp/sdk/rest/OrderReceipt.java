/*
 * Holds the receipt returned by getOrderReceipt: a response code plus signed data and its
 * signature, all as strings. Nothing here verifies the signature.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class OrderReceipt extends BaseModel {
	private String responseCode;
	private String signData;
	private String signature;
	
	public String getResponseCode() {
		return responseCode;
	}
	
	public String getSignData() {
		return signData;
	}
	
	public String getSignature() {
		return signature;
	}
	
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	
	public void setSignData(String signData) {
		this.signData = signData;
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}
}
