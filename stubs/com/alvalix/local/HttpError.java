// Part of the local backend that stands in for the apps' servers (not reachable here): an error
// answer (HTTP status and message) that a stand-in server throws while handling a request.
package com.alvalix.local;

public final class HttpError extends RuntimeException {

    final int code;

    HttpError(int code, String message) {
        super(message);
        this.code = code;
    }
}
