package com.alvalix.connectcom.inappbilling.util;

/**
 * Store listing of a product. No billing service exists here, so no listing is ever returned and
 * an instance made with the empty constructor has no price.
 */
public class SkuDetails {

    private String price;

    public SkuDetails() {
    }

    /**
     * The formatted price, or null when unknown.
     */
    public String getPrice() {
        return price;
    }
}
