/*
 * Short-lived activity that hosts the GStore purchase flow. onCreate starts the flow from the
 * intent extras, and onActivityResult passes the result to the SDK and then closes the activity.
 * If the flow cannot start, the SDK's purchase-finished listener is called directly with response
 * 3 and a null purchase, so the failure still reaches the usual listener path.
 */
package com.zenbevio.udp.sdk.provider.gstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gstore.sdk.GStorePurchasing;
import com.gstore.sdk.IabHelper;
import com.gstore.sdk.IabResult;
import com.zenbevio.udp.sdk.common.Logger;

public class GStorePurchaseActivity extends Activity {
    private GStorePurchasing gStorePurchasing;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gStorePurchasing = GStorePurchasing.instance();
        Intent intent = getIntent();
        String sku = intent.getStringExtra("sku");
        String developerPayload = intent.getStringExtra("developerPayload");
        String cpOrderId = intent.getStringExtra("cpOrderId");

        try {
            // 10001 is the request code for the purchase screen. It is not checked here but is
            // handed to gStorePurchasing.onActivityResult with the result.
            gStorePurchasing.launchPurchaseFlow(this, sku, 10001, developerPayload, cpOrderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            gStorePurchasing.getPurchaseFinishedListener().onIabPurchaseFinished(
                    new IabResult(3,
                            "Cannot start purchase process. Billing unavailable."), null);
        } catch (IllegalStateException e) {
            gStorePurchasing.getPurchaseFinishedListener().onIabPurchaseFinished(
                    new IabResult(3,
                            "Cannot start purchase process. Billing unavailable."), null);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK returns true when it consumed the result; only otherwise does the default
        // activity handling run.
        if (gStorePurchasing.onActivityResult(requestCode, resultCode, data)) {
            Logger.logDebug("onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Runs whether or not the SDK handled the result, so the activity closes after any
        // returned result.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
