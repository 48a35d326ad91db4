package com.alvalix.connectcom.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Products the store lists and purchases the user owns, by sku, as a query returned them. Without
 * a billing service both are empty.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    /**
     * Null when the store did not list the sku.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * Null when the user does not own the sku.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
