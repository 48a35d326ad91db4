/*
 * Searches the Foursquare venues endpoint near the criteria's location and turns the reply into
 * Venue objects. requestNearbyVenues builds the URL and calls executeHttpGet, which reads the
 * whole body into a JSONObject. It then checks meta.code and maps each element of response.venues
 * through Gson. Any failure goes to the optional subscriber's onError. onNext is still called
 * afterwards with the possibly empty list, and that same list is returned.
 */
package com.alvalix.connectcom.util.foursquare.requests;

import com.alvalix.connectcom.util.foursquare.criteria.VenuesCriteria;
import com.alvalix.connectcom.util.foursquare.models.Venue;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

public class FoursquareVenuesNearbyRequest
{
    private final VenuesCriteria mCriteria;
    /**
     * This may be null. Every notification below checks for that first, so the request also works
     * as a plain synchronous call.
     */
    private final Subscriber<? super List<Venue>> subscriber;

    public FoursquareVenuesNearbyRequest(VenuesCriteria aCriteria, Subscriber<? super List<Venue>> subscriber) {
        mCriteria = aCriteria;
        this.subscriber = subscriber;
    }

    public ArrayList<Venue> requestNearbyVenues() {
        ArrayList<Venue> venues = new ArrayList<Venue>();
        try {
            final String apiDateVersion = "20141101";
            // The system property connectcom.api.url (the local stand-in servers) replaces "https:/" when set.
            final String url = System.getProperty("connectcom.api.url", "https:/") + "/api.foursquare.com/v2/venues/search?" + "v=" + apiDateVersion + "&ll=" + mCriteria.getLocation().getLatitude() + "," + mCriteria.getLocation().getLongitude() +
                    (mCriteria.getQuery() != null && !mCriteria.getQuery().equals("") ? "&query=" + URLEncoder.encode(mCriteria.getQuery(), "UTF-8") : "")+"&client_id=" + "YOUR_FOURSQUARE_CLIENT_ID" + "&client_secret=" + "YOUR_FOURSQUARE_CLIENT_SECRET";
            JSONObject jsonResult = executeHttpGet(url);
            // The code is read as a string and then parsed to int. A missing meta object or a
            // non-numeric code throws, so the list stays empty and the catch below reports the
            // error.
            int code = Integer.parseInt(jsonResult.getJSONObject("meta").getString("code"));
            if(code == 200){
                Gson gson = new Gson();
                JSONArray jsonVenues = jsonResult.getJSONObject("response").getJSONArray("venues");

                Venue venue;
                for (int i = 0; i < jsonVenues.length(); i++) {
                    JSONObject venueData = jsonVenues.getJSONObject(i);
                    // Each venue is written back to a string so Gson can map it. If one element
                    // fails, the loop stops, and the venues already added are still emitted and
                    // returned.
                    venue = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(venueData), Venue.class);
                    venues.add(venue);
                }
            }
            else {
                if (subscriber != null) {
                    // If meta has no errorDetail, getString throws before this onError runs. The
                    // generic catch then reports that JSONException instead.
                    subscriber.onError(new Exception(jsonResult.getJSONObject("meta").getString("errorDetail")));
                }
            }
        } catch (SSLPeerUnverifiedException sslExp) {
            sslExp.printStackTrace();
            if (subscriber != null) {
                subscriber.onError(sslExp);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            if (subscriber != null) {
                subscriber.onError(exp);
            }
        }

        // This runs after any onError as well, so a subscriber can get an error followed by an
        // empty list. onCompleted is never called here.
        if (subscriber != null) {
            subscriber.onNext(venues);
        }
        return venues;
    }

    private JSONObject executeHttpGet(String url) throws Exception {
        HttpGet request = new HttpGet(url);

        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = HttpInstrumentation.execute(client, request);
            InputStream stream = response.getEntity().getContent();
            InputStreamReader streamReader=new InputStreamReader(stream);
            BufferedReader r = new BufferedReader(streamReader);
            StringBuilder sb = new StringBuilder();
            try {
                String line;
                // Lines are joined without separators. That is harmless for JSON, because the
                // newlines it drops are only whitespace.
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                r.close();
            }
            return JSONObjectInstrumentation.init(sb.toString());
        } finally {
            // Shutting down in finally releases the connection whether reading or parsing
            // succeeded or threw.
            client.getConnectionManager().shutdown();
        }
    }
}
