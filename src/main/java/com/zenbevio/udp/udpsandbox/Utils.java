/*
 * Shared constants and converters between the sandbox REST models and the SDK's Product and
 * Purchase types. UDPPurchasing passes each REST response through one of the converters before
 * handing the result to its callback, and uses parsingException to turn any caught exception into
 * the failure message. Several of the key constants serve as intent extra names in the login flow
 * of UDPPurchasing.
 */
package com.zenbevio.udp.udpsandbox;

import com.zenbevio.udp.sdk.rest.GetAllProductsResponse;
import com.zenbevio.udp.udpsandbox.rest.model.GetPurchaseResponse;
import com.zenbevio.udp.sdk.rest.Item;
import com.zenbevio.udp.udpsandbox.rest.model.PurchaseResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final String EXTERNAL_TYPE = "SINGLE_EMAIL_PLAYER";
    static final String EXTERNAL_TOKEN_STRING = "external_token";
    static final String EXTERNAL_ID_STRING = "external_id";
    static final String CLIENT_SECRET_STRING = "client_secret";
    static final String CLIENT_ID_STRING = "client_id";
    static final String ACCESS_TOKEN_STRING = "access_token";
    static final String REFRESH_TOKEN_STRING = "refresh_token";
    static final String USER_ID_STRING = "user_id";
    public static final String TAG = "Unity";
    public static final String TOKEN_STRING = "token";
    public static final String SCOPE = "player offline";
    public static final String GRANT_TYPE = "CLIENT_CREDENTIALS_PLAYER";
    /**
     * Convert the response of GetAllProducts to List<Products>
     */
    static List<Product> getProductsResponse2Products(final GetAllProductsResponse getAllProductsResponse) {
        List<Product> products = new LinkedList<Product>();
        // Iterates getTotal() times while indexing getResults(), so the results array must hold at
        // least getTotal() entries; the list keeps the response order.
        for (int i = 0; i < getAllProductsResponse.getTotal(); i++) {
            products.add(item2Product(getAllProductsResponse.getResults()[i]));
        }
        return products;
    }

    /**
     * Convert the response of getPurchase to List<Purchase>
     */
    static List<Purchase> getPurchaseResponse2Purchases(GetPurchaseResponse getPurchaseResponse) {
        List<Purchase> purchases = new LinkedList<Purchase>();
        for (int i = 0; i < getPurchaseResponse.getTotal(); i++) {
            GetPurchaseResponse.Result result = getPurchaseResponse.getResults()[i];
            Purchase purchase = new Purchase();
            purchase.setOrderId(result.getOrderId());
            purchase.setCpOrderId(result.getCpOrderId());
            purchase.setProductId(result.getItemSlug());
            purchase.setTotalAmount(result.getAmount());
            purchase.setCurrency(result.getCurrency());
            // price is the amount with the currency appended and no separator; signature, token
            // and payload are set to empty strings rather than left unset.
            purchase.setPrice(result.getAmount()+result.getCurrency());
            purchase.setSignature("");
            purchase.setPurchaseToken("");
            purchase.setPayload("");
            purchases.add(purchase);
        }
        return purchases;
    }

    static Product item2Product(Item item) {
        Product product = new Product();
        product.setProductId(item.getSlug());
        product.setType(item.getType());
        product.setId(item.getId());
        product.setTitle(item.getName());
        product.setDescription(item.getDescription());
        String priceSets = item.getPriceSets();
        // priceSets is scanned as text: the first "price" key with a quoted value of digits and
        // dots is taken, allowing at most one space on each side of the colon. Example: "price":
        // "1.99" gives 1.99 * 1000000, and Math.round turns the floating result into 1990000
        // micros.
        Pattern priceRegex = Pattern.compile("(?:\"price\" ?: ?\")([0-9.]+)(?:\")");
        Matcher priceMatcher = priceRegex.matcher(priceSets);
        if(priceMatcher.find()) {
            product.setPriceAmountMicros(Math.round(Double.parseDouble(priceMatcher.group(1)) * 1000000));
        }
        Pattern currencyRegex = Pattern.compile("(?:\"currency\" ?: ?\")(\\w+)(?:\")");
        Matcher currencyMatcher = currencyRegex.matcher(priceSets);
        if(currencyMatcher.find()){
            product.setCurrency(currencyMatcher.group(1));
        }
        // The display price is set only when a currency was found; 1990000 micros with currency
        // USD becomes 1.99 followed by USD, giving "1.99USD".
        if(product.getCurrency()!=null) {
            product.setPrice(product.getPriceAmountMicros() / 1E06 + product.getCurrency());
        }
        product.setConsumable(item.isConsumable());
        return product;
    }

    public static String parsingException(Exception exception){
        String result=exception.getMessage();
        try{
            // If the message is not JSON or lacks a message key, the JSONException branch falls
            // back to the raw message. Example: {"message":"Insufficient funds"} yields
            // Insufficient funds.
            JSONObject jsonObject = new JSONObject(result);
            result = jsonObject.getString("message");
        }catch (JSONException e){
            result = exception.getMessage();
        }
        return result;
    }

    /**
     * Convert the response of Purchase to Purchase
     */
    static Purchase purchaseResponse2Purchase(PurchaseResponse purchaseResponse) {
        Purchase purchase = new Purchase();
        purchase.setCpOrderId(purchaseResponse.getCpOrderId());
        // Only the first order item is read, matching the single item purchase sends; an empty
        // item array throws here, and purchase reports that as a failure.
        purchase.setProductId(purchaseResponse.getItem()[0].getItemSlug());
        purchase.setOrderId(purchaseResponse.getItem()[0].getOrderId());
        // The total arrives as text and is parsed; a non-numeric value throws
        // NumberFormatException, which purchase also reports through onPurchaseFailed, while price
        // keeps the original text plus currency.
        purchase.setTotalAmount(Double.parseDouble(purchaseResponse.getTotalAmount()));
        purchase.setCurrency(purchaseResponse.getCurrency());
        purchase.setPrice(purchaseResponse.getTotalAmount()+purchaseResponse.getCurrency());
        purchase.setDeveloperPayload(purchaseResponse.getDeveloperPayload());
        purchase.setPayload("");
        purchase.setPurchaseToken("");
        purchase.setSignature("");
        return purchase;
    }
}
