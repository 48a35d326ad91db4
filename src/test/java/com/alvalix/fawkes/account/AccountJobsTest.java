/*
 * Drives fawkes account flows through the real screens against the local backend: phone sign-in,
 * registration with city and photo, onboarding, Facebook linking, signing in again, the About
 * page's links, sign-out and unregistering. Each test checks the intents the screens start, the
 * LoggedInUser row in Realm, and the user the backend stores, read over HTTP with json. The
 * helpers build on one another (signInByPhone, toRegistration, register, openAbout, confirm).
 * openAbout stores the About intent in the static aboutIntent, so confirm must be called after
 * openAbout.
 */
package com.alvalix.fawkes.account;

import static com.alvalix.fawkes.FawkesSignIn.idle;
import static com.alvalix.fawkes.FawkesSignIn.started;
import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.alvalix.Screen;
import com.alvalix.fawkes.FawkesBackend;
import com.alvalix.fawkes.FawkesSession;
import com.alvalix.fawkes.FawkesSignIn;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.activities.AboutConnectActivity;
import com.alvalix.fawkes.activities.LoginActivity;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.activities.OnboardingActivity;
import com.alvalix.fawkes.core.Constants;
import com.alvalix.fawkes.core.LoggedInUser;
import com.alvalix.fawkes.databinding.FragmentUserRegistrationBinding;
import com.alvalix.fawkes.fragments.LandingPageGateOpenFragment;
import com.alvalix.fawkes.fragments.UserRegistrationFragment;
import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel;
import com.alvalix.local.LocalBackend;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;

import io.realm.Realm;

