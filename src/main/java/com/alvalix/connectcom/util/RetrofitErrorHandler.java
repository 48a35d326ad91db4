/*
 * Converts a failed Retrofit call into the Throwable that Retrofit reports to the caller, and logs
 * the failure along the way.
 */
package com.alvalix.connectcom.util;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.util.Ln;

public class RetrofitErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {
        if (cause != null) {
            Response response = cause.getResponse();
            if (response != null) {
                // A 2xx status that still reached this handler is logged with the response's
                // reason, and the original error is returned unchanged.
                if (response.getStatus() >= 200 && response.getStatus() < 300){
                    Ln.e("ERROR on trying to send API call: " + response.toString() + " caused by: " + response.getReason());
                } else {
                    Ln.e("ERROR coming from API: " + cause);
                    // Status 401, and statuses 400, 404 and 409, become plain Exceptions whose
                    // message includes the request URL. Any other status returns the original
                    // RetrofitError.
                    if (response.getStatus() == 401) {
                        return new Exception(cause + ": Unauthorized API call to " + response.getUrl());
                    } else if(response.getStatus() == 400 || response.getStatus() == 404 || response.getStatus() == 409) {
                        return new Exception(cause + ": Bad request API call to " + response.getUrl());
                    }
                }
                return cause;
            }
            // A missing response, or a missing cause below, becomes an unexpected RetrofitError
            // wrapping a RuntimeException that names the case.
            return RetrofitError.unexpectedError("", new RuntimeException("RetrofitError had a null response: " + cause.toString()));
        }
        return RetrofitError.unexpectedError("", new RuntimeException("RetrofitError had a null error"));
    }
}
