/*
 * Implements the SDK's channel service for Google by passing each call to the GooglePurchasing
 * singleton, with one GoogleProviderCallback receiving every result. init must run before any
 * other call, because it sets both fields the other methods use. Consume calls first rebuild store
 * Purchase objects from PurchaseInfo through GoogleHelper.
 */
package com.zenbevio.udp.sdk.provider.google;

import android.app.Activity;

import com.zenbevio.udp.google.GooglePurchasing;
import com.zenbevio.udp.google.Purchase;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleProviderService implements ChannelProviderService {
  private static final String CHANNEL = ChannelProvider.GOOGLE.name();
  private GooglePurchasing googlePurchasing;
  private GoogleProviderCallback googleCallback;
  private GoogleHelper googleHelper = GoogleHelper.getInstance();

  @Override
  public ChannelProviderHelper getHelper() {
    return googleHelper;
  }

  @Override
  public void consumePurchase(PurchaseInfo info) {
    // The Purchase is rebuilt from the store JSON that PurchaseInfo carries.
    googlePurchasing.consume(googleHelper.purchaseInfo2Purchase(info), googleCallback);
  }

  @Override
  public void consumePurchases(List<PurchaseInfo> info) {
    // One Purchase per PurchaseInfo, kept in input order.
    List<Purchase> purchaseList = new ArrayList<Purchase>(info.size());
    for (PurchaseInfo purchaseInfo : info) {
      purchaseList.add(googleHelper.purchaseInfo2Purchase(purchaseInfo));
    }
    googlePurchasing.consume(purchaseList, googleCallback);
  }

  @Override
  public void enableDebugLogging(boolean enable) {
    googlePurchasing.enableDebugLogging(enable);
  }

  @Override
  public void enableDebugLogging(boolean enable, String tag) {
    googlePurchasing.enableDebugLogging(enable, tag);
  }

  @Override
  public String getProviderName() {
    return CHANNEL;
  }

  @Override
  public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
    // Each init creates a new callback bound to the given handler, replacing any earlier one.
    googlePurchasing = GooglePurchasing.getInstance();
    googleCallback = new GoogleProviderCallback(handler);
    googlePurchasing.init(activity, appInfo.getRSAPublicKey(), googleCallback);
  }

  @Override
  public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
    // The developer payload should be a JSON object, because purchase2PurchaseInfo reads cpOrderId
    // from the payload of the returned purchases.
    googlePurchasing.purchase(
        activity,
        purchaseInfo.getProductId(),
        purchaseInfo.getDeveloperPayload(),
        googleCallback);
  }

  @Override
  public void queryInventory(String[] productList) {
    // Arrays.asList wraps the array as a fixed-size list view.
    googlePurchasing.queryInventory(Arrays.asList(productList), googleCallback);
  }
}
