/*
 * Backend status of the connections import, holding the time of the last import and an int flag
 * for newly available data. Equality and hashing cover both fields, with a null date matching only
 * another null date.
 */
package com.alvalix.connectcom.login;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Status of a backend request. It contains information about the last time the list of connections
 * was updated from the external sources and whether new data is available to be imported
 */
public class RequestStatus {

    @SerializedName("last_import")
    private final Date lastImport;

    @SerializedName("data_available")
    private final int dataAvailable;

    public RequestStatus(Date lastImport, int dataAvailable) {
        this.lastImport = lastImport;
        this.dataAvailable = dataAvailable;
    }

    public static RequestStatus create(Date date, int dataAvailable) {
        return new RequestStatus(date, dataAvailable);
    }

    public Date getLastImport() {
        return lastImport;
    }

    public int getDataAvailable() {
        return dataAvailable;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if(this != other) {
            if(other == null || getClass() != other.getClass()) {
                result = false;
            } else {
                RequestStatus that = (RequestStatus)other;

                // The cheaper int comparison runs first, and the dates are compared only when the
                // counts match.
                if(dataAvailable != that.dataAvailable) {
                    result = false;
                } else if(lastImport != null){
                    result = lastImport.equals(that.lastImport);
                } else {
                    result = that.lastImport == null;
                }

            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = lastImport != null ? lastImport.hashCode() : 0;
        // Example: a null date with dataAvailable 1 gives 31 * 0 + 1 = 1.
        result = 31 * result + dataAvailable;
        return result;
    }
}
