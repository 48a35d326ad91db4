package com.alvalix.fawkes;

import static org.junit.Assert.assertTrue;

import com.alvalix.Screen;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.local.LocalBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The start of fawkes: ConnectApplication (the manifest's), then MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFawkesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        System.out.println("local backend: " + LocalBackend.start());
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void startsSignedOutOnTheLoginScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("LoginActivity"));
        android.app.Activity login = Robolectric.buildActivity(
                com.alvalix.fawkes.activities.LoginActivity.class, next).setup().get();
        List<String> texts = Screen.show(login, "fawkes");
        assertTrue(texts.toString(), !texts.isEmpty());
    }
}
