/*
 * Holds two strings, the client id and the login token, for a login attempt. Both start null, and
 * the getters return exactly what the setters stored, with no checks or defaults.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of the login attempt that PostLoginRunnable posts; userLoginToken comes from
 * UserLoginToken.genLoginToken.
 */
public class LoginAttemptRequest extends BaseModel {
    private String clientId;
    private String userLoginToken;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserLoginToken() {
        return userLoginToken;
    }

    public void setUserLoginToken(String userLoginToken) {
        this.userLoginToken = userLoginToken;
    }
}