/** fawkes account jobs, from the login screen, against LocalBackend. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends FawkesBackend {

    /** Types the phone number into the Digits dialog that the landing page's sign-in button opens. */
    static LoginActivity signInByPhone(String phone) {
        // Builds and sets up a fresh login screen on every call; the overload below reuses one
        // that is already shown, as the open-gate test needs.
        return signInByPhone(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    static LoginActivity signInByPhone(LoginActivity login, String phone) {
        login.findViewById(R.id.button_sign_in).performClick();
        // This is the dialog the sign-in click just opened. Its shadow's view is taken to be the
        // phone field itself.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return login;
    }

    /** The fragment the screen shows in its main view. */
    static Fragment shown(android.support.v4.app.FragmentActivity activity) {
        // Null while the container holds no fragment, so the instanceof checks in waitFor stay
        // false until the fragment appears.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_view);
    }

    static JsonObject backendUser(int id) throws Exception {
        // The backend wraps the user in a "data" object. The unregister test relies on a deleted
        // user making this read throw FileNotFoundException.
        return json("/auth.prod.sample-app.example/v1/users/" + id).getAsJsonObject().getAsJsonObject("data");
    }

    static LoggedInUser session() {
        // Null when no LoggedInUser row is stored. The tests treat that as "not registered yet" or
        // "signed out".
        return Realm.getDefaultInstance().where(LoggedInUser.class).findFirst();
    }

    /** A new user signs in by phone; returns the login screen once it shows the registration. */
    static LoginActivity toRegistration(String phone) {
        LoginActivity login = signInByPhone(phone);
        // The sign-in answer arrives through background work, so this polls the looper until
        // registration is shown, giving up after 500 rounds.
        waitFor(() -> shown(login) instanceof UserRegistrationFragment);
        return login;
    }

    /** A new user signs in by phone and registers with a name (no photo, no city); returns the onboarding intent. */
    static Intent register(String phone, String name, String surname) throws Exception {
        LoginActivity login = toRegistration(phone);
        FragmentUserRegistrationBinding form = ((UserRegistrationFragment) shown(login)).binding;
        form.edtName.setText(name);
        form.edtSurname.setText(surname);
        // The enabled button is the one that posts; the disabled one only marks missing fields, as
        // the first test shows.
        form.registerButtonEnabled.performClick();
        // After registration the login screen starts onboarding, and started waits for that
        // intent.
        return started(login);
    }

    @Test
    public void newUserSignsInRegistersWithCityAndPhotoAndIsOnboarded() throws Exception {
        LoginActivity login = toRegistration("+1 555 0100");
        UserRegistrationFragment registration = (UserRegistrationFragment) shown(login);
        FragmentUserRegistrationBinding form = registration.binding;
        // Phone sign-in alone stores no Realm session for a new user; the session appears only
        // once the user has registered.
        assertNull("no session before registering", session());

        // An empty name is refused: the disabled button marks the missing first name and posts nothing.
        form.registerButtonDisabled.performClick();
        // The refusal is visible only as the missing-first-name marker; the screen stays on
        // registration.
        assertEquals(View.VISIBLE, form.missingFirstName.getVisibility());
        assertTrue(shown(login) instanceof UserRegistrationFragment);

        form.edtName.setText("Ada");
        form.edtSurname.setText("Lovelace");
        // Typing a name hides the marker again.
        assertEquals(View.GONE, form.missingFirstName.getVisibility());

        // Home city through the Places autocomplete screen.
        Places.addPlace(new Place("london", "London", "London, UK", new LatLng(51.5, -0.12)));
        // The city field is a child fragment. Clicking its view starts the autocomplete activity,
        // which is then answered with RESULT_OK and the id "london" added above. That is why the
        // stored location name checked later is "London".
        Fragment cityField = registration.getChildFragmentManager().findFragmentById(R.id.userLocation);
        cityField.getView().performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_ID, "london"));

        // Photo: gallery pick, then the crop screen answers with the cropped file.
        File photo = FawkesSignIn.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"), 40, 40);
        // A 40×40 JPEG was written to the cache dir so the gallery pick has a real file to hand
        // back.
        form.getRoot().findViewById(R.id.registration_photo_placeholder).performClick();
        idle();
        // The photo-source chooser is the last child fragment added. The idle() before this lets
        // the placeholder click add it.
        java.util.List<Fragment> children = registration.getChildFragmentManager().getFragments();
        Fragment sources = children.get(children.size() - 1);
        sources.getView().findViewById(R.id.dialog_item_select_photo_source_local).performClick();
        // Answers the gallery intent with the photo, then runs the crop screen and feeds its
        // result back.
        FawkesSignIn.pick(login, shadowOf(login).getNextStartedActivity(), photo);
        Screen.show(login, "fawkes-registration");

        form.registerButtonEnabled.performClick();
        Intent onboarding = started(login);
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());

        // Registered at the backend, photo in S3, session in Realm, token refresh scheduled.
        LoggedInUser user = session();
        // Registration saved a token in Realm. The backend user has the name, city and a
        // picture_url ending in users/{id} plus the profile suffix, and the same key exists in the
        // images bucket. An alarm is also pending, for the token refresh.
        assertNotNull(user.getAccessToken());
        JsonObject stored = backendUser(user.getPersonsApiId());
        assertEquals("Ada", stored.get("name").getAsString());
        assertEquals("London", stored.getAsJsonObject("location").get("name").getAsString());
        assertTrue(stored.get("picture_url").getAsString().endsWith("users/" + user.getPersonsApiId() + Constants.SUFFIX_PROFILE_PICTURE));
        assertNotNull(LocalBackend.s3Object("images-bucket", "users/" + user.getPersonsApiId() + Constants.SUFFIX_PROFILE_PICTURE));
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // Onboarding: contacts permission, then "Let's go" to the main screen's capture page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        OnboardingActivity welcome = Robolectric.buildActivity(OnboardingActivity.class, onboarding).setup().get();
        Screen.show(welcome, "fawkes-onboarding");
        welcome.findViewById(R.id.onboarding_find_friends).performClick();
        assertEquals(View.GONE, welcome.findViewById(R.id.permissionsLayout).getVisibility());
        assertEquals(Constants.INSTANCE.getACTION_UPLOAD_CONTACTS(), shadowOf(welcome).getNextStartedService().getAction());
        welcome.findViewById(R.id.onboarding_lets_go).performClick();
        Intent main = started(welcome);
        assertTrue(main.getComponent().getClassName().endsWith("MainActivity"));
        // "Let's go" opens the main screen with the extra that starts it on the capture page.
        assertTrue(main.getBooleanExtra(Constants.INSTANCE.getEXTRA_START_IN_CAPTURE_SCREEN(), false));
    }

    @Test
    public void openGateLinkLetsANewUserSignInByPhoneAndRegister() throws Exception {
        // Clearing the Realm session makes MainActivity send the link on to the login screen.
        FawkesSession.signOut();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("connect://open?landing_screen=open_gate&link_token=gate-1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main)).setup().get();
        waitFor(() -> shown(login) instanceof LandingPageGateOpenFragment);
        // The congratulations fade out, then the sign-in button fades in.
        waitFor(() -> login.findViewById(R.id.button_sign_in).isShown());
        // The overload reuses this login screen, the one that shows the gate page.
        signInByPhone(login, "+1 555 0120");
        waitFor(() -> shown(login) instanceof UserRegistrationFragment);
    }

    @Test
    public void registrationLinksAFacebookAccount() throws Exception {
        LoginActivity login = toRegistration("+1 555 0110");
        UserRegistrationFragment registration = (UserRegistrationFragment) shown(login);
        FragmentUserRegistrationBinding form = registration.binding;
        // The list may be added to on another thread while waitFor polls it, so a concurrent list
        // is used.
        java.util.List<Object> posted = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Subscribed before the click so the posted status cannot be missed.
        registration.viewModel.getPostProviderStatusObservable().subscribe(posted::add);
        form.btnFacebookLogin.performClick();
        // The Facebook button opens a text dialog, which is filled and confirmed like the phone
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Mary Ann Shelley");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Facebook token is posted as the signed-in user's provider; a later Facebook sign-in finds that user.
        waitFor(() -> !posted.isEmpty());
        assertEquals(UserRegistrationViewModel.PostProviderResponseType.OK, posted.get(0));
        form.edtName.setText("Mary");
        form.edtSurname.setText("Shelley");
        form.registerButtonEnabled.performClick();
        // Waits for registration to finish, so the user exists before the token is checked.
        started(login);
        // Posts the current Facebook token straight to the backend's authenticate_provider. The
        // user id it answers with must be the registered session's id, which shows the account was
        // linked.
        JsonObject answer = new JsonObject();
        answer.addProperty("provider_type", "facebook");
        answer.addProperty("provider_token", com.facebook.AccessToken.getCurrentAccessToken().getToken());
        // The backend base URL comes from the fawkes.api.url system property.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new URL(System.getProperty("fawkes.api.url")
                + "/auth.prod.sample-app.example/v1/authenticate_provider").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(answer.toString().getBytes("UTF-8"));
        try (InputStreamReader in = new InputStreamReader(post.getInputStream(), "UTF-8")) {
            long linked = new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").get("user_id").getAsLong();
            assertEquals((long) session().getPersonsApiId(), linked);
        }
    }

    @Test
    public void existingUserSignsInStraightToMain() throws Exception {
        // The phone number is registered first, so signing in again with it skips registration.
        register("+1 555 0101", "Grace", "Hopper");
        LoginActivity again = signInByPhone("+1 555 0101");
        Intent main = started(again);
        assertTrue(main.getComponent().getClassName().endsWith("MainActivity"));
        // The name given at registration is still the backend's.
        assertEquals("Grace", backendUser(session().getPersonsApiId()).get("name").getAsString());
    }

    /** Registers a new user and opens the main screen's About page, signed in. */
    static AboutConnectActivity openAbout(String phone, MainActivity[] main) throws Exception {
        // The onboarding intent is reused with its class switched to MainActivity, so MainActivity
        // gets the onboarding intent's extras.
        Intent onboarding = register(phone, "Alan", "Turing");
        // Not made visible: activity_main is measured by its own helper part (see fjmain).
        main[0] = Robolectric.buildActivity(MainActivity.class, onboarding.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).create().start().postCreate(null).resume().get();
        // Drops what MainActivity started while it was built, so the next started intent is the
        // About page's.
        shadowOf(main[0]).clearNextStartedActivities();
        // Calls the drawer handler's About action directly.
        main[0].new UIHandler().onAboutConnect(main[0].getWindow().getDecorView());
        // Kept in the static field so confirm can deliver About's result back under this same
        // intent.
        aboutIntent = started(main[0]);
        return Robolectric.buildActivity(AboutConnectActivity.class, aboutIntent).setup().get();
    }

    /**
     * Shared between openAbout, which sets it, and confirm, which reads it; tests must call them
     * in that order.
     */
    static Intent aboutIntent;

    /**
     * Rows of About's first fragment: 0–4 are the links, 5 signs out and 6 unregisters, as the
     * tests use them.
     */
    static void confirm(AboutConnectActivity about, MainActivity main, int row) throws Exception {
        ((android.view.ViewGroup) about.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(row).performClick();
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // About finishes once confirmed. Its result code and intent are then handed to
        // MainActivity, as the system would deliver them, and MainActivity reacts by starting the
        // login screen.
        assertTrue(about.isFinishing());
        shadowOf(main).receiveResult(aboutIntent, shadowOf(about).getResultCode(), shadowOf(about).getResultIntent());
    }

    @Test
    public void aboutOpensItsLinksAndSignOutClearsTheSession() throws Exception {
        MainActivity[] main = new MainActivity[1];
        AboutConnectActivity about = openAbout("+1 555 0102", main);
        Screen.show(about, "fawkes-about");
        android.view.ViewGroup rows = (android.view.ViewGroup) about.getSupportFragmentManager().getFragments().get(0).getView();
        // The expected link prefixes, in row order.
        String[] links = {"https://play.google.com/", "https://www.facebook.com/sampleapp", "https://www.sample-app.example/",
                "https://www.sample-app.example/terms", "https://www.sample-app.example/privacy"};
        for (int row = 0; row < links.length; row++) {
            rows.getChildAt(row).performClick();
            Intent browser = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // startsWith is used because the opened URL may carry more after the prefix.
            assertTrue(browser.getDataString(), browser.getDataString().startsWith(links[row]));
        }
        assertNotNull(session().getAccessToken());
        // Row 5 is sign-out.
        confirm(about, main[0], 5);
        Intent login = started(main[0]);
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
        assertNull(session());
        // No alarm is left pending: sign-out removed the token-refresh alarm that registration
        // scheduled.
        assertNull(shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void unregisterDeletesTheUserAtTheBackend() throws Exception {
        MainActivity[] main = new MainActivity[1];
        AboutConnectActivity about = openAbout("+1 555 0103", main);
        // The id is read before unregistering, because the session row is gone afterwards.
        int id = session().getPersonsApiId();
        confirm(about, main[0], 6);
        Intent login = started(main[0]);
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
        assertNull(session());
        // The read must fail with FileNotFoundException (the backend's 404). If it returns a user,
        // the test fails.
        try {
            backendUser(id);
            throw new AssertionError("the user is still there");
        } catch (java.io.FileNotFoundException gone) {
            // 404: deleted
        }
    }
}
