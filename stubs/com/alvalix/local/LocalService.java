// Part of the local backend that stands in for the apps' servers (not reachable here): the base
// of each stand-in server, mounted at a path of the local HTTP server. Unknown routes answer 404,
// HttpError its own status, anything else 500.
package com.alvalix.local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

abstract class LocalService implements HttpHandler {

    private String mount = "/";

    LocalService mountedAt(String mount) {
        this.mount = mount;
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        HttpCall call = new HttpCall(exchange, mount);
        try {
            synchronized (LocalService.class) {
                serve(call);
            }
        } catch (HttpError e) {
            call.send(e.code, HttpCall.error(e.code == 404 ? "not_found" : "request_failed", e.getMessage()));
        } catch (RuntimeException e) {
            call.send(500, HttpCall.error("server_error", String.valueOf(e)));
        }
    }

    /** Answers the call, or throws HttpError; an unknown route throws notFound(). */
    abstract void serve(HttpCall call) throws IOException;

    static HttpError notFound(HttpCall call) {
        return new HttpError(404, "No such resource: " + call.method + " " + call.exchange.getRequestURI().getPath());
    }
}
