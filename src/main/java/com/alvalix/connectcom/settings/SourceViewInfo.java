/*
 * Binds each AuthSource to the visuals of its settings row: a circle background, an icon and a
 * name string resource. The declaration order is the row order in the people sources list, because
 * the fragment's adapter uses values() unchanged.
 */
package com.alvalix.connectcom.settings;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.SourceView;

public enum SourceViewInfo implements SourceView.Info {

    FACEBOOK(AuthSource.FACEBOOK, R.drawable.circle_facebook_background, R.drawable.icon_facebook, R.string.facebook),
    PHONE(AuthSource.PHONE, R.drawable.circle_phone_background, R.drawable.icon_phone_white, R.string.phone),
    INSTAGRAM(AuthSource.INSTAGRAM, R.drawable.circle_instagram_background, R.drawable.icon_instagram, R.string.instagram),
    GOOGLE_CONTACTS(AuthSource.GOOGLE_CONTACTS, R.drawable.circle_google_background, R.drawable.icon_google, R.string.gmail),
    FOURSQUARE(AuthSource.FOURSQUARE, R.drawable.circle_foursquare_background, R.drawable.icon_foursquare, R.string.foursquare),
    TWITTER(AuthSource.TWITTER, R.drawable.circle_twitter_background, R.drawable.icon_twitter, R.string.twitter),
    LINKED_IN(AuthSource.LINKED_IN, R.drawable.circle_linkedin_background, R.drawable.icon_linkedin, R.string.linkedin);

    final private AuthSource authSource;
    final private int backgroundResource;
    final private int imageDrawable;
    final private int nameResource;

    SourceViewInfo(AuthSource authSource, int backgroundResource, int imageDrawable, int nameResource) {
        this.authSource = authSource;
        this.backgroundResource = backgroundResource;
        this.imageDrawable = imageDrawable;
        this.nameResource = nameResource;
    }

    /**
     * Builds the tag from the AuthSource name alone; an AuthSource whose toString is X gives
     * X_FRAGMENT_TAG. Sources whose toString values differ therefore get different dialog tags.
     */
    @Override
    public String getTag() {
        return String.format("%s_FRAGMENT_TAG", authSource.toString());
    }

    @Override
    public AuthSource getAuthSource() {
        return authSource;
    }

    @Override
    public int getBackgroundResource() {
        return backgroundResource;
    }

    @Override
    public int getImageDrawable() {
        return imageDrawable;
    }

    @Override
    public int getNameResource() {
        return nameResource;
    }
}
