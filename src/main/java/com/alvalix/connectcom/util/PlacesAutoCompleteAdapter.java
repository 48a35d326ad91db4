/*
 * Supplies city suggestions to an autocomplete text field from the Places Autocomplete web
 * service. Android runs the Filter's performFiltering on a worker thread. It waits until 500 ms
 * have passed since the previous query, then calls autoComplete to fetch and parse the
 * suggestions. publishResults then runs on the UI thread, replaces resultList and notifies the
 * view. getCount and getItem read from that list.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.util.Ln;

/**
 * ArrayAdapter that provides the results of a Google Places API Autocomplete search
 * Assumes querying for cities and will attempt to limit results to only cities
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private static final String LOG_TAG = "PlacesAutoCompleteAdapter";
    private static Context context = null;
    // Under the base URL of the connectcom.api.url setting (https:/ when unset), as the other APIs.
    private static final String PLACES_API_BASE = "/maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    private static String API_KEY;

    static {
        API_KEY = "YOUR_PLACES_API_KEY";
    }

    // Used as buffer on input to limit number of HTTP request per second
    private long lastPress = 0;

    /**
     * Current suggestions. Filtering an empty constraint publishes null here, and getCount reports
     * that as zero.
     */
    private ArrayList<String> resultList;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context.getApplicationContext();
        resultList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return (null != resultList) ? resultList.size() : 0;
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint returns results with null values and a count of zero,
                // and no request is made.
                if (null != constraint && constraint.length() > 0) {
                    ArrayList<String> queryResults = new ArrayList<>();
                    // Query at most once every 500 ms
                    long wait = 500 - (System.currentTimeMillis() - lastPress);
                    // Example: if the last query finished 200 ms ago, wait is 300 and the thread
                    // sleeps 300 ms. At 500 ms or more the query runs at once. An interrupt ends
                    // the sleep early and restores the interrupt flag.
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    queryResults = autoComplete(constraint.toString());
                    // The time is taken after the request returns, so the 500 ms gap is measured
                    // from the end of the previous query.
                    lastPress = System.currentTimeMillis();
                    // Assign the data to the FilterResults
                    filterResults.values = queryResults;
                    filterResults.count = queryResults.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = (ArrayList<String>) results.values;
                // An empty result invalidates the data set instead of reporting a change.
                if (null != results && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
    }


    /**
     * Returns an array of possible autocompletions for a passed input query
     * Uses the Google Places API
     */
    private ArrayList<String> autoComplete(String input) {
        Ln.d("autoComplete: %s", input);
        // Stays null when the URL is malformed or the connection fails, and the caller then
        // receives null.
        ArrayList<String> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {

            // The input is URL-encoded as UTF-8, and the types parameter limits predictions to
            // cities.
            String query = "?input=" + URLEncoder.encode(input, "utf8");
            String key = "&key=" + API_KEY;
            String url = System.getProperty("connectcom.api.url", "https:/") + PLACES_API_BASE + TYPE_AUTOCOMPLETE +
                         OUT_JSON + query + "&types=(cities)" + key;
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) HttpInstrumentation.openConnection(urlObj.openConnection());
            InputStream in = conn.getInputStream();
            InputStreamReader isw = new InputStreamReader(in);

            int read;
            char[] buff = new char[1024];
            // Reads the whole body in chunks of 1024 characters. The finally block disconnects on
            // success and on failure alike.
            while ((read = isw.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Ln.e(LOG_TAG, "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Ln.e(LOG_TAG, "Error connecting to Places API", e);
            return resultList;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {

            // Each element of the predictions array adds its description string. The list is
            // allocated before the loop, so a JSONException on an element returns the entries read
            // so far. One raised earlier returns null.
            JSONArray predsJsonArray = JSONObjectInstrumentation.init(jsonResults.toString()).getJSONArray("predictions");
            int length = predsJsonArray.length();

            resultList = new ArrayList<>(length);
            Ln.d("extractAutoComplete description of %d elements", predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Ln.e(LOG_TAG, "Cannot process JSON results", e);
        }
        return resultList;
    }
}
