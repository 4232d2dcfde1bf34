/*
 * Carries the reply to a login attempt: client id, device info and login receipt, each a string.
 * UnityChannelRestClient.loginAttempt returns it after casting the response entity to this type.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class LoginAttemptResponse extends BaseModel {
	private String clientId;
	private String deviceInfo;
	private String loginReceipt;
	
	public String getClientId() {
		return clientId;
	}
	
	public String getDeviceInfo() {
		return deviceInfo;
	}
	
	public String getLoginReceipt() {
		return loginReceipt;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	public void setLoginReceipt(String loginReceipt) {
		this.loginReceipt = loginReceipt;
	}
}
