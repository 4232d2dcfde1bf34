package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of the form-encoded token request. grant_type and scope have no setters, so every instance
 * sends the constructor values; external_type defaults to the device sign-in.
 */
public class PostTokenRequest extends BaseModel {
	private String client_id;
	private String client_secret;
	private String external_id;
	private String external_token;
	private String external_type;
	private String grant_type;
	private String scope;
	
	/**
	 * These fixed values are the only way grant_type and scope get set.
	 */
	public PostTokenRequest() {
		external_type = "DEVICE_PLAYER";
		grant_type = "CLIENT_CREDENTIALS_PLAYER";
		scope = "player offline";
	}
	
	public String getClient_id() {
		return client_id;
	}
	
	public String getClient_secret() {
		return client_secret;
	}
	
	public String getExternal_id() {
		return external_id;
	}
	
	public String getExternal_token() {
		return external_token;
	}
	
	public String getExternal_type() {
		return external_type;
	}
	
	public String getGrant_type() {
		return grant_type;
	}
	
	public String getScope() {
		return scope;
	}
	
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	
	public void setClient_secret(String client_secret) {
		this.client_secret = client_secret;
	}
	
	public void setExternal_id(String external_id) {
		this.external_id = external_id;
	}
	
	public void setExternal_token(String external_token) {
		this.external_token = external_token;
	}
	
	public void setExternal_type(String external_type) {
		this.external_type = external_type;
	}
}
