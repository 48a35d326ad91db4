package com.alvalix.fawkes;

import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvalix.fawkes.activities.CaptureActivity;
import com.alvalix.fawkes.fragments.CaptureFragment;
import com.alvalix.local.LocalBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** fawkes plans (F7, F9-F12, F14) run against LocalBackend, signed in through the app's own sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FawkesPlansJobsTest {

    private static String url;

    @BeforeClass
    public static void startBackend() {
        url = LocalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    /** GET on the core service stand-in, as a check of what the backend stored. */
    private static String backend(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/core.prod.sample-app.example/api/" + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    private static CaptureFragment capture() {
        android.content.Intent intent = CaptureActivity.Companion.buildNewInstanceIntent(RuntimeEnvironment.getApplication(), null);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        return waitFor(() -> FawkesSignIn.fragment(activity, CaptureFragment.class));
    }

    @Test
    public void createsAPlanWithATitle() throws Exception {
        int me = FawkesSignIn.signIn("+15550001001", "Ada", "Lovelace");
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Picnic");
        capture.new Handler().onCreateEventClicked(capture.getView());
        String events = waitFor(() -> {
            try {
                String list = backend("Persons/" + me + "/events");
                return list.contains("Picnic") ? list : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(events, events.contains("\"isEvent\":true"));
    }
}
