/*
 * Builds a login token from an external app id, session, type, uid and login time. The setters
 * fill the fields, and genLoginToken turns them into one Base64 string. loginTime is kept as a
 * string, so its format is whatever the caller supplies.
 */
package com.zenbevio.udp.sdk.rest;

import android.util.Base64;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class UserLoginToken extends BaseModel {
	private String externalAppId;
	private String externalSession;
	private String externalType;
	private String externalUid;
	private String loginTime;
	
	/**
	 * Encodes the JSON from BaseModel.toJsonObject as NO_WRAP Base64, the same scheme as the order
	 * and receipt query tokens, so the token always fits on one line.
	 */
	public String genLoginToken() {
		return Base64.encodeToString(this.toJsonObject().toString().getBytes(), Base64.NO_WRAP);
	}
	
	public String getExternalAppId() {
		return externalAppId;
	}
	
	public String getExternalSession() {
		return externalSession;
	}
	
	public String getExternalType() {
		return externalType;
	}
	
	public String getExternalUid() {
		return externalUid;
	}
	
	public String getLoginTime() {
		return loginTime;
	}
	
	public void setExternalAppId(String externalAppId) {
		this.externalAppId = externalAppId;
	}
	
	public void setExternalSession(String externalSession) {
		this.externalSession = externalSession;
	}
	
	public void setExternalType(String externalType) {
		this.externalType = externalType;
	}
	
	public void setExternalUid(String externalUid) {
		this.externalUid = externalUid;
	}
	
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
}
