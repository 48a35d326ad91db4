/*
 * Checks the two ways the app starts. With no session, MainActivity starts the login screen, whose
 * rendered texts include the phone sign-in prompt. After FawkesSession.signIn has stored a
 * session, MainActivity starts nothing and shows the Plans, Ideas and Stream tabs.
 */
package com.alvalix.fawkes;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alvalix.Screen;
import com.alvalix.fawkes.activities.LoginActivity;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.local.LocalBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The start of fawkes: ConnectApplication (the manifest's), then MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFawkesTest extends FawkesBackend.SignedOut {

    @BeforeClass
    public static void startBackend() {
        // The local backend is started once for the class, before any test, because the signed-in
        // test authenticates against it.
        System.out.println("local backend: " + LocalBackend.start());
    }

    @Test
    public void startsSignedOutOnTheLoginScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the intent MainActivity started during setup; null would mean it stayed on
        // itself.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("LoginActivity"));
        // The login screen is built from the very intent MainActivity started, as the system would
        // launch it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        List<String> texts = Screen.show(login, "fawkes");
        assertTrue(texts.toString(), texts.contains("Sign in with your phone number"));
    }

    @Test
    public void startsSignedInOnTheMainTabs() throws Exception {
        FawkesSession.signIn("Ada");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a saved session there is no redirect, so MainActivity has started no activity.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        List<String> texts = Screen.show(main, "fawkes-main");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Plans", "Ideas", "Stream")));
    }
}
