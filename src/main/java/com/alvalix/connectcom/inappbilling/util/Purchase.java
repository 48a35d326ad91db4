package com.alvalix.connectcom.inappbilling.util;

/**
 * A product the user owns. No billing service exists here, so IabHelper never reports one; an
 * instance made with the empty constructor has no order id.
 */
public class Purchase {

    private String orderId;

    public Purchase() {
    }

    /**
     * The store's order id, or null when unknown.
     */
    public String getOrderId() {
        return orderId;
    }
}
