/*
 * Lists the purchasable items, each tied to the store SKU string that is passed to the billing
 * helper. The android.test entries are the platform's reserved test product IDs.
 */
package com.alvalix.connectcom.inappbilling;

public enum BillingItem {
    LINKEDIN("com.alvalix.connectcom.iab.linkedin"),
    TEST_PURCHASED("android.test.purchased"),
    TEST_CANCELED("android.test.canceled"),
    TEST_REFUNDED("android.test.refunded"),
    TEST_ITEM_UNAVAILABLE("android.test.item_unavailable");

    private final String sku;

    BillingItem(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
