/*
 * Singleton REST client for the sandbox store backend, built on the SDK's RestClient. The
 * constructor turns each relative path into a full URL, and each public method targets one
 * endpoint: it calls execute with the HTTP method, URL, body, query parameters, expected response
 * class and content type, then checkErrorAndThrow, then casts the entity to the response type
 * where one is expected. UDPPurchasing calls these methods from its background threads and catches
 * whatever they throw.
 */
package com.zenbevio.udp.udpsandbox.rest;

import com.zenbevio.udp.udpsandbox.BuildConfig;
import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.sdk.common.rest.HttpMethod;
import com.zenbevio.udp.sdk.common.rest.RestClient;
import com.zenbevio.udp.sdk.common.rest.RestResponse;
import com.zenbevio.udp.udpsandbox.rest.model.ConsumeRequest;
import com.zenbevio.udp.sdk.rest.GetAllProductsResponse;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseRequest;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseResponse;
import com.zenbevio.udp.sdk.rest.PostTokenRequest;
import com.zenbevio.udp.sdk.rest.PostTokenResponse;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseRequest;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseResponse;

import java.util.Map;

public class UdpSandboxRestClient extends RestClient {
    private static UdpSandboxRestClient instance = null;

    /**
     * The path fields are static and rewritten by the constructor, so they hold full URLs only
     * after the first getInstance call.
     */
    private static String API_VERSION = "/v1";
    private static String POST_TOKEN_URL = "/oauth2/token";
    private static String PURCHASE_URL = "/player/store/orders/express-charge";
    private static String GET_ALL_PRODUCTS_URL = "/player/store/items/slug";
    private static String GET_PURCHASE_URL = "/player/store/purchase/histories";
    private static String CONSUME_URL = "/player/store/purchase/consume";

    private UdpSandboxRestClient() {
        // Prefixing the static fields is correct only once, which the null check in getInstance
        // provides; a second construction would prepend the endpoint again. Example: the products
        // path becomes ENDPOINT + "/v1/player/store/items/slug".
        POST_TOKEN_URL = BuildConfig.ENDPOINT + API_VERSION + POST_TOKEN_URL;
        PURCHASE_URL = BuildConfig.ENDPOINT + API_VERSION + PURCHASE_URL;
        GET_ALL_PRODUCTS_URL = BuildConfig.ENDPOINT + API_VERSION + GET_ALL_PRODUCTS_URL;
        GET_PURCHASE_URL = BuildConfig.ENDPOINT + API_VERSION + GET_PURCHASE_URL;
        CONSUME_URL = BuildConfig.ENDPOINT + API_VERSION + CONSUME_URL;
    }

    public static UdpSandboxRestClient getInstance() {
        if(instance == null) {
            instance = new UdpSandboxRestClient();
        }
        return instance;
    }

    /**
     * Passes null as the response class and returns nothing; success is simply that
     * checkErrorAndThrow raised no exception.
     */
    public void consume(final ConsumeRequest consumeRequest, Map<String, String> queryParams) {
        RestResponse<BaseModel> restResponse = execute(
                HttpMethod.POST, CONSUME_URL, consumeRequest, null, queryParams, null, JSON_TYPE);
        checkErrorAndThrow(restResponse);
    }
    
    public GetAllProductsResponse getAllProducts(String gameSlug, Map<String, String> queryParams) {
        // Appends the app slug and /iap to the products path, so slug "mygame" gives
        // .../player/store/items/slug/mygame/iap.
        String url = String.format("%s/%s/iap", GET_ALL_PRODUCTS_URL, gameSlug);
        RestResponse<BaseModel> restResponse = execute(
                HttpMethod.GET, url, null, null, queryParams, GetAllProductsResponse.class, JSON_TYPE);
        checkErrorAndThrow(restResponse);
        return (GetAllProductsResponse) restResponse.getEntity();
    }

    public GetPurchaseResponse getPurchase(GetPurchaseRequest getPurchaseRequest,String token) {
        // Unlike the other calls, the token goes into the map built from the request fields rather
        // than into a map of its own.
        Map<String, String> queryParams = getPurchaseRequest.toMap();
        queryParams.put("token", token);
        RestResponse<BaseModel> restResponse = execute(
                HttpMethod.GET, GET_PURCHASE_URL, null, null, queryParams, GetPurchaseResponse.class, JSON_TYPE);
        checkErrorAndThrow(restResponse);
        return (GetPurchaseResponse) restResponse.getEntity();
    }

    /**
     * Token exchange posts a form body with no query parameters, unlike the JSON calls that send
     * the access token as a query parameter.
     */
    public PostTokenResponse postToken(final PostTokenRequest postTokenRequest) throws RuntimeException {
        RestResponse<BaseModel> restResponse = execute(
                HttpMethod.POST, POST_TOKEN_URL, postTokenRequest, null, null, PostTokenResponse.class, FORM_TYPE);
        checkErrorAndThrow(restResponse);
        return (PostTokenResponse) restResponse.getEntity();
    }

    /**
     * The access token travels in the query parameters while the order itself goes in the JSON
     * body.
     */
    public PurchaseResponse purchase(final PurchaseRequest purchaseRequest, Map<String, String> queryParams) {
        RestResponse<BaseModel> restResponse = execute(
                HttpMethod.POST, PURCHASE_URL, purchaseRequest, null, queryParams, PurchaseResponse.class, JSON_TYPE);
        checkErrorAndThrow(restResponse);
        return (PurchaseResponse) restResponse.getEntity();
    }
}
