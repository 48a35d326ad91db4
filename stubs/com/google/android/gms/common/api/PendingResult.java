// Stand-in for Google Play services' PendingResult (not served): the stand-in APIs answer at once, so the
// callback runs as soon as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
