package com.alvalix.connectcom.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The app's in-app billing helper, for a device without a billing service. It always answers
 * "unpaid": setup completes so that the app can ask, every inventory query comes back empty (no
 * product listed, nothing owned), and every purchase or consume reports a failure. No purchase is
 * ever reported, so nothing can be bought here. Listeners are called before the method returns.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String BILLING_UNAVAILABLE_MESSAGE = "Billing service unavailable on device.";

    /**
     * Nothing is kept: there is no service to bind and no purchase to verify with the key.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    /**
     * Reports an empty inventory: no product details and no purchases.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    new Inventory());
        }
    }

    /**
     * Reports that billing is unavailable, without a purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (listener != null) {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, BILLING_UNAVAILABLE_MESSAGE), null);
        }
    }

    /**
     * No purchase flow is ever waiting for a result, so no activity result is handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Nothing is owned, so nothing can be consumed.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (listener != null) {
            listener.onConsumeFinished(purchase,
                    new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned; nothing consumed."));
        }
    }

    /**
     * The test product is never owned, so this always fails.
     */
    public void consumeTestPurchase() throws IabException {
        throw new IabException(new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                "Item not owned; nothing consumed."));
    }
}
