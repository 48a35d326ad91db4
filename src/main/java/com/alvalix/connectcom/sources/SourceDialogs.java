package com.alvalix.connectcom.sources;

import android.support.v4.app.FragmentManager;

import com.alvalix.connectcom.sources.android.AndroidContactsImportDialog;
import com.alvalix.connectcom.sources.facebook.FacebookAuthDialog;
import com.alvalix.connectcom.sources.foursquare.FoursquareAuthDialog;
import com.alvalix.connectcom.sources.google.GoogleContactsImportDialog;
import com.alvalix.connectcom.sources.instagram.InstagramAuthDialog;
import com.alvalix.connectcom.sources.linkedin.LinkedInAuthDialog;
import com.alvalix.connectcom.sources.twitter.TwitterAuthDialog;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A collection of helper methods for showing an {@link AuthFragment} based upon the
 * {@link AuthSource}.
 */
public final class SourceDialogs {
    
    /**
     * Each source maps to at most one dialog class. Guava's builder rejects a duplicate key when
     * build() runs, so listing a source twice fails class initialisation.
     */
    private static final Map<AuthSource, Class<? extends AuthFragment>> SOURCE_FRAGMENTS;

    static {
        final ImmutableMap.Builder<AuthSource, Class<? extends AuthFragment>> builder = new ImmutableMap.Builder<AuthSource, Class<? extends AuthFragment>>();
        builder.put(AuthSource.FACEBOOK, FacebookAuthDialog.class);
        builder.put(AuthSource.INSTAGRAM, InstagramAuthDialog.class);
        builder.put(AuthSource.GOOGLE_CONTACTS, GoogleContactsImportDialog.class);
        builder.put(AuthSource.TWITTER, TwitterAuthDialog.class);
        builder.put(AuthSource.LINKED_IN, LinkedInAuthDialog.class);
        builder.put(AuthSource.PHONE, AndroidContactsImportDialog.class);
        builder.put(AuthSource.FOURSQUARE, FoursquareAuthDialog.class);
        SOURCE_FRAGMENTS = builder.build();
    }
    
    /**
     * Shows an {@link AuthFragment} based upon the {@link AuthSource}.
     * 
     * @param fragmentManager The {@link FragmentManager} to display the fragment.
     * @param source The auth source from which to display the dialog.
     * @param tag The tag from which to show the fragment.
     * @param onSourceAuthorizedListener The {@link OnSourceAuthorizedListener} in order to handle
     *            response from the dialog.
     */
    public static void show(final FragmentManager fragmentManager, AuthSource source,
            String tag, OnSourceAuthorizedListener onSourceAuthorizedListener) {
        try {
            // An unmapped source gives a null class here, which becomes the
            // IllegalArgumentException below.
            final Class<? extends AuthFragment> fragmentClass = SOURCE_FRAGMENTS.get(source);
            // newInstance() needs an accessible no-argument constructor on each dialog class.
            // Otherwise it throws one of the two checked exceptions caught at the end.
            final AuthFragment authFragment = fragmentClass == null ? null : fragmentClass.newInstance();
            if (authFragment == null) {
                throw new IllegalArgumentException(String.format("unknown AuthSource %s", source));
            } else {
                authFragment.setOnSourceAuthorizedListener(onSourceAuthorizedListener);
                // The listener is attached before show() so that it is already set whenever the
                // dialog reports a result.
                authFragment.show(fragmentManager, tag);
            }
        } catch (final InstantiationException e) {
            // Both reflective failures are rethrown as unchecked errors, so callers of show() need
            // no throws clause.
            throw new InstantiationError(e.getMessage());
        } catch (final IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    /**
     * Returns {@code true} if a custom {@link AuthFragment} exists
     * for retrieving credentials for the given source.
     */
    public static boolean hasDialog(final AuthSource authSource) {
        // This uses the same table as show(), so true here means show() will not throw
        // IllegalArgumentException for this source.
        return SOURCE_FRAGMENTS.get(authSource) != null;
    }

    private SourceDialogs() {}
}
