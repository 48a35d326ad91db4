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
        HttpURLConnection c = (HttpURLConnection) new URL(url + (path.startsWith("/") ? "" : "/core.prod.sample-app.example/api/") + path).openConnection();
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

    @Test
    public void aPlanWithNothingInItIsRefused() throws Exception {
        int me = FawkesSignIn.signIn("+15550001002", "Bob", "Empty");
        CaptureFragment capture = capture();
        capture.new Handler().onCreateEventClicked(capture.getView());
        waitFor(() -> "There was an error, try again".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", backend("Persons/" + me + "/events"));
    }

    /** F14: the invitee's inbox lists the invite, marks it read and opens the plan through the deep link. */
    @Test
    public void inboxMarksReadAndOpensThePlan() throws Exception {
        int guest = FawkesSignIn.signIn("+15550001003", "Cleo", "Guest");
        FawkesSignIn.signIn("+15550001004", "Dan", "Host");
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Dinner");
        ((com.alvalix.fawkes.databinding.FragmentCaptureNewBinding) android.databinding.DataBindingUtil.getBinding(capture.getView())).getViewModel().getInvitees().add(person(guest));
        capture.new Handler().onCreateEventClicked(capture.getView());
        FawkesSignIn.idle();
        capture.onPitchMessageDialogSendButtonClicked("Come along");
        waitFor(() -> get("Persons/" + guest + "/events").contains("Dinner") ? true : null);

        FawkesSignIn.signIn("+15550001003", null, null);
        com.alvalix.fawkes.activities.InboxActivity inbox =
                Robolectric.buildActivity(com.alvalix.fawkes.activities.InboxActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = waitFor(() -> {
            android.support.v7.widget.RecyclerView r = FawkesSignIn.find(inbox.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
            return r != null && r.getChildCount() > 0 ? r : null;
        });
        list.getChildAt(0).performClick();
        android.content.Intent details = waitFor(() -> org.robolectric.Shadows.shadowOf(inbox).getNextStartedActivity());
        assertTrue(String.valueOf(details), details.getComponent().getClassName().endsWith("EventDetailsActivity"));
        waitFor(() -> get("/pigeon.prod.sample-app.example/v1/inbox/" + guest).contains("\"unreadCount\":0") ? true : null);

        String link = String.valueOf(details.getData());
        assertTrue(link, link.startsWith("connect://event/"));
        assertTrue(get("Events/" + details.getData().getLastPathSegment()).contains("Dinner"));
    }

    private static com.alvalix.fawkes.models.RealmPerson person(int id) {
        com.alvalix.fawkes.models.RealmPerson p = new com.alvalix.fawkes.models.RealmPerson();
        p.setId(id);
        return p;
    }

    private static String get(String path) {
        try {
            return backend(path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
