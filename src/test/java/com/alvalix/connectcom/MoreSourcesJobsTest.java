/*
 * Drives the sign-up and account-settings screens under Robolectric to link LinkedIn, Instagram,
 * Google Contacts and Twitter against a local backend that is started before each test and stopped
 * after it. A test taps a source's add button, then either finishes the provider's sign-in by
 * handing a redirect URL to the dialog WebView's client, or answers the account chooser's intent.
 * It then waits for the screen to show the source as linked and reads the server's sources. New
 * accounts take their phone numbers from one static counter shared by the class's tests.
 */
package com.alvalix.connectcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alvalix.connectcom.ConnectcomHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alvalix.connectcom.profile.ConnectUserSource;
import com.alvalix.connectcom.settings.AccountSettingsActivity;
import com.alvalix.connectcom.settings.SourceViewInfo;
import com.alvalix.local.LocalBackend;
import com.google.android.gms.plus.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


/** Linking LinkedIn (paid) and Instagram in sign-up and account settings, against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreSourcesJobsTest {

    /**
     * Static, because JUnit makes a new instance for each test: every nextNumber++ takes the next
     * number, so the first account gets 4155557300, the next 4155557301, and no number is used
     * twice.
     */
    private static long nextNumber = 4155557300L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        ConnectcomHelpers.startBackend();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
        // Clears the Google account chosen in the Google Contacts test, which relies on no account
        // being signed in so that the chooser opens.
        Account.setSignedInAccountName(null);
    }

    @Test
    public void signUpRefusesLinkedInWhileUnpaidAndLinksInstagramWithTheExchangedToken() {
        MainActivity activity = signUp("Jo Kerr");
        // LinkedIn is paid: the billing stand-in sells nothing, so its sign-in page never opens.
        activity.findViewById(R.id.add_linkedin_button).performClick();
        idle();
        // Null means no LinkedIn sign-in dialog was ever added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LinkedIn_FRAGMENT_TAG"));
        // Instagram: the member approves the sign-in page, the app trades its code for a token.
        activity.findViewById(R.id.add_instagram_button).performClick();
        idle();
        // The backend approves "jo.kerr" and returns a redirect that carries a code, which the app
        // must exchange for a token.
        approve(activity.getSupportFragmentManager(), "Instagram_FRAGMENT_TAG", "jo.kerr");
        await(() -> activity.findViewById(R.id.add_instagram_button).getVisibility() == View.GONE);
        Map<String, ConnectUserSource> linked = serverSources();
        // The stored token must resolve, on Instagram's host, to the member who approved, so the
        // app stored the exchanged token rather than the raw code.
        assertEquals("jo.kerr", LocalBackend.signedInMember("api.instagram.com", linked.get("ig").getAuthToken()));
        // "li" is missing because LinkedIn was refused earlier in this test.
        assertFalse(linked.containsKey("li"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.continue_button).getVisibility());
    }

    @Test
    public void instagramCodeItNeverIssuedIsRefusedInSettings() {
        AccountSettingsActivity settings = accountSettings(logIn(existingAccount(nextNumber++, "Kim Lo")), R.string.account_settings_people_sources);
        ListView rows = sourceRows(settings);
        inRow(rows, SourceViewInfo.INSTAGRAM.ordinal(), R.id.add_button).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("Instagram_FRAGMENT_TAG");
        WebView page = signInPage(dialog);
        // A code the backend never issued, so the app's exchange fails.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, app.getString(R.string.instagram_redirect_uri) + "?code=forged");
        await(() -> app.getString(R.string.trouble_connecting).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(serverSources().containsKey("ig"));
    }

    @Test
    public void googleContactsLinkedInSettingsOnceAnAccountIsChosen() {
        AccountSettingsActivity settings = accountSettings(logIn(existingAccount(nextNumber++, "Lou Ma")), R.string.account_settings_people_sources);
        ListView rows = sourceRows(settings);
        int at = SourceViewInfo.GOOGLE_CONTACTS.ordinal();
        inRow(rows, at, R.id.add_button).performClick();
        idle();
        // No Google account is signed in yet: the app asks the user to choose one.
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The app asked Google's account picker, because no account was signed in.
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", choose.getAction());
        // Set before the result is delivered, so the app finds an account when it handles the
        // result.
        Account.setSignedInAccountName("lou.ma@gmail.com");
        shadowOf(settings).receiveResult(choose, Activity.RESULT_OK, new Intent());
        await(() -> inRow(rows, at, R.id.toggle).getVisibility() == View.VISIBLE);
        assertTrue(serverSources().get("gc").isActive());
        // Google Contacts links without opening a sign-in dialog.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("Google Contacts_FRAGMENT_TAG"));
    }

    @Test
    public void twitterLinkedInSettingsWithTheAccessTokenOfTheApprovedRequestToken() {
        AccountSettingsActivity settings = accountSettings(logIn(existingAccount(nextNumber++, "Max Ng")), R.string.account_settings_people_sources);
        ListView rows = sourceRows(settings);
        int at = SourceViewInfo.TWITTER.ordinal();
        inRow(rows, at, R.id.add_button).performClick();
        idle();
        // Here approve uses the request token in the URL the dialog loaded, and the backend
        // answers with its verifier.
        approve(settings.getSupportFragmentManager(), "Twitter_FRAGMENT_TAG", "maxng");
        await(() -> inRow(rows, at, R.id.toggle).getVisibility() == View.VISIBLE);
        // The token on the server must belong to "maxng", which shows it is the access token and
        // not the request token.
        assertEquals("maxng", LocalBackend.signedInMember("api.twitter.com", serverSources().get("tw").getAuthToken()));
    }

    // ---- helpers

    /** The member approves the provider's sign-in page (not loaded here), which sends the WebView to the app's redirect URI. */
    private void approve(FragmentManager manager, String tag, String member) {
        WebView page = signInPage((DialogFragment) manager.findFragmentByTag(tag));
        // The backend reads the sign-in URL the app built and returns the redirect URL the
        // provider would send.
        String redirect = LocalBackend.approveSignIn(shadowOf(page).getLastLoadedUrl(), member);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
    }

    private WebView signInPage(DialogFragment dialog) {
        WebView page = (WebView) dialog.getDialog().findViewById(R.id.web_view);
        // The dialog builds its https sign-in URL after it opens, and getLastLoadedUrl is null
        // until it loads; redirecting before then would target a page that is not there.
        await(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        return page;
    }

    /** A new account through the landing page's phone sign-up; returns the activity at the add-sources step. */
    private MainActivity signUp(String name) {
        long number = nextNumber++;
        MainActivity activity = register(number, name, "user" + number + "@example.com", "Oakland");
        // This step opens with the phone-contacts dialog on top, which is dismissed so that the
        // source buttons can be reached.
        await(() -> fragment(activity, "add_sources_fragment") != null && fragment(activity, "iPhone_FRAGMENT_TAG") != null);
        ((DialogFragment) fragment(activity, "iPhone_FRAGMENT_TAG")).dismiss();
        idle();
        return activity;
    }
}
