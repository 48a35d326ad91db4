/*
 * Fetches the photo list for one Foursquare venue and maps response.photos into a PhotosGroup.
 * getVenuePhotos builds the URL from the venue ID and calls executeHttpGet, which returns the
 * parsed body. It then checks meta.code. Errors go to the optional subscriber's onError. onNext
 * still follows with either the parsed group or the default empty one, and that same object is
 * returned.
 */
package com.alvalix.connectcom.util.foursquare.requests;

import com.alvalix.connectcom.util.foursquare.models.PhotosGroup;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import rx.Subscriber;

public class GetVenuePhotosRequest
{
    private final String mVenueID;
    private final Subscriber<? super PhotosGroup> subscriber;

    public GetVenuePhotosRequest(String aVenueID, Subscriber<? super PhotosGroup> subscriber) {
        mVenueID = aVenueID;
        this.subscriber = subscriber;
    }

    public PhotosGroup getVenuePhotos() {
        // This default is what callers and onNext receive whenever the request, the status check
        // or the parsing fails.
        PhotosGroup photosGroup = new PhotosGroup();

        try {
            final String apiDateVersion = "20141101";
            // limit=20 asks the API for at most 20 photos per response.
            // The system property connectcom.api.url (the local stand-in servers) replaces "https:/" when set.
            final String url = System.getProperty("connectcom.api.url", "https:/") + "/api.foursquare.com/v2/venues/" + mVenueID + "/photos?" + "v=" + apiDateVersion + "&limit=20" + "&client_id=" + "YOUR_FOURSQUARE_CLIENT_ID" + "&client_secret=" + "YOUR_FOURSQUARE_CLIENT_SECRET";

            JSONObject jsonResult = executeHttpGet(url);
            // The status is parsed from a string. A missing meta or a non-numeric code throws into
            // the catch below, so the empty group is kept.
            final int code = Integer.parseInt(jsonResult.getJSONObject("meta").getString("code"));
            if(code == 200){
                final Gson gson = new Gson();
                JSONObject photos = jsonResult.getJSONObject("response").getJSONObject("photos");
                // Gson maps the whole photos object at once, so a single malformed field fails the
                // entire group rather than one photo.
                photosGroup = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(photos), PhotosGroup.class);
            }
            else {
                if (subscriber != null) {
                    subscriber.onError(new Exception(jsonResult.getJSONObject("meta").getString("errorDetail")));
                }
            }
        }
        catch (Exception  exp) {
            exp.printStackTrace();
            if (subscriber != null) {
                // Wrapping the error in a new Exception built from toString keeps only the class
                // name and message. The original exception type and stack trace do not reach the
                // subscriber.
                subscriber.onError(new Exception(exp.toString()));
            }
        }
        // This is called even after onError, so subscribers must expect a value after an error.
        // onCompleted is never signalled.
        if (subscriber != null) {
            subscriber.onNext(photosGroup);
        }
        return photosGroup;
    }

    private JSONObject executeHttpGet(final String url) throws Exception {
        HttpGet request = new HttpGet(url);

        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = HttpInstrumentation.execute(client, request);
            InputStream stream = response.getEntity().getContent();
            try {
                InputStreamReader streamReader=new InputStreamReader(stream);
                BufferedReader r = new BufferedReader(streamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }
                return JSONObjectInstrumentation.init(sb.toString());
            } finally {
                // The entity stream is closed in finally even if reading or JSON parsing throws.
                stream.close();
            }
        } finally {
            // The outer finally shuts down the client's connection manager after the inner close,
            // on both success and failure.
            client.getConnectionManager().shutdown();
        }
    }
}
