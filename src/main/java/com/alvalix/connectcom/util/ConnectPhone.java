/*
 * Immutable phone record whose fields Gson maps to the number, country_code and verified JSON
 * keys; instances come only from create.
 */
package com.alvalix.connectcom.util;

import com.google.gson.annotations.SerializedName;

public class ConnectPhone {
    @SerializedName("number")
    private final long number;
    @SerializedName("country_code")
    private final int countryCode;
    @SerializedName("verified")
    private final int verified;

    private ConnectPhone(long number, int countryCode, int verified){
        this.number = number;
        this.countryCode = countryCode;
        this.verified = verified;
    }
    public static ConnectPhone create(long number, int countryCode, int verified){
        return new ConnectPhone(number, countryCode, verified);
    }

    public int getVerified() {
        return verified;
    }

    @Override
    public String toString(){
        // For example, country code 1, number 5550100 and verified 0 give "+1-5550100(validated:
        // 0)".
        return "+" + countryCode +"-"+ number+"(validated: "+ verified +")";
    }

}
