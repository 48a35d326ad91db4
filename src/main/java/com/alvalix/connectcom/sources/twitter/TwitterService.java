/*
 * Runs the three-legged Twitter OAuth flow with twitter4j for the shared dialog.
 * buildAuthenticateUrl creates a fresh client and, on subscription, fetches a request token and
 * emits the sign-in address, while isCallbackUrl and isCancelUrl classify addresses seen
 * afterwards. requestAuthorizationCode then trades that request token and the callback's verifier
 * for an access token. The client and request token sit in fields between the two steps, so the
 * first Observable must have completed before the second is subscribed, and each
 * buildAuthenticateUrl call replaces the client.
 */
package com.alvalix.connectcom.sources.twitter;

import android.content.Context;
import android.net.Uri;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.sources.AccessTokenProvider;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OAuth2AuthProvider;
import com.alvalix.connectcom.util.UriUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.InjectResource;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterService implements OAuth2AuthProvider
{
    @Inject
    Context                         context;

    private static final String     OAUTH_TOKEN_PARAMETER = "oauth_token";

    private static final String     OAUTH_VERIFIER = "oauth_verifier";

    private static final String     TWITTER_CANCEL_URL = "https://twitter.com/login/error";

    @InjectResource(R.string.twitter_consumer_key)
    private String TWITTER_CONSUMER_KEY;

    @InjectResource(R.string.twitter_consumer_secret)
    private String                  TWITTER_CONSUMER_SECRET;

    @InjectResource(R.string.twitter_redirect_uri)
    private String                  TWITTER_REDIRECT_URI;

    @Inject
    @Named("managed_observable_scheduler")
    private Scheduler               scheduler;

    private Twitter                 twitter;
    RequestToken                    requestToken;
    private AccessToken             accessToken;

    @Override
    public AuthSource getAuthSource() {
        return AuthSource.TWITTER;
    }

    @Override
    public boolean isCallbackUrl(final Uri uri) {
        // True only when the address resembles the redirect URI and carries both oauth_token and
        // oauth_verifier; a redirect missing either parameter is not a callback.
        return UriUtils.isUriBroadlySimilar(uri, Uri.parse(context.getString(R.string.twitter_redirect_uri))) &&
               (uri.getQueryParameterNames().contains(OAUTH_TOKEN_PARAMETER) &&
                uri.getQueryParameterNames().contains(OAUTH_VERIFIER));
    }

    @Override
    public boolean isCancelUrl(final Uri uri) {
        return UriUtils.isUriBroadlySimilar(uri, Uri.parse(TWITTER_CANCEL_URL));
    }

    @Override
    public Observable<Uri> buildAuthenticateUrl() {
        final ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
        configurationBuilder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
        // The token requests go to the base URL of the connectcom.api.url setting (https:/ when
        // unset, twitter4j's own addresses), as the other APIs.
        configurationBuilder.setOAuthRequestTokenURL(System.getProperty("connectcom.api.url", "https:/") + "/api.twitter.com/oauth/request_token");
        // Both addresses are the property value plus a path that begins with a slash, so the
        // "https:/" default becomes a full https address and a set value should not end with a
        // slash.
        configurationBuilder.setOAuthAccessTokenURL(System.getProperty("connectcom.api.url", "https:/") + "/api.twitter.com/oauth/access_token");
        final Configuration configuration = configurationBuilder.build();
        final TwitterFactory twitterFactory = new TwitterFactory(configuration);
        twitter = twitterFactory.getInstance();

        // No scheduler is set here, so the blocking request-token call runs on whichever thread
        // subscribes; twitter is read from the field when the call runs, not when the Observable
        // is created.
        return Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(final Subscriber<? super Uri> subscriber) {
                try {
                    // get request token
                    requestToken = twitter.getOAuthRequestToken(TWITTER_REDIRECT_URI);
                    subscriber.onNext(Uri.parse(requestToken.getAuthenticationURL()));
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<? extends AccessTokenProvider> requestAuthorizationCode(final Uri callbackUrl) {
        // The exchange runs on the injected scheduler, and its result or error is delivered on the
        // Android main thread.
        return Observable.create(new Observable.OnSubscribe<AccessTokenProvider>() {
            @Override
            public void call(final Subscriber<? super AccessTokenProvider> subscriber) {
                try {
                    // Uses the client and request token left by the latest buildAuthenticateUrl;
                    // if none ran, twitter is null and the resulting exception reaches the
                    // subscriber through onError.
                    accessToken = twitter.getOAuthAccessToken(requestToken,
                            callbackUrl.getQueryParameter(OAUTH_VERIFIER));
                    // The numeric user id becomes the auth id through String.valueOf.
                    final TwitterAccessTokenProvider twitterAccessTokenProvider = new TwitterAccessTokenProvider(
                        String.valueOf(accessToken.getUserId()), accessToken.getToken(),
                        accessToken.getTokenSecret(), accessToken.getScreenName());
                    subscriber.onNext(twitterAccessTokenProvider);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }
}
