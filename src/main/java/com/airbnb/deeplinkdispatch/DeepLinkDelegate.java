package com.airbnb.deeplinkdispatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alvalix.fawkes.activities.EventDetailsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's deep link dispatcher, in the form DeepLinkDispatch generates from the app's
 * {@link DeepLink} annotations (generated per app, so it belongs to the app): it matches the data
 * uri of the activity's intent against the registered templates and starts the annotated activity
 * with the uri's parameters as extras.
 */
public final class DeepLinkDelegate {

    private static final String TAG = "DeepLinkDelegate";

    /** Templates from the {@code @DeepLink} annotations and the activities they open. */
    private static final String[] TEMPLATES = {
            "connect://event/{id}",
    };
    private static final Class<?>[] TARGETS = {
            EventDetailsActivity.class,
    };

    private DeepLinkDelegate() {
    }

    public static DeepLinkResult dispatchFrom(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        return dispatchFrom(activity, activity.getIntent());
    }

    public static DeepLinkResult dispatchFrom(Activity activity, Intent sourceIntent) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        if (sourceIntent == null) {
            throw new NullPointerException("sourceIntent == null");
        }
        Uri uri = sourceIntent.getData();
        if (uri == null) {
            return result(false, null, "No Uri in given activity's intent.");
        }
        String uriString = uri.toString();
        for (int i = 0; i < TEMPLATES.length; i++) {
            Map<String, String> parameters = match(TEMPLATES[i], uri);
            if (parameters == null) {
                continue;
            }
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    for (String value : uri.getQueryParameters(name)) {
                        if (parameters.containsKey(name)) {
                            Log.w(TAG, "Duplicate parameter name in path and query param: " + name);
                        }
                        parameters.put(name, value);
                    }
                }
            }
            parameters.put(DeepLink.URI, uriString);

            Bundle extras = sourceIntent.getExtras() != null ? new Bundle(sourceIntent.getExtras()) : new Bundle();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                extras.putString(parameter.getKey(), parameter.getValue());
            }
            Intent newIntent = new Intent(activity, TARGETS[i]);
            if (newIntent.getAction() == null) {
                newIntent.setAction(sourceIntent.getAction());
            }
            if (newIntent.getData() == null) {
                newIntent.setData(uri);
            }
            newIntent.putExtras(extras);
            newIntent.putExtra(DeepLink.IS_DEEP_LINK, true);
            if (activity.getCallingActivity() != null) {
                newIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            activity.startActivity(newIntent);
            return result(true, uriString, null);
        }
        return result(false, uriString, "No registered entity to handle deep link: " + uriString);
    }

    /**
     * The template's parameters taken from the uri, or null when scheme, host or path differ. A
     * {@code {name}} path segment matches any one non-empty segment.
     */
    private static Map<String, String> match(String template, Uri uri) {
        Uri pattern = Uri.parse(template);
        if (!pattern.getScheme().equalsIgnoreCase(String.valueOf(uri.getScheme()))
                || !uri.isHierarchical()
                || !pattern.getHost().equalsIgnoreCase(String.valueOf(uri.getHost()))) {
            return null;
        }
        List<String> expected = pattern.getPathSegments();
        List<String> actual = uri.getPathSegments();
        if (expected.size() != actual.size()) {
            return null;
        }
        Map<String, String> parameters = new HashMap<>();
        for (int i = 0; i < expected.size(); i++) {
            String segment = expected.get(i);
            if (segment.startsWith("{") && segment.endsWith("}")) {
                parameters.put(segment.substring(1, segment.length() - 1), actual.get(i));
            } else if (!segment.equals(actual.get(i))) {
                return null;
            }
        }
        return parameters;
    }

    private static DeepLinkResult result(boolean successful, String uriString, String error) {
        if (error != null) {
            Log.e(TAG, error);
        }
        return new DeepLinkResult(successful, uriString, error);
    }
}
