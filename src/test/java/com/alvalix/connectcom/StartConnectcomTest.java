/*
 * Starts the app with nobody signed in and checks that MainActivity shows the landing-page
 * fragment with some visible text. One local backend serves the whole class: it is started once
 * before all tests and stopped after them.
 */
package com.alvalix.connectcom;

import static org.junit.Assert.assertTrue;

import com.alvalix.Screen;
import com.alvalix.local.LocalBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The start of connectcom: ConnectApplication, then MainActivity; with nobody signed in, the landing page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartConnectcomTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Prints whatever start returns to the test output.
        System.out.println("local backend: " + LocalBackend.start());
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void startsOnTheLandingPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = Screen.show(activity, "connectcom");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("landing_page_fragment") != null);
        // The captured texts are the failure message, so a blank screen shows what was read.
        assertTrue(texts.toString(), !texts.isEmpty());
    }
}
