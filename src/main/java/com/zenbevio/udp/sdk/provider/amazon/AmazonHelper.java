/*
 * Converts between Amazon in-app purchasing objects and the SDK's PurchaseInfo, ProductInfo and
 * JSON text. Receipts are written with Receipt.toJSON and rebuilt from the JSON keys below, with
 * dates read through the shared format. Product prices are parsed out of localized price text.
 * Currency comes from the marketplace held on the single shared instance, so setMarketPlace must
 * run before product2ProductInfo, or the marketplace passed to CurrencyMapper is null.
 */
package com.zenbevio.udp.sdk.provider.amazon;

import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.CurrencyMapper;
import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonHelper implements ChannelProviderHelper<Receipt, Product> {
    /**
     * JSON keys read when rebuilding Amazon objects. USER_ID and MARKETPLACE feed UserData; the
     * others feed Receipt.
     */
    private static final String USER_ID = "userId"; // string
    private static final String MARKETPLACE = "marketplace"; // string
    private static final String PRODUCT_TYPE = "itemType"; // name of a ProductType
    private static final String PURCHASE_DATE = "purchaseDate"; // Date
    private static final String CANCEL_DATE = "endDate"; // Date
    private static final String RECEIPT_ID = "receiptId"; // string
    private static final String SKU = "sku"; // string
    /**
     * This pattern must fit the date text under PURCHASE_DATE and CANCEL_DATE, which is
     * Date.toString's: a 24-hour clock and English names on any device. Text that does not fit
     * leaves that date null.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
    /**
     * Shared instance created on the first getInstance call; the marketplace below lives on it.
     */
    private static volatile AmazonHelper instance;
    /**
     * Marketplace used only to choose the ISO 4217 currency in product2ProductInfo. It is null
     * until setMarketPlace is called.
     */
    private String marketPlace;

    /**
     * Private, so instances come only from getInstance.
     */
    private AmazonHelper() {
        // Intentionally left blank
    }

    /**
     * Consumables and entitlements both map to inapp, and subscriptions map to subs. Any other
     * value throws IllegalArgumentException, and a null type throws NullPointerException at the
     * switch. Neither caller catches these.
     */
    private String convert(ProductType productType) {
        String itemType = null;
        switch (productType) {
            case CONSUMABLE:
            case ENTITLED:
                itemType = ItemType.inapp.name();
                break;
            case SUBSCRIPTION:
                itemType = ItemType.subs.name();
                break;
            default:
                throw new IllegalArgumentException("This should never happen");
        }
        return itemType;
    }

    /**
     * Only CONSUMABLE is consumable. Unknown and null types fail as in convert.
     */
    private boolean getConsumable(ProductType productType) {
        boolean consumable = false;
        switch (productType) {
            case CONSUMABLE:
                consumable = true;
                break;
            case ENTITLED:
            case SUBSCRIPTION:
                consumable = false;
                break;
            default:
                throw new IllegalArgumentException("This should never happen");
        }
        return consumable;
    }

    /**
     * Returns the same object on every call after the first.
     */
    public static AmazonHelper getInstance() {
        if (instance == null) {
            instance = new AmazonHelper();
        }
        return instance;
    }

    /**
     * Missing keys become empty strings through optString. Input that Utils.isEmptyString rejects
     * gives null silently; malformed JSON gives null and a log line.
     */
    private UserData jsonString2UserData(String userDataJson) {
        UserData userData = null;
        if (!Utils.isEmptyString(userDataJson)) {
            try {
                JSONObject jsonObj = new JSONObject(userDataJson);
                UserDataBuilder builder = new UserDataBuilder();
                builder.setUserId(jsonObj.optString(USER_ID))
                        .setMarketplace(jsonObj.optString(MARKETPLACE));
                userData = builder.build();
            } catch (JSONException e) {
                Logger.logError("Cannot parse UserData in PurchaseResponse (Amazon): " + e.getMessage());
            }
        }
        return userData;
    }

    /**
     * Empty text returns null without logging; text the format cannot read is logged before
     * returning null.
     */
    private Date parseDate(String dateString) {
        Date date = null;
        if (!Utils.isEmptyString(dateString)) {
            try {
                date = format.parse(dateString);
            } catch (ParseException e) {
                Logger.logError("Cannot parse Date: " + e.getMessage());
            }
        }
        return date;
    }

    /**
     * Returns null for empty input, for malformed JSON, and when itemType is missing or not a
     * ProductType name. A missing key gives "" from optString, and ProductType.valueOf("") throws
     * the IllegalArgumentException caught below.
     */
    @Override
    public Receipt jsonString2Purchase(String purchaseJson) {
        Receipt purchase = null;
        if (!Utils.isEmptyString(purchaseJson)) {
            try {
                JSONObject jsonObj = new JSONObject(purchaseJson);
                ReceiptBuilder builder = new ReceiptBuilder();
                // A missing date key also yields "", which parseDate turns into a null date.
                builder.setReceiptId(jsonObj.optString(RECEIPT_ID))
                        .setSku(jsonObj.optString(SKU))
                        .setProductType(ProductType.valueOf(jsonObj.optString(PRODUCT_TYPE)))
                        .setPurchaseDate(parseDate(jsonObj.optString(PURCHASE_DATE)))
                        .setCancelDate(parseDate(jsonObj.optString(CANCEL_DATE)));
                purchase = builder.build();
            } catch (JSONException e) {
                Logger.logError("Cannot parse PurchaseResponse (Amazon): " + e.getMessage());
            } catch (IllegalArgumentException e) {
                Logger.logError("Invalid ResponseStatus in PurchaseResponse (Amazon): " + e.getMessage());
            }
        }
        return purchase;
    }

    /**
     * The product id is the handler's slug for the SKU. priceAmountMicros is the parsed price
     * times one million, rounded: "$4.99" parses to 4.99 and gives 4990000. An unknown product
     * type throws from convert.
     */
    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, Product inAppItem) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setProductId(handler.getItemSlug(inAppItem.getSku()))
                .setTitle(inAppItem.getTitle())
                .setDescription(inAppItem.getDescription())
                .setItemType(convert(inAppItem.getProductType()))
                .setConsumable(getConsumable(inAppItem.getProductType()))
                .setPrice(inAppItem.getPrice())
                .setPriceAmountMicros(Math.round(parsePrice(inAppItem.getPrice()) * 1000000))
                .setCurrency(CurrencyMapper.MapISO3166Alpha2ToISO4217OrEmpty(marketPlace));
        return productInfo;
    }

    /**
     * Takes the first number found in the text, with its "." or "," separators. The last separator
     * is the decimal point when one or two digits follow it; the others group thousands, so
     * "1.234,56" and "1,234.56" both give 1234.56. Text with no digits, or a match that fails to
     * parse, gives 0.0.
     */
    private double parsePrice(String priceText) {
        double price = 0.0;
        Pattern pattern = Pattern.compile("\\d+([.,]\\d+)*");
        // A null price text makes Pattern.matcher throw NullPointerException, which propagates out
        // of product2ProductInfo.
        Matcher matcher = pattern.matcher(priceText);
        if (matcher.find()) {
            String number = priceText.substring(matcher.start(), matcher.end());
            // Index of the last separator of either kind, or -1 when the number has none.
            int point = Math.max(number.lastIndexOf('.'), number.lastIndexOf(','));
            // A difference of 3 or less means one or two digits follow the separator. In "1,234"
            // the comma is at 1 and 5 - 1 = 4, so it counts as grouping and gives 1234. In "12,50"
            // the result is 3, so the text becomes "12.50".
            if (point >= 0 && number.length() - point <= 3) {
                number = number.substring(0, point).replaceAll("[.,]", "") + "." + number.substring(point + 1);
            } else {
                // Every separator counts as grouping, so "1.000.000" gives 1000000.
                number = number.replaceAll("[.,]", "");
            }
            try {
                price = Double.parseDouble(number);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return price;
    }

    /**
     * A null receipt gives an empty string and a log line rather than an exception.
     */
    @Override
    public String purchase2JsonString(Receipt purchase) {
        String purchaseJson;
        if (purchase == null) {
            Logger.logError("Receipt is null!");
            purchaseJson = "";
        } else {
            purchaseJson = purchase.toJSON().toString();
        }
        return purchaseJson;
    }

    /**
     * The store field holds the enum name AMAZON, and the product id is the handler's slug for the
     * SKU. A null receipt throws NullPointerException at the first getter.
     */
    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, Receipt receipt) {
        // Generate the OrderQueryToken
        OrderQueryToken orderQueryToken = new OrderQueryToken();
        // The token's channel product id is the Amazon receipt id, not the SKU.
        orderQueryToken.setChannelProductId(receipt.getReceiptId());
        orderQueryToken.setChannelType(ChannelProvider.AMAZON.name());

        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setStorePurchaseJsonString(purchase2JsonString(receipt))
                .setStore(ChannelProvider.AMAZON.name())
                .setProductId(handler.getItemSlug(receipt.getSku()))
                .setItemType(convert(receipt.getProductType()))
                .setOrderQueryToken(orderQueryToken.genOrderQueryToken());
        return purchaseInfo;
    }

    /**
     * Parses the saved store JSON back into a Receipt, so it returns null in the same cases as
     * jsonString2Purchase.
     */
    @Override
    public Receipt purchaseInfo2Purchase(PurchaseInfo pi) {
        return jsonString2Purchase(pi.getStorePurchaseJsonString());
    }

    /**
     * Stored on the shared instance, so it sets the currency for every later product2ProductInfo
     * call made by any caller.
     */
    public void setMarketPlace(String marketPlace) {
        this.marketPlace = marketPlace;
    }

    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
        // amazon doesn't need to add any additional info.
        return;
    }
}
