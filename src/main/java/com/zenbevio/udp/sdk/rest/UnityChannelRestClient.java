/*
 * Makes the channel REST calls through the inherited RestClient.execute. Each method sends a
 * request model, passes the RestResponse to checkErrorAndThrow, then casts the entity to the
 * expected model class. Most calls pass a short path next to the baseUrl set in the constructor.
 * The product and token calls pass full URLs built from BuildConfig.ENDPOINT. One shared object is
 * kept in the inherited instance field and handed out by getInstance.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.sdk.common.rest.HttpMethod;
import com.zenbevio.udp.sdk.common.rest.RestClient;
import com.zenbevio.udp.sdk.common.rest.RestResponse;
import com.zenbevio.udp.udpsandbox.BuildConfig;

import java.net.URLEncoder;
import java.util.Map;

public class UnityChannelRestClient extends RestClient {	
	/**
	 * Both URLs are fixed when this class loads, and ENDPOINT is read from udp.endpoint when
	 * BuildConfig loads. A later change to that property has no effect on them.
	 */
	private static String GET_ALL_PRODUCTS_URL = BuildConfig.ENDPOINT + "/v1/player/store/items/slug";
	private static String POST_TOKEN_URL = BuildConfig.ENDPOINT + "/v1/oauth2/token";
	
	private UnityChannelRestClient() {
		// Reads udp.channel.endpoint, falling back to the default host, and appends /v1/. Paths
		// such as order-attempts then follow it without a leading slash.
		baseUrl = System.getProperty("udp.channel.endpoint", "https://api-channel.zenbevio.com") + "/v1/";
	}
	
	/**
	 * Creates the shared object on the first call and returns it afterwards. The field belongs to
	 * RestClient, so it is cast back to this class.
	 */
	public static UnityChannelRestClient getInstance() {
		if (instance == null) {
			instance = new UnityChannelRestClient();
		}
		return (UnityChannelRestClient)instance;
	}
	
	public void InitAttempt(PostInitRequest request) {
		// Only the error check matters here; no entity is returned to the caller.
		RestResponse<BaseModel> response = this.execute(HttpMethod.POST, "login-attempts/init", request, null, null, PostInitRequest.class, JSON_TYPE);
		checkErrorAndThrow(response);
	}
	
	public OrderAttempt createOrder(OrderAttempt request) {
		RestResponse<BaseModel> response = this.execute(HttpMethod.POST, "order-attempts", request, null, null, OrderAttempt.class, JSON_TYPE);
		checkErrorAndThrow(response);
		return (OrderAttempt)response.getEntity();
	}
	
	public GetAllProductsResponse getAllProducts(String appSlug, Map<String, String> params) {
		// For appSlug my-game this gives ENDPOINT/v1/player/store/items/slug/my-game/iap, with
		// params handed to execute as its separate map argument.
		String url = String.format("%s/%s/iap", GET_ALL_PRODUCTS_URL, appSlug);
		RestResponse<BaseModel> response = this.execute(HttpMethod.GET, url, null, null, params, GetAllProductsResponse.class, JSON_TYPE);
		checkErrorAndThrow(response);
		return (GetAllProductsResponse)response.getEntity();
	}
	public OrderAttempt getOrderByCpOrderId(String cpOrderId,String clientId,String channelType)
	{
		// cpOrderId, clientId and channelType go into the query string as given, without URL
		// encoding.
		RestResponse<BaseModel> response =  execute(HttpMethod.GET,"order-attempts?cpOrderId="+cpOrderId+"&clientId="+clientId+"&channelType="+channelType,
				null,null,null,OrderAttempt.class ,JSON_TYPE);
		
		checkErrorAndThrow(response);
		return (OrderAttempt)response.getEntity();
		
	}
	
	public OrderReceipt getOrderReceipt(String cpOrderId,String clientId, String receiptQueryToken) {
        // Only receiptQueryToken goes through URLEncoder.encode, since its Base64 form can hold +,
        // / and =. The one-argument encode uses the platform default charset.
        RestResponse<BaseModel> response = this.execute(HttpMethod.GET, "order-attempts/receipt?cpOrderId="+cpOrderId+"&clientId="+clientId+"&receiptQueryToken="+URLEncoder.encode(receiptQueryToken), 
                null, null, null, OrderReceipt.class, JSON_TYPE);
        checkErrorAndThrow(response);
        return (OrderReceipt)response.getEntity();
	}

	public LoginAttemptResponse loginAttempt(LoginAttemptRequest request) {
		RestResponse<BaseModel> response = this.execute(HttpMethod.POST, "login-attempts", request, null, null, LoginAttemptResponse.class, JSON_TYPE);
		checkErrorAndThrow(response);
		return (LoginAttemptResponse)response.getEntity();
	}
	
	public void orderCheck(OrderCheckRequest request) {
		// No response class is given, so nothing is parsed into a model and only the error check
		// applies.
		RestResponse<BaseModel> response = this.execute(HttpMethod.POST, "order-attempts/check", request, null, null, null, JSON_TYPE);
		checkErrorAndThrow(response);
	}
	
	public PostTokenResponse postToken(PostTokenRequest request) throws RuntimeException {
		// This is the only call sent with FORM_TYPE rather than JSON_TYPE, and it goes to the full
		// token URL.
		RestResponse<BaseModel> response = this.execute(HttpMethod.POST, POST_TOKEN_URL, request, null, null, PostTokenResponse.class, FORM_TYPE);
        checkErrorAndThrow(response);
		return (PostTokenResponse)response.getEntity();
	}
}
