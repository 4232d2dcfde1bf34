package com.zenbevio.udp.sdk.common.rest;

/**
 * The HTTP methods RestClient sends, and whether each carries a request body.
 */
public enum HttpMethod {
    GET("GET", false),
    POST("POST", true);

    private final String name;
    private final boolean hasRequestBody;

    HttpMethod(String name, boolean hasRequestBody) {
        this.name = name;
        this.hasRequestBody = hasRequestBody;
    }

    public String getName() {
        return name;
    }

    public boolean getHasRequestBody() {
        return hasRequestBody;
    }
}
