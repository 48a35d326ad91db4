package com.alvalix.connectcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.profile.ConnectUserSource;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.settings.AccountSettingsActivity;
import com.alvalix.connectcom.settings.SourceViewInfo;
import com.alvalix.local.LocalBackend;
import com.google.android.gms.plus.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;

/** Linking LinkedIn (paid) and Instagram in sign-up and account settings (C3), against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreSourcesJobsTest {

    private static long nextNumber = 4155557300L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        LocalBackend.start();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        Intent bind = new Intent(app, BackgroundLocationSharingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(BackgroundLocationSharingService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
        Account.setSignedInAccountName(null);
    }

    @Test
    public void signUpRefusesLinkedInWhileUnpaidAndLinksInstagramWithTheExchangedToken() {
        MainActivity activity = signUp("Jo Kerr");
        // LinkedIn is paid: the billing stand-in sells nothing, so its sign-in page never opens.
        activity.findViewById(R.id.add_linkedin_button).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LinkedIn_FRAGMENT_TAG"));
        // Instagram: the member approves the sign-in page, the app trades its code for a token.
        activity.findViewById(R.id.add_instagram_button).performClick();
        idle();
        approve(activity.getSupportFragmentManager(), "Instagram_FRAGMENT_TAG", "jo.kerr");
        await(() -> activity.findViewById(R.id.add_instagram_button).getVisibility() == View.GONE);
        Map<String, ConnectUserSource> linked = serverSources();
        assertEquals("jo.kerr", LocalBackend.signedInMember("api.instagram.com", linked.get("ig").getAuthToken()));
        assertFalse(linked.containsKey("li"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.continue_button).getVisibility());
    }

    @Test
    public void instagramCodeItNeverIssuedIsRefusedInSettings() {
        AccountSettingsActivity settings = peopleSources(logIn(existingAccount("Kim Lo")));
        ListView rows = ((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.PEOPLE_SOURCES_TAG)).getListView();
        rows.getAdapter().getView(SourceViewInfo.INSTAGRAM.ordinal(), null, rows).findViewById(R.id.add_button).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("Instagram_FRAGMENT_TAG");
        WebView page = signInPage(dialog);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, app.getString(R.string.instagram_redirect_uri) + "?code=forged");
        await(() -> app.getString(R.string.trouble_connecting).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(serverSources().containsKey("ig"));
    }

    @Test
    public void googleContactsLinkedInSettingsOnceAnAccountIsChosen() {
        AccountSettingsActivity settings = peopleSources(logIn(existingAccount("Lou Ma")));
        ListView rows = ((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.PEOPLE_SOURCES_TAG)).getListView();
        int at = SourceViewInfo.GOOGLE_CONTACTS.ordinal();
        rows.getAdapter().getView(at, null, rows).findViewById(R.id.add_button).performClick();
        idle();
        // No Google account is signed in yet: the app asks the user to choose one.
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", choose.getAction());
        Account.setSignedInAccountName("lou.ma@gmail.com");
        shadowOf(settings).receiveResult(choose, Activity.RESULT_OK, new Intent());
        await(() -> rows.getAdapter().getView(at, null, rows).findViewById(R.id.toggle).getVisibility() == View.VISIBLE);
        assertTrue(serverSources().get("gc").isActive());
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("Google Contacts_FRAGMENT_TAG"));
    }

    @Test
    public void twitterLinkedInSettingsWithTheAccessTokenOfTheApprovedRequestToken() {
        AccountSettingsActivity settings = peopleSources(logIn(existingAccount("Max Ng")));
        ListView rows = ((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.PEOPLE_SOURCES_TAG)).getListView();
        int at = SourceViewInfo.TWITTER.ordinal();
        rows.getAdapter().getView(at, null, rows).findViewById(R.id.add_button).performClick();
        idle();
        approve(settings.getSupportFragmentManager(), "Twitter_FRAGMENT_TAG", "maxng");
        await(() -> rows.getAdapter().getView(at, null, rows).findViewById(R.id.toggle).getVisibility() == View.VISIBLE);
        assertEquals("maxng", LocalBackend.signedInMember("api.twitter.com", serverSources().get("tw").getAuthToken()));
    }

    // ---- helpers

    /** The member approves the provider's sign-in page (not loaded here), which sends the WebView to the app's redirect URI. */
    private void approve(FragmentManager manager, String tag, String member) {
        WebView page = signInPage((DialogFragment) manager.findFragmentByTag(tag));
        String redirect = LocalBackend.approveSignIn(shadowOf(page).getLastLoadedUrl(), member);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
    }

    private WebView signInPage(DialogFragment dialog) {
        WebView page = (WebView) dialog.getDialog().findViewById(R.id.web_view);
        await(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        return page;
    }

    /** A new account through the landing page's phone sign-up; returns the activity at the add-sources step. */
    private MainActivity signUp(String name) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long number = nextNumber++;
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        answer("+1" + number);
        await(() -> fragment(activity, "new_connect_sign_up_fragment") != null);
        activity.findViewById(R.id.btnSignUpWithPhone).performClick();
        answer("+1" + number);
        await(() -> LocalBackend.textedCode(1, number) != null && dialogShowing());
        answer(LocalBackend.textedCode(1, number));
        await(() -> dialogShowing() && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.main_registration_name) != null);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.main_registration_name)).setText(name);
        ((EditText) form.findViewById(R.id.main_registration_email)).setText("user" + number + "@example.com");
        ((EditText) form.findViewById(R.id.main_registration_city)).setText("Oakland");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> fragment(activity, "add_sources_fragment") != null && fragment(activity, "iPhone_FRAGMENT_TAG") != null);
        ((DialogFragment) fragment(activity, "iPhone_FRAGMENT_TAG")).dismiss();
        idle();
        return activity;
    }

    private AccountSettingsActivity peopleSources(MainActivity main) {
        main.findViewById(R.id.account_settings_button).performClick();
        org.robolectric.android.controller.ActivityController<AccountSettingsActivity> controller =
                Robolectric.buildActivity(AccountSettingsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        // Robolectric cannot inflate the Material title progress bar; the Holo one it can.
        controller.get().setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
        AccountSettingsActivity settings = controller.setup().get();
        ListView menu = ((ListFragment) settings.getSupportFragmentManager().findFragmentByTag(AccountSettingsActivity.ACCOUNT_SETTINGS_MENU_TAG)).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (app.getString(R.string.account_settings_people_sources).equals(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString())) {
                menu.performItemClick(null, i, i);
                idle();
                return settings;
            }
        }
        throw new AssertionError("no people sources row");
    }

    private Map<String, ConnectUserSource> serverSources() {
        LoggedInUser user = RoboGuice.getInjector(app).getInstance(UserRepository.class).getLoggedInUser();
        Map<String, ConnectUserSource> byCode = new HashMap<>();
        for (ConnectUserSource source : api().getUserSources(user.getId(), user.getSessionToken()).toBlocking().first().getUserSources()) {
            byCode.put(source.getSourceCode(), source);
        }
        return byCode;
    }

    /** An account made on another install, through the app's own ConnectAPI; returns its phone number. */
    private long existingAccount(String name) {
        long number = nextNumber++;
        api().verifyPhoneSignUp(1, number).toBlocking().first();
        LoginResponse session = api().signUp(1, number, LocalBackend.textedCode(1, number), "phone").toBlocking().first();
        api().completeSignUp(session.getUser().getId(), session.getSessionToken(), "Oakland", "user" + number + "@example.com",
                "37.80", "-122.27", name, null).toBlocking().first();
        return number;
    }

    private MainActivity logIn(long number) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnSignInWithPhone).performClick();
        answer("+1" + number);
        await(() -> LocalBackend.textedCode(1, number) != null && dialogShowing());
        answer(LocalBackend.textedCode(1, number));
        await(() -> fragment(activity, "nav_bar_fragment") != null && fragment(activity, "landing_page_fragment") == null);
        idle();
        return activity;
    }

    private ConnectAPI api() {
        return RoboGuice.getInjector(app).getInstance(ConnectAPI.class);
    }

    private static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private static void answer(String text) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.main_dialog_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
