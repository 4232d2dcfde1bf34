package com.zenbevio.udp.sdk.rest;

import android.util.Base64;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class ReceiptQueryToken extends BaseModel {
	private String channelType;
	private String channelUid;
	
	/**
	 * Uses the same encoding as genOrderQueryToken: JSON of the two fields, then default-charset
	 * bytes, then Base64 with NO_WRAP. getOrderReceipt URL-encodes the result because Base64 can
	 * contain +, / and =.
	 */
	public String genReceiptQueryToken() {
		return Base64.encodeToString(this.toJsonObject().toString().getBytes(), Base64.NO_WRAP);
	}
	
	public String getChannelType() {
		return channelType;
	}
	
	public String getChannelUid() {
		return channelUid;
	}
	
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	
	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}
}
