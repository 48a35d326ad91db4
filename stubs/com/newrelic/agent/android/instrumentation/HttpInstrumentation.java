// Stand-in for the New Relic agent (not served): calls straight through to the HTTP client and URL
// connection.
package com.newrelic.agent.android.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.net.URLConnection;

public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request)
            throws IOException, ClientProtocolException {
        return client.execute(request);
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
