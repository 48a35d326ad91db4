package com.alvalix.connectcom.util;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.util.Ln;

/**
 * Decides which Throwable Retrofit passes to callers for a failed call.
 */
public class RetrofitErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {
        if (cause != null) {
            Response r = cause.getResponse();
            if (r != null) {
                // A 2xx status here means the server answered but the call still failed, for
                // example while reading the body. It is only logged, and the original error is
                // returned.
                if (r.getStatus() >= 200 && r.getStatus() < 300){
                    Ln.e("ERROR on trying to send API call: " + r.toString() + " caused by: " + r.getReason());
                } else {
                    Ln.e("ERROR coming from API: " + cause);
                    // 401 and 400/404/409 become plain Exceptions naming the URL. Every other
                    // status returns the original RetrofitError.
                    if (r.getStatus() == 401) {
                        return new Exception(cause + ": Unauthorized API call to " + r.getUrl());
                    } else if(r.getStatus() == 400 || r.getStatus() == 404 || r.getStatus() == 409) {
                        return new Exception(cause + ": Bad request API call to " + r.getUrl());
                    }
                }
                return cause;
            }
            // A missing response or cause is wrapped as an unexpected error with an empty URL.
            return RetrofitError.unexpectedError("", new RuntimeException("RetrofitError had a null response: " + cause.toString()));
        }
        return RetrofitError.unexpectedError("", new RuntimeException("RetrofitError had a null error"));
    }
}
