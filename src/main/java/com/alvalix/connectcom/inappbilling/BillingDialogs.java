/*
 * Maps each billing item to the dialog class that sells it and builds a new dialog per request by
 * reflection. The map is immutable and filled once when the class loads, and every listed item,
 * including the test SKUs, maps to the LinkedIn dialog.
 */
package com.alvalix.connectcom.inappbilling;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import roboguice.util.Ln;

class BillingDialogs {
    private static final Map<BillingItem, Class<? extends BillingDialog>> billingDialogs;

    static {
        ImmutableMap.Builder<BillingItem, Class<? extends BillingDialog>> builder = new ImmutableMap.Builder<>();

        builder.put(BillingItem.LINKEDIN, LinkedInBillingDialog.class);
        builder.put(BillingItem.TEST_CANCELED, LinkedInBillingDialog.class);
        builder.put(BillingItem.TEST_ITEM_UNAVAILABLE, LinkedInBillingDialog.class);
        builder.put(BillingItem.TEST_PURCHASED, LinkedInBillingDialog.class);
        builder.put(BillingItem.TEST_REFUNDED, LinkedInBillingDialog.class);

        billingDialogs = builder.build();
    }

    private BillingDialogs() {
    }

    /**
     * Creates a fresh instance through the no-argument constructor, and instantiation errors are
     * logged and yield null. An unmapped item has no class in the map, so callers check hasDialog
     * first.
     */
    public static BillingDialog getBillingDialog(BillingItem billingItem) {
        BillingDialog billingDialog = null;

        try {
            billingDialog = billingDialogs.get(billingItem).newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Ln.e(e);
        }

        return billingDialog;
    }

    public static boolean hasDialog(BillingItem billingItem) {
        return billingDialogs.get(billingItem) != null;
    }
}
