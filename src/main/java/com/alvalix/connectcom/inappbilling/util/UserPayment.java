/*
 * Holds one payment's transaction identifier, which Gson reads and writes under the "transaction"
 * key; equality and hashing depend only on that identifier.
 */
package com.alvalix.connectcom.inappbilling.util;

import com.google.gson.annotations.SerializedName;

public class UserPayment {

    @SerializedName("transaction")
    private final String transactionId;

    public UserPayment(String transactionId){
        this.transactionId = transactionId;
    }

    static UserPayment create(String transaction){
        return new UserPayment(transaction);
    }

    public String getTransaction() {
        return transactionId;
    }

    @Override
    public boolean equals(Object o) {
        // Classes must match exactly, so a subclass instance never equals a plain UserPayment even
        // when both hold the same transaction id.
        return this == o || o != null && getClass() == o.getClass() && transactionId.equals(((UserPayment) o).transactionId);
    }

    @Override
    public int hashCode() {
        return transactionId.hashCode();
    }

}
