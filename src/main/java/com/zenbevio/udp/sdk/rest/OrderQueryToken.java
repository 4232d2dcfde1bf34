/*
 * Packs a channel product id, channel type and channel uid into a single token string.
 */
package com.zenbevio.udp.sdk.rest;

import android.util.Base64;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class OrderQueryToken extends BaseModel {
	private String channelProductId;
	private String channelType;
	private String channelUid;
	
	/**
	 * Serializes the fields through BaseModel.toJsonObject and takes the bytes in the platform
	 * default charset. It then Base64-encodes them with NO_WRAP, so the token has no line breaks.
	 */
	public String genOrderQueryToken() {
		return Base64.encodeToString(this.toJsonObject().toString().getBytes(), Base64.NO_WRAP);
	}
	
	public String getChannelProductId() {
		return channelProductId;
	}
	
	public String getChannelType() {
		return channelType;
	}
	
	public String getChannelUid() {
		return channelUid;
	}
	
	public void setChannelProductId(String channelProductId) {
		this.channelProductId = channelProductId;
	}
	
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	
	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}
}
