package com.alvalix.connectcom.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public class ConnectLocationUtils {

    /**
     * 1000 * 60 * 2 = 120000 ms, the same unit as Location.getTime().
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean isBetter;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            isBetter = true;
        } else {
            // Check whether the new location fix is newer or older
            final long timeDelta = location.getTime() - currentBestLocation.getTime();
            // A fix more than 120000 ms newer wins regardless of accuracy. One more than 120000 ms
            // older always loses.
            final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            final boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                // If it's been more than two minutes since the current location, use the new location
                isBetter = true;
            } else if (isSignificantlyOlder) {
                isBetter = false;
            } else {
                // Check whether the new location fix is more or less accurate
                final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                final boolean isLessAccurate = accuracyDelta > 0;
                final boolean isMoreAccurate = accuracyDelta < 0;
                // The threshold is 200 meters worse than the current fix.
                final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                final boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    isBetter = true;
                } else if (isNewer && !isLessAccurate) {
                    // A newer fix with equal accuracy wins. A newer but less accurate fix wins
                    // only from the same provider and when it is at most 200 m worse.
                    isBetter = true;
                } else isBetter = isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
            }
        }
        return isBetter;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
    /**
     * Runs a synchronous geocoder lookup. Returns null when nothing matches or an IOException
     * occurs.
     */
    public static LatLng getLatLngFromAddress(String address, Context context){
        Geocoder geoCoder = new Geocoder(context);
        LatLng recentLocation = null;
        try{  List<Address> addresses = geoCoder.getFromLocationName(
                address, 1);

            if (addresses.size() > 0) {
                recentLocation = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recentLocation;
    }

    /**
     * Blocking HTTP request. On an IO failure the body stays empty, parsing it fails, and an empty
     * JSONObject is returned, never null.
     */
    public static JSONObject getLocationInfo(String address) {
        final String URL = "https://maps.google.com/maps/api/geocode/json?address=";
        HttpPost httppost;
        HttpResponse response;
        HttpClient client = null;
        StringBuilder stringBuilder = new StringBuilder();
        JSONObject jsonObject;
        try {
            // Spaces and commas both become %20, so "Paris, France" becomes "Paris%20%20France".
            // Other characters are percent-encoded as UTF-8.
            address = address.replaceAll(","," ");
            address = URLEncoder.encode(address, "UTF-8").replace("+", "%20");
            httppost = new HttpPost(URL + address + "&sensor=false");
            client = new DefaultHttpClient();
            stringBuilder = new StringBuilder();
            response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            Reader reader = new InputStreamReader(stream, "UTF-8");
            int bt;
            while ((bt = reader.read()) != -1) {
                stringBuilder.append((char) bt);
            }
        } catch (IOException | NullPointerException e) {
            Ln.e(e);
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Reads results[0].geometry.location. Returns null when results is empty or any key is
     * missing, since those raise JSONException.
     */
    public static LatLng getLatLong(JSONObject jsonObject, final String address){
        LatLng latLng = null;
        try {
            double longitude = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            double latitude = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");
            latLng = new LatLng(latitude,longitude);
        }catch(JSONException e){
            Ln.d(e, "error loading latitude and longitude from GroupMember base city for address " + address);
        }
        return latLng;
    }

}
