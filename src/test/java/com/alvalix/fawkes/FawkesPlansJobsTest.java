/*
 * End-to-end checks of plans, ideas, invites, chat and the models' equality and ordering, run
 * under Robolectric against the local backend the base class starts. Most tests sign in, act
 * through a fragment's handler, its view model or a bound view, then poll the backend over HTTP
 * with waitFor until the effect shows. Several tests switch accounts midway by signing in again
 * with an earlier phone number, so the current user depends on call order; planWithGuest leaves
 * the host signed in. A few tests only build models and check their equality, hashing or
 * comparators, without touching the backend.
 */
package com.alvalix.fawkes;

import static com.alvalix.fawkes.FawkesSignIn.capture;
import static com.alvalix.fawkes.FawkesSignIn.openByDeepLink;
import static com.alvalix.fawkes.FawkesSignIn.screen;
import static com.alvalix.fawkes.FawkesSignIn.started;
import static com.alvalix.fawkes.FawkesSignIn.vm;
import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvalix.fawkes.activities.CaptureActivity;
import com.alvalix.fawkes.fragments.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** fawkes plans run against LocalBackend, signed in through the app's own sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FawkesPlansJobsTest extends FawkesBackend {

    @Test
    public void createsAPlanWithATitle() throws Exception {
        // signIn returns the person's id, which the backend's person paths below use.
        int me = FawkesSignIn.signIn("+15550001001", "Ada", "Lovelace");
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Picnic");
        // Handler is an inner class, so it is created on this fragment instance and acts on its
        // view.
        capture.new Handler().onCreateEventClicked(capture.getView());
        // waitFor polls until the lambda gives a non-null value and returns it. Null here means
        // the event hasn't reached the backend yet.
        String events = waitFor(() -> {
            String list = get("Persons/" + me + "/events");
            return list.contains("Picnic") ? list : null;
        });
        // The new item is stored as a plan, not an idea.
        assertTrue(events, events.contains("\"isEvent\":true"));
    }

    @Test
    public void aPlanWithNothingInItIsRefused() throws Exception {
        int me = FawkesSignIn.signIn("+15550001002", "Bob", "Empty");
        CaptureFragment capture = capture();
        // No title is set and nothing else is filled in, so the create must fail with the error
        // toast.
        capture.new Handler().onCreateEventClicked(capture.getView());
        waitFor(() -> "There was an error, try again".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The person's event list must be exactly the empty JSON array: the refused plan left
        // nothing behind.
        assertEquals("[]", read("Persons/" + me + "/events"));
    }

    /** The invitee's inbox lists the invite, marks it read and opens the plan through the deep link. */
    @Test
    public void inboxMarksReadAndOpensThePlan() throws Exception {
        // The guest signs up first so it has an id to invite; signing the host in next makes the
        // host the current user.
        int guest = FawkesSignIn.signIn("+15550001003", "Cleo", "Guest");
        FawkesSignIn.signIn("+15550001004", "Dan", "Host");
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Dinner");
        // The invitee is added by id alone, through the capture screen's view model.
        screen(capture).getViewModel().getInvitees().add(person(guest));
        capture.new Handler().onCreateEventClicked(capture.getView());
        // Runs the create's posted work before the pitch message is sent.
        FawkesSignIn.idle();
        capture.onPitchMessageDialogSendButtonClicked("Come along");
        // Here null means the guest's event list doesn't yet show the plan.
        waitFor(() -> get("Persons/" + guest + "/events").contains("Dinner") ? true : null);

        // Signing in again with the guest's number and no names switches back to the guest's
        // existing account.
        FawkesSignIn.signIn("+15550001003", null, null);
        com.alvalix.fawkes.activities.InboxActivity inbox =
                Robolectric.buildActivity(com.alvalix.fawkes.activities.InboxActivity.class).setup().get();
        // The inbox loads asynchronously, so this waits for a RecyclerView with at least one row.
        android.support.v7.widget.RecyclerView list = waitFor(() -> {
            android.support.v7.widget.RecyclerView r = FawkesSignIn.find(inbox.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
            return r != null && r.getChildCount() > 0 ? r : null;
        });
        com.alvalix.fawkes.databinding.RowInboxBinding row = android.databinding.DataBindingUtil.getBinding(list.getChildAt(0));
        assertNotSame(row.getRoot(), row.rowContactDivider); // the row's divider, not the row
        list.getChildAt(0).performClick();
        // started returns the intent the inbox started after the click.
        android.content.Intent details = started(inbox);
        assertTrue(String.valueOf(details), details.getComponent().getClassName().endsWith("EventDetailsActivity"));
        // A path starting with a slash is read from the backend root, not the core API. Opening
        // the invite must bring the guest's unread count to 0 there.
        waitFor(() -> get("/pigeon.prod.sample-app.example/v1/inbox/" + guest).contains("\"unreadCount\":0") ? true : null);

        // The intent's data is the plan's deep link, and its last segment is the event id looked
        // up on the backend.
        String link = String.valueOf(details.getData());
        assertTrue(link, link.startsWith("connect://event/"));
        assertTrue(get("Events/" + details.getData().getLastPathSegment()).contains("Dinner"));
    }

    /** A plan made by a new host with a new guest as invitee; the host stays signed in. Returns the plan's id. */
    private static String planWithGuest(int guest, String hostPhone, String title) {
        // Signing in the host makes it the current user, which the caller relies on afterwards.
        FawkesSignIn.signIn(hostPhone, "Host", "Person");
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText(title);
        screen(capture).getViewModel().getInvitees().add(person(guest));
        capture.new Handler().onCreateEventClicked(capture.getView());
        // Lets the create's posted work finish before the pitch is sent, as in the inbox test.
        FawkesSignIn.idle();
        capture.onPitchMessageDialogSendButtonClicked("Come along");
        // The list is fetched again once the title shows, and that copy is what gets parsed.
        String events = waitFor(() -> get("Persons/" + guest + "/events").contains(title) ? get("Persons/" + guest + "/events") : null);
        // Returns the id of the first event whose JSON mentions the title. The AssertionError
        // carries the list in case none does.
        for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(events).getAsJsonArray())
            if (e.toString().contains(title)) return e.getAsJsonObject().get("id").getAsString();
        throw new AssertionError(events);
    }

    /** The plan opens from its deep link; the guest answers maybe and mutes it from its notification settings, the host removes the guest. */
    @Test
    public void planDetailsRsvpMuteAndRemove() throws Exception {
        // The guest signs up first so the host can invite it by id.
        int guest = FawkesSignIn.signIn("+15550001011", "Eve", "Guest");
        String id = planWithGuest(guest, "+15550001012", "Brunch");
        // Switches back to the guest, who answers the invite.
        FawkesSignIn.signIn("+15550001011", null, null);
        com.alvalix.fawkes.fragments.EventDetailsFragment plan = openByDeepLink(id);
        com.alvalix.fawkes.viewmodels.EventDetailsViewModel details = (com.alvalix.fawkes.viewmodels.EventDetailsViewModel) vm(plan);
        assertEquals("Brunch", details.getEvent().getWhatItem().getName());
        // The answer must reach the backend as status maybe on the plan's invites.
        details.makeCurrentUserMaybe();
        waitFor(() -> get("Events/" + id + "/invites").contains("\"status\":\"maybe\"") ? true : null);
        // Mute all from the plan's overflow actions, "Notification settings".
        ((com.alvalix.fawkes.databinding.FragmentEventDetailsBinding) android.databinding.DataBindingUtil.getBinding(plan.getView())).buttonOverflow.performClick();
        // Lets the overflow click show the actions dialog, so its tag lookup below finds it.
        FawkesSignIn.idle();
        ((com.alvalix.fawkes.dialogfragments.EventActionsDialogFragment) plan.getChildFragmentManager().findFragmentByTag(
                com.alvalix.fawkes.core.Constants.INSTANCE.getTAG_FRAGMENT_EVENT_ACTIONS())).binding.fragmentDialogEventActionsNotificationSettings.performClick();
        // The settings fragment is added asynchronously, so this waits until it exists.
        com.alvalix.fawkes.fragments.NotificationSettingsFragment settings = waitFor(() -> FawkesSignIn.fragment(plan.getActivity(), com.alvalix.fawkes.fragments.NotificationSettingsFragment.class));
        ((com.alvalix.fawkes.databinding.FragmentNotificationSettingsBinding) android.databinding.DataBindingUtil.getBinding(settings.getView())).radioMuteAll.performClick();
        // Mute all must be stored on the invite as a push setting of all, and the app confirms
        // with a toast.
        waitFor(() -> get("Events/" + id + "/invites").contains("\"mutedNotifications\":[{\"type\":\"push\",\"setting\":\"all\"") ? true : null);
        waitFor(() -> "Notification settings updated".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // Switches to the host, who removes the guest.
        FawkesSignIn.signIn("+15550001012", null, null);
        com.alvalix.fawkes.fragments.EventDetailsFragment host = openByDeepLink(id);
        // The guest's invite, once the plan's invites have loaded.
        final int guestInvite = waitFor(() -> {
            // Matches by value with equals on a boxed guest id, so the result doesn't depend on
            // what boxed type the getter returns, and a null invitee id just fails to match.
            for (com.alvalix.fawkes.models.RealmInvite i : ((com.alvalix.fawkes.viewmodels.EventDetailsViewModel) vm(host)).getEvent().getInvites()) if (Integer.valueOf(guest).equals(i.getInviteeId())) return i.getId();
            return null;
        });
        ((com.alvalix.fawkes.activities.EventDetailsActivity) host.getActivity()).onNavigateToFragment(com.alvalix.fawkes.activities.EventDetailsActivity.EventDetailsFragmentType.Companion.getEVENT_PEOPLE_LIST(), null, null, false);
        // Navigating is asynchronous, so this waits for the people list fragment before using its
        // view model.
        com.alvalix.fawkes.fragments.EventPeopleListFragment people = waitFor(() -> FawkesSignIn.fragment(host.getActivity(), com.alvalix.fawkes.fragments.EventPeopleListFragment.class));
        ((com.alvalix.fawkes.viewmodels.EventPeopleListViewModel) vm(people)).removeInvite(guestInvite);
        // The wait is inverted: it ends once the plan has left the guest's event list.
        waitFor(() -> get("Persons/" + guest + "/events").contains("Brunch") ? null : true);
    }

    /** An idea (isEvent false) with this title, saved for the person by another client; returns its id. */
    private static String postIdea(int me, String title) throws Exception {
        // Posts without an Authorization header. The person goes in the people array, and the id
        // comes from the JSON response.
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/core.prod.sample-app.example/api/Events").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The JSON is built by concatenation, so the title must not contain quotes or backslashes.
        c.getOutputStream().write(("{\"isEvent\":false,\"whatItem\":{\"name\":\"" + title + "\"},\"people\":[{\"id\":" + me + "}]}").getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request; the body's id field is returned as a string.
        return new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(c.getInputStream())).getAsJsonObject().get("id").getAsString();
    }

    /** EditIdeaActivity opened on the idea, as its intent builder starts it. */
    private static com.alvalix.fawkes.fragments.EditIdeaFragment editIdea(String idea) {
        // The idea id must be numeric, or parseInt throws NumberFormatException.
        android.os.Bundle params = new android.os.Bundle();
        params.putInt(com.alvalix.fawkes.core.Constants.INSTANCE.getEXTRA_EVENT_ID(), Integer.parseInt(idea));
        com.alvalix.fawkes.activities.EditIdeaActivity activity = Robolectric.buildActivity(com.alvalix.fawkes.activities.EditIdeaActivity.class,
                com.alvalix.fawkes.activities.EditIdeaActivity.Companion.buildNewInstanceIntent(RuntimeEnvironment.getApplication(), params)).setup().get();
        // The fragment is added after setup, so this waits for it.
        return waitFor(() -> FawkesSignIn.fragment(activity, com.alvalix.fawkes.fragments.EditIdeaFragment.class));
    }

    /** An idea (isEvent false, saved by another client) is edited in EditIdeaActivity and made a plan. */
    @Test
    public void ideaIsEditedAndMadeAPlan() throws Exception {
        int me = FawkesSignIn.signIn("+15550001021", "Ida", "Idea");
        String idea = postIdea(me, "Kayak");
        com.alvalix.fawkes.fragments.EditIdeaFragment edit = editIdea(idea);
        com.alvalix.fawkes.activities.EditIdeaActivity activity = (com.alvalix.fawkes.activities.EditIdeaActivity) edit.getActivity();
        TextView what = ((com.alvalix.fawkes.databinding.FragmentEditIdeaBinding) android.databinding.DataBindingUtil.getBinding(edit.getView())).edtWhat;
        // Waits until the view model holds the stored title, so the edit starts from the loaded
        // idea.
        waitFor(() -> "Kayak".equals(((com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel) vm(edit)).getWhat()));
        what.setText("Kayak at dawn");
        // Calls the confirm callback directly with make-plan, without showing the confirmation
        // dialog.
        edit.onActionConfirmed(com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment.Action.ACTION_MAKE_PLAN, null);
        android.content.Intent details = started(activity);
        assertTrue(String.valueOf(details), details.getComponent().getClassName().endsWith("EventDetailsActivity"));
        String events = get("Persons/" + me + "/events");
        // Besides the new title and isEvent true, the list must not hold the idea's id followed by
        // a comma. For id 12 the pattern is "id":12, which leaves an id such as 123 unmatched.
        assertTrue(events, events.contains("Kayak at dawn") && events.contains("\"isEvent\":true") && !events.contains("\"id\":" + idea + ","));
    }

    /** A gallery photo picked for the idea, its crop cancelled, stays on the device when the idea is made a plan. */
    @Test
    public void ideaMadeAPlanKeepsAGalleryPhotoWhoseCropWasCancelled() throws Exception {
        int me = FawkesSignIn.signIn("+15550001022", "Gil", "Gallery");
        com.alvalix.fawkes.fragments.EditIdeaFragment edit = editIdea(postIdea(me, "Canoe"));
        com.alvalix.fawkes.activities.EditIdeaActivity activity = (com.alvalix.fawkes.activities.EditIdeaActivity) edit.getActivity();
        waitFor(() -> "Canoe".equals(((com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel) vm(edit)).getWhat()));

        // Writes a 60 by 40 JPEG into the app's cache directory to act as the picked gallery
        // photo.
        java.io.File photo = FawkesSignIn.jpeg(java.io.File.createTempFile("gallery", ".jpg", RuntimeEnvironment.getApplication().getCacheDir()), 60, 40);
        ((com.alvalix.fawkes.databinding.FragmentEditIdeaBinding) android.databinding.DataBindingUtil.getBinding(edit.getView())).ivSelectPhoto.performClick();
        // Answers the first started activity, the picker, with the file's Uri. The next started
        // activity, the crop, is then cancelled.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity(),
                android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        org.robolectric.Shadows.shadowOf(activity).receiveResult(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        edit.onActionConfirmed(com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment.Action.ACTION_MAKE_PLAN, null);
        started(activity);
        // The picked file must still exist after the idea became a plan.
        assertTrue(photo.getPath(), photo.exists());
    }

    /** A stream item opens from the stream by its id and its capture button starts a plan at that place (a place carries no title). */
    @Test
    public void streamItemStartsAPlan() throws Exception {
        int me = FawkesSignIn.signIn("+15550001031", "Stan", "Stream");
        com.alvalix.fawkes.activities.MainActivity main = Robolectric.buildActivity(com.alvalix.fawkes.activities.MainActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = FawkesSignIn.fragment(main, com.alvalix.fawkes.fragments.StreamListFragment.class).binding.streamList;
        // The stream loads asynchronously, so the first row is clicked only once rows exist.
        waitFor(() -> list.getChildCount() > 0);
        // The row's non-fab area opens the item, unlike the fab, which opens capture.
        list.getChildAt(0).findViewById(R.id.non_fab_container).performClick();
        // Polls started intents: null keeps waiting, a StreamItemActivity intent is returned, and
        // any other intent yields false.
        android.content.Intent open = (android.content.Intent) FawkesSignIn.<Object>waitFor(() -> {
            android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            return next == null || next.getComponent().getClassName().endsWith("StreamItemActivity") ? (Object) next : false;
        });
        // Building from the recorded intent hands the stream item's extras to the activity.
        com.alvalix.fawkes.activities.StreamItemActivity item = Robolectric.buildActivity(com.alvalix.fawkes.activities.StreamItemActivity.class, open).setup().get();
        com.alvalix.fawkes.fragments.StreamItemFragment fragment = waitFor(() -> FawkesSignIn.fragment(item, com.alvalix.fawkes.fragments.StreamItemFragment.class));
        // The item must be loaded before its capture button is pressed.
        waitFor(() -> ((com.alvalix.fawkes.viewmodels.StreamItemViewModel) vm(fragment)).getStreamItem());
        fragment.new Handler().onFABClicked(null);
        android.content.Intent start = org.robolectric.Shadows.shadowOf(item).getNextStartedActivity();
        // The capture intent's extras carry the place into the new capture screen.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
        CaptureFragment capture = waitFor(() -> FawkesSignIn.fragment(activity, CaptureFragment.class));
        // No title is typed; the place alone has to make the plan valid.
        capture.new Handler().onCreateEventClicked(capture.getView());
        String streamId = open.getStringExtra(com.alvalix.fawkes.core.Constants.INSTANCE.getEXTRA_STREAM_EVENT_ID());
        // Waits for an event whose streamId equals the one the item was opened with.
        String events = waitFor(() -> get("Persons/" + me + "/events").contains("\"streamId\":\"" + streamId + "\"") ? get("Persons/" + me + "/events") : null);
        // Stream ids of places start with "place-", and the plan must carry a whereItem.
        assertTrue(events, streamId.startsWith("place-") && events.contains("\"isEvent\":true") && events.contains("\"whereItem\":{"));
    }

    /** A message typed in the plan's chat is stored and listed; another member's message arrives over Pusher. */
    @Test
    public void planChatSendsAndReceives() throws Exception {
        int guest = FawkesSignIn.signIn("+15550001041", "Gus", "Guest");
        // Tokens are read straight after each sign-in, since the session manager holds only the
        // current user's token.
        String guestToken = FawkesSession.graph().userSessionManager.getAccessToken();
        String id = planWithGuest(guest, "+15550001042", "Games");
        // planWithGuest leaves the host signed in, so this is the host's token, and the plan below
        // opens as the host.
        String hostToken = FawkesSession.graph().userSessionManager.getAccessToken();
        com.alvalix.fawkes.fragments.EventDetailsFragment details = openByDeepLink(id);
        com.alvalix.fawkes.fragments.ChatFragment chat = waitFor(() -> FawkesSignIn.fragment(details.getActivity(), com.alvalix.fawkes.fragments.ChatFragment.class));
        // The binding exists only once the view is bound, so this waits for it.
        com.alvalix.fawkes.databinding.FragmentChatBinding binding = waitFor(() -> android.databinding.DataBindingUtil.getBinding(chat.getView()));
        binding.editTextMessageText.setText("Bring dice");
        chat.new EventHandler().onSendMessage(binding.editTextMessageText);
        // The message must be stored on the chat service under the plan's id as group_id.
        waitFor(() -> chat("GET", "/messages?group_id=" + id, hostToken, null).contains("Bring dice") ? true : null);
        waitFor(() -> chatRow(binding.recyclerViewChatList, "Bring dice"));
        // The guest's message is posted straight to the chat service; the host's open chat must
        // then show it.
        chat("POST", "/messages", guestToken, "{\"group\":{\"id\":\"" + id + "\"},\"text\":\"Count me in\"}");
        waitFor(() -> chatRow(binding.recyclerViewChatList, "Count me in"));
    }

    /** A sent message and the server's copy of it (same id, no client id) are one entry in a set. */
    @Test
    public void aMessageAndItsServerCopyAreOneInASet() {
        // Both messages have id "7", and only the sent one has a client id. A set size of 1 means
        // equals and hashCode treat them as the same message.
        com.alvalix.fawkes.api.chat.models.messages.Message sent = new com.alvalix.fawkes.api.chat.models.messages.Message();
        sent.setId("7");
        sent.setCid("c7");
        com.alvalix.fawkes.api.chat.models.messages.Message copy = new com.alvalix.fawkes.api.chat.models.messages.Message();
        copy.setId("7");
        assertEquals(1, new java.util.HashSet<>(java.util.Arrays.asList(sent, copy)).size());
    }

    /** Two messages without a timestamp sort as equals either way round. */
    @Test
    public void messagesWithoutTimestampsSortAsEquals() {
        // Comparing two messages that lack timestamps must give 0, not an order.
        assertEquals(0, com.alvalix.fawkes.api.chat.models.messages.Message.Companion.getCOMPARATOR_TIMESTAMP().compare(
                new com.alvalix.fawkes.api.chat.models.messages.Message(), new com.alvalix.fawkes.api.chat.models.messages.Message()));
    }

    /** The who screen sees the plan as social once someone besides the user is invited. */
    @Test
    public void whoScreenSeesAnInviteeAsSocial() {
        // This signs in through FawkesSession directly, unlike the tests above.
        FawkesSession.signIn("Sol");
        CaptureFragment capture = capture();
        // Any invitee besides the user should make the plan count as social.
        screen(capture).getViewModel().getInvitees().add(person(424242));
        // The who action opens the contacts list fragment, whose view model gives the answer.
        capture.new Handler().onWhoClicked(capture.getView());
        com.alvalix.fawkes.fragments.ContactsListFragment who = waitFor(() -> FawkesSignIn.fragment(capture.getActivity(), com.alvalix.fawkes.fragments.ContactsListFragment.class));
        assertTrue(((com.alvalix.fawkes.viewmodels.ContactsListViewModel) vm(who)).hasPlanGoneSocial());
    }

    /** Two contacts without a name, or with the same name and no surname, sort as equals either way round. */
    @Test
    public void contactsWithoutNamesSortAsEquals() {
        // a and b have no name; c and d share a name and have no surname. Each pair must compare
        // as 0.
        java.util.Comparator<com.alvalix.fawkes.models.RealmPerson> order = com.alvalix.fawkes.models.RealmPerson.Companion.getCOMPARATOR_DEFAULT();
        com.alvalix.fawkes.models.RealmPerson a = contact(null), b = contact(null), c = contact("Ana"), d = contact("Ana");
        assertEquals(0, order.compare(a, b));
        assertEquals(0, order.compare(c, d));
    }

    /** A plan without a title, renamed twice from its details: the second name updates the title the first one made. */
    @Test
    public void aPlanRenamedTwiceKeepsItsOneTitle() throws Exception {
        int me = FawkesSignIn.signIn("+15550001051", "Tia", "Title");
        // The plan is posted with only a whereItem, so it starts without a whatItem and has no
        // title.
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/core.prod.sample-app.example/api/Events").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"isEvent\":true,\"whereItem\":{\"name\":\"Dolores Park\"},\"people\":[{\"id\":" + me + "}]}").getBytes(StandardCharsets.UTF_8));
        String id = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(c.getInputStream())).getAsJsonObject().get("id").getAsString();
        com.alvalix.fawkes.fragments.EventDetailsFragment plan = openByDeepLink(id);
        long first = rename(plan, id, "Picnic");
        // The second rename must update the whatItem the first one created, so both return the
        // same id.
        assertEquals(first, rename(plan, id, "Picnic at noon"));
    }

    /** Renames the plan from its overflow actions, "Rename"; returns the id of the title the backend then holds. */
    private static long rename(com.alvalix.fawkes.fragments.EventDetailsFragment plan, String id, String title) {
        ((com.alvalix.fawkes.databinding.FragmentEventDetailsBinding) android.databinding.DataBindingUtil.getBinding(plan.getView())).buttonOverflow.performClick();
        // Lets the overflow click show the actions dialog before it is looked up by tag.
        FawkesSignIn.idle();
        ((com.alvalix.fawkes.dialogfragments.EventActionsDialogFragment) plan.getChildFragmentManager().findFragmentByTag(
                com.alvalix.fawkes.core.Constants.INSTANCE.getTAG_FRAGMENT_EVENT_ACTIONS())).binding.fragmentDialogEventActionsRename.performClick();
        // Lets the rename click show the title dialog before it is looked up.
        FawkesSignIn.idle();
        com.alvalix.fawkes.dialogfragments.EditEventTitleDialogFragment dialog = (com.alvalix.fawkes.dialogfragments.EditEventTitleDialogFragment)
                plan.getChildFragmentManager().findFragmentByTag(com.alvalix.fawkes.core.Constants.INSTANCE.getTAG_FRAGMENT_EDIT_EVENT_TITLE());
        dialog.binding.editTextTitle.setText(title);
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the plan until its whatItem exists and holds the new name; a missing whatItem
        // keeps the wait going.
        com.google.gson.JsonObject what = waitFor(() -> {
            com.google.gson.JsonObject w = new com.google.gson.JsonParser().parse(get("Events/" + id)).getAsJsonObject().getAsJsonObject("whatItem");
            return w != null && title.equals(w.get("name").getAsString()) ? w : null;
        });
        // Lets the app handle the saved title before a following rename starts.
        FawkesSignIn.idle();
        return what.get("id").getAsLong();
    }

    /** A person and a newer copy of them (same id, another name) are one entry in a set, and so are two contacts sharing a number. */
    @Test
    public void aPersonAndTheirChangedCopyAreOneInASet() {
        // Same id 7 with different names: a set of 1 means identity follows the id, not the name.
        com.alvalix.fawkes.models.RealmPerson before = person(7), after = person(7);
        before.setName("Ana");
        after.setName("Anna");
        assertEquals(1, new java.util.HashSet<>(java.util.Arrays.asList(before, after)).size());
        // Two unsaved local contacts with the same name share one number, and one of them has a
        // second number; they must still be one set entry.
        com.alvalix.fawkes.models.RealmPerson home = contact("Bo"), work = contact("Bo");
        home.getPhoneNumbers().add(new com.alvalix.fawkes.models.RealmPhoneNumber("555 0101", "+15550101", null, null));
        work.getPhoneNumbers().add(new com.alvalix.fawkes.models.RealmPhoneNumber("555 0101", "+15550101", null, null));
        work.getPhoneNumbers().add(new com.alvalix.fawkes.models.RealmPhoneNumber("555 0102", "+15550102", null, null));
        assertEquals(1, new java.util.HashSet<>(java.util.Arrays.asList(home, work)).size());
    }

    /**
     * A contact that exists only on the device, with a name and no id.
     */
    private static com.alvalix.fawkes.models.RealmPerson contact(String name) {
        com.alvalix.fawkes.models.RealmPerson p = new com.alvalix.fawkes.models.RealmPerson();
        p.setName(name);
        p.setSourceType(com.alvalix.fawkes.models.PeopleSourceType.LOCAL_NON_CONNECT_USER);
        return p;
    }

    /** True when a row of the chat list shows the text. */
    private static Boolean chatRow(android.support.v7.widget.RecyclerView list, String text) {
        // Lays the list out first, so its rows are bound before they are scanned.
        FawkesSignIn.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            // Checks both the own-message and other-member views; only a visible view holding the
            // text counts.
            for (int v : new int[]{R.id.text_view_message_self, R.id.text_view_message_third_party})
                if (text.contentEquals(((TextView) row.findViewById(v)).getText()) && row.findViewById(v).getVisibility() == android.view.View.VISIBLE) return true;
        }
        // Null, not false, tells waitFor to keep polling.
        return null;
    }

    /** A call on the chat service stand-in with a user's token. */
    private static String chat(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
            c.setRequestMethod(method);
            // The header value is built from the token by the app's own helper, unlike postEvent,
            // which sends the raw token.
            c.setRequestProperty("Authorization", com.alvalix.fawkes.core.OnlineStore.Companion.authorizationHeaderValue(token));
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter reads the whole body as one token; an empty body gives "".
            try (Scanner s = new Scanner(c.getInputStream(), StandardCharsets.UTF_8.name())) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            // Any I/O or HTTP error fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * A person with only an id set, enough to invite or compare by id.
     */
    private static com.alvalix.fawkes.models.RealmPerson person(int id) {
        com.alvalix.fawkes.models.RealmPerson p = new com.alvalix.fawkes.models.RealmPerson();
        p.setId(id);
        return p;
    }
}
