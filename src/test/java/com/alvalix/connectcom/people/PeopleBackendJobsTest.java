package com.alvalix.connectcom.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.alvalix.connectcom.ConnectcomHelpers.await;
import static com.alvalix.connectcom.ConnectcomHelpers.signedIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alvalix.Screen;
import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.ConnectcomHelpers;
import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.local.LocalBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import roboguice.RoboGuice;

/** People-side jobs of connectcom from ConnectApplication, against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectApplication.class)
public class PeopleBackendJobsTest {

    private static long nextNumber = 4155570000L;

    private Application app;
    private ConnectAPI api;
    private LoginResponse me;

    @BeforeClass
    public static void startBackend() {
        LocalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Before
    public void signIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        api = RoboGuice.getInjector(app).getInstance(ConnectAPI.class);
        me = signUp("Ann Reed", 37.7749, -122.4194);
        signedIn(me);
    }

    /** The people tab lists the connections; opening one shows the profile with friends in common. */
    @Test
    public void peopleTabListsConnectionsAndOpensAProfile() throws Exception {
        String name = "Bob Quill" + nextNumber;
        LoginResponse bob = signUp(name, 37.78, -122.41);
        // Both follow Cat: one friend in common.
        String cat = signUp("Cat Moss", 37.79, -122.40).getUser().getId();
        api.putFollowContact(bob.getUser().getId(), bob.getSessionToken(), cat, 1).toBlocking().first();
        api.putFollowContact(me.getUser().getId(), me.getSessionToken(), cat, 1).toBlocking().first();
        MainActivity main = startImported();
        main.findViewById(R.id.people).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.people_all_button).performClick();
        // Other tests' accounts share the backend: look for Bob among the list's rows, not the visible ones.
        await(() -> rowOf(main, name) >= 0);
        android.widget.ListView list = main.findViewById(android.R.id.list);
        // The loading footer below the rows is no one: a tap on it opens nothing.
        list.performItemClick(null, list.getCount() - 1, list.getCount() - 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        int row = rowOf(main, name);
        list.performItemClick(null, row, row);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(bob.getUser().getId(), chat.getStringExtra("user_id"));
        // The row's contact menu writes to the connection by e-mail.
        list.getAdapter().getView(row, null, list).findViewById(R.id.contact_menu_button).performClick();
        PeopleListFragment all = (PeopleListFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PEOPLE)
                .getChildFragmentManager().findFragmentByTag(PeopleListCollectionFragment.TAG_ALL_PEOPLE_LIST_FRAGMENT);
        all.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_email));
        Intent email = shadowOf(main).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(email.getAction())) email = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals((nextNumber - 2) + "@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The profile's Info tab (in ChatActivity) shows where Bob comes from and lists the friend in common.
        ChatActivity profile = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        profile.findViewById(R.id.info_nav_button).performClick();
        awaitText(profile, "Cat Moss");
        assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.source_cn).getVisibility());
    }

    /** The map shows the connections at their home positions; a cluster of several opens its people list. */
    @Test
    public void mapShowsConnectionsAndAClusterOpensItsPeople() throws Exception {
        signUp("Dan Pike", 37.7750, -122.4195);
        signUp("Eve Lark", 37.7751, -122.4196);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.google.android.gms.maps.GoogleMap map = ((com.google.android.gms.maps.MapView) main.findViewById(R.id.map)).getMap();
        await(() -> !map.getMarkers().isEmpty() && map.getMarkers().get(0).isVisible());
        // A tap on a marker that groups several people opens their list.
        Intent people = null;
        for (int i = 0; people == null; i++) {
            map.clickMarker(map.getMarkers().get(i));
            people = shadowOf(main).getNextStartedActivity();
        }
        android.app.Activity list = Robolectric.buildActivity(
                com.alvalix.connectcom.map.people.MapPeopleListFragmentActivity.class, people).setup().get();
        // Rows are read from the list's items: other tests' accounts stand at Ann's home too and fill the screen.
        await(() -> listed(list).contains("Dan Pike") && listed(list).contains("Eve Lark"));
    }

    /** The feed shows a page of the newest posts of followed people, with the time left of a running one; scrolling to its end loads the older ones. */
    @Test
    public void activityFeedPagesThroughPosts() throws Exception {
        LoginResponse finn = signUp("Finn Ray", 37.78, -122.41);
        for (int i = 1; i <= 21; i++) {
            // The newest post runs two hours. Times are whole seconds: the oldest and the newest post stand alone in theirs.
            api.postCheckin(finn.getUser().getId(), finn.getSessionToken(), 37.78 + i / 1000.0, -122.41, "Spot " + i, "Post " + i,
                    i == 21 ? 7200 : 0, null, "US", "CA", "San Francisco", null, null, null, "android", "1").toBlocking().first();
            if (i == 1 || i == 20) Thread.sleep(1100);
        }
        // The feed shows the posts of the people one follows.
        api.putFollowContact(me.getUser().getId(), me.getSessionToken(), finn.getUser().getId(), 1).toBlocking().first();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.ListView list = ((android.support.v4.app.ListFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_ACTIVITY)
                .getChildFragmentManager().findFragmentByTag(com.alvalix.connectcom.activities.ActivityListCollectionFragment.ALL_ACTIVITIES_LIST_FRAGMENT)).getListView();
        await(() -> list.getCount() == ConnectionsDao.LOCATIONS_LIMIT);
        assertEquals("Post 21", ((com.alvalix.connectcom.map.ConnectLocation) list.getItemAtPosition(0)).getUserContext());
        assertEquals(app.getString(R.string.rtl_remaining_time, 2L, app.getString(R.string.hours)),
                ((android.widget.TextView) ConnectcomHelpers.inRow(list, 0, R.id.timeago_textview)).getText().toString());
        shadowOf(list).getOnScrollListener().onScroll(list, 15, 5, list.getCount());
        await(() -> list.getCount() == 21);
        assertEquals("Post 1", ((com.alvalix.connectcom.map.ConnectLocation) list.getItemAtPosition(20)).getUserContext());
    }

    /** The GPS position at Mint St, where the check-in tests stand. */
    private static android.location.Location mintStreet() {
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7820);
        here.setLongitude(-122.4070);
        return here;
    }

    /** A check-in as the feed's add button starts it (no place yet): its venue list, opened with the GPS at Mint St. */
    private android.app.Activity checkInVenues() throws Exception {
        android.location.Location here = mintStreet();
        org.robolectric.shadows.ShadowLocationManager gps = shadowOf(app.getSystemService(android.location.LocationManager.class));
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        android.app.Activity start = Robolectric.buildActivity(com.alvalix.connectcom.posting.PostActivity.class,
                new Intent(app, com.alvalix.connectcom.posting.PostActivity.class).putExtra("initialMode", "check_in")).setup().get();
        start.findViewById(R.id.edit_location_button).performClick();
        android.app.Activity venues = Robolectric.buildActivity(com.alvalix.connectcom.chat.LocationMessageActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        gps.simulateLocation(here);
        await(() -> findList(venues.getWindow().getDecorView()) != null);
        return venues;
    }

    /** A check-in finds the venues near the position (Foursquare), then posts at one with a photo and a duration. */
    @Test
    public void checkInFindsVenuesAndPostsWithPhotoAndDuration() throws Exception {
        android.app.Activity venues = checkInVenues();
        android.widget.ListView list = findList(venues.getWindow().getDecorView());
        // Nearest first; a row reads the place's name and address.
        assertEquals("Blue Bottle Coffee\n66 Mint St", ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);

        com.alvalix.connectcom.posting.PostActivity post = Robolectric.buildActivity(com.alvalix.connectcom.posting.PostActivity.class,
                shadowOf(venues).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) post.findViewById(R.id.edit_text_field)).setText("Coffee time");
        post.findViewById(R.id.duration_button).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(3);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The camera hands back a photo (its start needs the media provider, which Robolectric lacks).
        Intent photo = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(post, "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, com.alvalix.connectcom.posting.PostActivity.CAMERA_REQUEST),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, android.app.Activity.RESULT_OK),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, photo));
        await(() -> post.findViewById(R.id.camera_result).getVisibility() == android.view.View.VISIBLE);
        shadowOf(post).clickMenuItem(R.id.posting_next);
        await(post::isFinishing);

        // Another user sees the check-in on Ann's connection record.
        LoginResponse gus = signUp("Gus Hale", 37.78, -122.41);
        ConnectConnection ann = null;
        for (ConnectConnection c : api.getPaginatedConnections(gus.getUser().getId(), gus.getSessionToken(), "minimal", 100, 0).toBlocking().first()) {
            if (c.getId().equals(me.getUser().getId())) ann = c;
        }
        com.alvalix.connectcom.map.ConnectLocation checkin = ann.getRecentCheckin();
        assertEquals("Blue Bottle Coffee", checkin.getName());
        assertEquals("Coffee time", checkin.getUserContext());
        // The photo went to S3 as a JPEG, and the post carries its address.
        String photoUrl = new com.google.gson.Gson().toJsonTree(checkin).getAsJsonObject().getAsJsonObject("media")
                .getAsJsonObject("primary_image").get("url").getAsString();
        byte[] jpeg = LocalBackend.s3Object(com.alvalix.connectcom.util.ImageUtils.S3_BUCKET, photoUrl.substring(photoUrl.lastIndexOf('/') + 1));
        assertEquals(0xD8, jpeg[1] & 0xFF);
        // Three hours on the duration bar, sent in seconds.
        assertEquals(3 * 3600L, checkin.getEndTime().getTime() - checkin.getTimestamp().getTime());
    }

    /** An event going on where Ann stands has its group in the nearby list; its count follows the people who check in there. */
    @Test
    public void nearbyEventCountFollowsNewCheckIns() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        com.google.gson.JsonObject event = new com.google.gson.JsonObject();
        event.addProperty("id", 91);
        event.addProperty("name", "Night market");
        event.addProperty("header_logo_alt_text", "Night market");
        event.addProperty("latitude", 37.7820);
        event.addProperty("longitude", -122.4070);
        event.addProperty("fence_radius", 1);
        event.addProperty("start_time", now - 3600);
        event.addProperty("end_time", now + 3600);
        com.google.gson.JsonObject style = new com.google.gson.JsonObject();
        for (String colour : new String[]{"title_font_color", "message_font_color", "background_color",
                "checkin_btn_stroke_color", "checkin_btn_font_color", "skip_btn_font_color"}) style.addProperty(colour, "#336699");
        event.add("style", style);
        LocalBackend.publishConnectEvent(event);
        checkInAtEvent(signUp("Gil Dart", 37.78, -122.41), 91);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(android.location.LocationManager.class)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, mintStreet());
        Robolectric.buildIntentService(com.alvalix.connectcom.services.ConnectEventsService.class,
                com.alvalix.connectcom.services.ConnectEventsService.buildStartIntent(app)).create().handleIntent();
        MainActivity main = startImported();
        main.findViewById(R.id.people).performClick();
        android.widget.ExpandableListView nearby = main.findViewById(R.id.nearby_list_view);
        await(() -> "(1)".equals(groupCount(nearby, "Night market")));
        // Hoa checks in there too; the next import of the connections refreshes the list.
        checkInAtEvent(signUp("Hoa Lin", 37.78, -122.41), 91);
        RoboGuice.getInjector(app).getInstance(ConnectionUpdateProvider.class).updateConnections().subscribe();
        await(() -> "(2)".equals(groupCount(nearby, "Night market")));
    }

    private void checkInAtEvent(LoginResponse who, long eventId) {
        api.postEventCheckin(who.getUser().getId(), who.getSessionToken(), 37.7820, -122.4070, "Mint Plaza", "Here", 3600, "1 hour",
                "US", "CA", "San Francisco", "checkin", null, eventId, null, "android", "1").toBlocking().first();
    }

    /** The count shown on the nearby list's group with the text, or null when no group has it. */
    private static String groupCount(android.widget.ExpandableListView list, String text) {
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            android.view.View group = list.getExpandableListAdapter().getGroupView(i, true, null, list);
            if (text.equals(((android.widget.TextView) group.findViewById(R.id.tag_text)).getText().toString())) {
                return ((android.widget.TextView) group.findViewById(R.id.tag_count)).getText().toString();
            }
        }
        return null;
    }

    /** An event's check-in starts from the event's text; the text typed over it outlasts a rotation. */
    @Test
    public void eventCheckInKeepsTheTypedTextWhenRotated() {
        com.alvalix.connectcom.chat.NearLocation event = new com.alvalix.connectcom.chat.NearLocation(
                new com.google.android.gms.maps.model.LatLng(37.78, -122.41), "Launch Party", "66 Mint St", 0.0d, "At the launch party", 7L);
        org.robolectric.android.controller.ActivityController<com.alvalix.connectcom.posting.PostActivity> post = Robolectric.buildActivity(
                com.alvalix.connectcom.posting.PostActivity.class, com.alvalix.connectcom.posting.PostActivity.newIntent(app, "launch", event, "fs")).setup();
        ShadowLooper.idleMainLooper();
        android.widget.EditText text = (android.widget.EditText) post.get().findViewById(R.id.edit_text_field);
        assertEquals("At the launch party", text.getText().toString());
        text.setText("Great talks");
        post.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("Great talks", ((android.widget.EditText) post.get().findViewById(R.id.edit_text_field)).getText().toString());
    }

    /** Changing a check-in's place, with the phone turned on the way, hands the new place back to the post. */
    @Test
    public void checkInPlaceChangedAfterTurningThePhoneGoesBackToThePost() throws Exception {
        android.app.Activity venues = checkInVenues();
        findList(venues.getWindow().getDecorView()).performItemClick(null, 0, 0);
        android.app.Activity post = Robolectric.buildActivity(com.alvalix.connectcom.posting.PostActivity.class,
                shadowOf(venues).getNextStartedActivity()).setup().get();

        post.findViewById(R.id.edit_location_button).performClick();
        org.robolectric.android.controller.ActivityController<com.alvalix.connectcom.chat.LocationMessageActivity> change =
                Robolectric.buildActivity(com.alvalix.connectcom.chat.LocationMessageActivity.class, shadowOf(post).getNextStartedActivity()).setup();
        change.recreate(); // the phone turned
        shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(mintStreet());
        await(() -> findList(change.get().getWindow().getDecorView()) != null);
        findList(change.get().getWindow().getDecorView()).performItemClick(null, 1, 1);
        assertTrue(change.get().isFinishing());
        assertNull(shadowOf(change.get()).getNextStartedActivity()); // no second post screen
    }

    /** The invite screen lists the phone's contacts who are not on Connect and sends them invites. */
    @Test
    public void inviteScreenInvitesPhoneContactsWhoAreNotOnConnect() throws Exception {
        Robolectric.buildContentProvider(PhoneContacts.class).create(android.provider.ContactsContract.AUTHORITY);
        com.alvalix.connectcom.sources.android.AndroidContactsImporter.importContacts(app, api, new UserRepository(app)).toBlocking().first();
        RoboGuice.getInjector(app).getInstance(ConnectionUpdateProvider.class).updateConnections().toBlocking().last();

        android.app.Activity invite = Robolectric.buildActivity(com.alvalix.connectcom.invite.InviteActivity.class).setup().get();
        awaitText(invite, "Hal Stone");
        assertTrue(!Screen.texts(invite).contains("Ann Reed"));
        android.widget.ListView list = invite.findViewById(R.id.invite_people_list_view);
        for (int row = 0; row < list.getCount(); row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.invite_row_root).performClick();
        }
        shadowOf(invite).clickMenuItem(R.id.invite_menu);
        await(() -> LocalBackend.connectInvited().contains("hal@example.com"));
        assertTrue(LocalBackend.connectInvited().contains("+1 4155550199"));
        // The confirmation says so.
        android.support.v4.app.FragmentManager fragments = ((android.support.v4.app.FragmentActivity) invite).getSupportFragmentManager();
        await(() -> fragments.findFragmentByTag("tag") != null);
        android.app.Dialog sent = ((android.support.v4.app.DialogFragment) fragments.findFragmentByTag("tag")).getDialog();
        assertTrue(Screen.texts(sent.getWindow().getDecorView()).contains(app.getString(R.string.invite_sent_message)));

        // A contact's profile invites by e-mail or by text message.
        String prefix = "ab" + me.getUser().getId() + "-";
        Intent email = inviteFromProfile(prefix + "1", R.id.invite_via_email);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("hal@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Hal"));
        Intent sms = inviteFromProfile(prefix + "2", R.id.invite_via_sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getDataString().replaceAll("[^0-9]", "").endsWith("4155550199"));
        assertTrue(sms.getStringExtra("sms_body").contains("Ida"));
    }

    private Intent inviteFromProfile(String contactId, int row) {
        android.app.Activity profile = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newPeopleIntent(app, null, contactId, null)).create().start().postCreate(null).resume().visible().get();
        ShadowLooper.idleMainLooper();
        shadowOf(profile).clickMenuItem(R.id.action_tools_menu);
        ShadowLooper.idleMainLooper();
        // The tools menu slides into its container; the invite row shows for the channel the contact has.
        android.view.View invite = profile.findViewById(R.id.tools_menu_container).findViewById(row);
        assertTrue(invite.isShown());
        invite.performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    /** The phone's contacts, as the contacts provider gives them (name, phone and e-mail rows). */
    public static class PhoneContacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(projection);
            String kind = args[0];
            if (kind.equals(android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                rows.addRow(new Object[]{"1", "Hal", "Stone"});
                rows.addRow(new Object[]{"2", "Ida", "Penn"});
            } else if (kind.equals(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                rows.addRow(new Object[]{"1", "hal@example.com"});
            } else if (kind.equals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                rows.addRow(new Object[]{"2", "+1 415-555-0199"});
            }
            return rows;
        }
    }

    /** Sharing live location in a chat starts the service, which posts the positions; the sharing list shows the time left and ending it there stops it. */
    @Test
    public void liveLocationSharingPostsPositionsUntilStopped() throws Exception {
        // A group Ann made (stored on the chat server and on this install, as the new-group screen does).
        String groupId = RoboGuice.getInjector(app).getInstance(com.alvalix.connectcom.groups.RefreshGroupObservableProvider.class)
                .createGroup(com.alvalix.connectcom.endpoint.chat.groups.GroupCreateRequest.create(me.getUser().getCuid(),
                        new java.util.ArrayList<ConnectPerson>(), null, null, "Hike")).toBlocking().first().getGroupId();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.newGroupIntent(app, me.getUser().getCuid(), groupId, null)).setup().get();
        chat.locationSharingTimeChosen(BackgroundLocationSharingService.BROADCAST_LENGTH_2HOURS, null);
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.okay_button).performClick();
        Intent sharing = shadowOf(app).getNextStartedService();
        BackgroundLocationSharingService service = Robolectric.buildService(BackgroundLocationSharingService.class, sharing).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundLocationSharingService.class), service.onBind(new Intent()));
        // The service reads the position from the platform's location manager.
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(37.8044);
        here.setLongitude(-122.2712);
        here.setAccuracy(50);
        org.robolectric.shadows.ShadowLocationManager gps = shadowOf(app.getSystemService(android.location.LocationManager.class));
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        gps.simulateLocation(here);
        await(() -> sharedIn(groupId).size() == 1 && sharedIn(groupId).get(0).getLatitude() == 37.8044);
        // Sharing started again restarts the position stream; a later, closer fix still goes out.
        service.onStartCommand(sharing, 0, 2);
        android.location.Location there = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        there.setLatitude(37.8050);
        there.setLongitude(-122.2712);
        there.setAccuracy(10);
        there.setTime(System.currentTimeMillis());
        await(() -> {
            gps.simulateLocation(there);
            return sharedIn(groupId).get(0).getLatitude() == 37.8050;
        });

        // The sharing list shows the two hours left; the end button of the group's row ends it; the service then stops.
        android.widget.ListView rows = Robolectric.buildActivity(com.alvalix.connectcom.activities.RTLGroupsActivity.class)
                .setup().get().findViewById(R.id.rtl_chat_list_view);
        await(() -> rows.getAdapter().getCount() == 1);
        String left = app.getString(R.string.rtl_remaining_time, 2L, app.getString(R.string.hours));
        assertEquals(Character.toUpperCase(left.charAt(0)) + left.substring(1),
                ((android.widget.TextView) ConnectcomHelpers.inRow(rows, 0, R.id.rtl_expiration_time_textview)).getText().toString());
        ConnectcomHelpers.inRow(rows, 0, R.id.end_rtl_textview).performClick();
        await(() -> sharedIn(groupId).isEmpty() && rows.getAdapter().getCount() == 0 && shadowOf(service).isStoppedBySelf());
    }

    private java.util.List<com.alvalix.connectcom.models.RealTimeLocationShareGETResponse.Location> sharedIn(String group) {
        return api.getRTLForGroup(me.getUser().getId(), me.getSessionToken(), group).toBlocking().first().getLocations();
    }

    private static java.util.List<String> listed(android.app.Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        android.widget.ListView list = findList(activity.getWindow().getDecorView());
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ConnectPerson) names.add(((ConnectPerson) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null && found.getCount() > 0) return found;
            }
        }
        return null;
    }

    // ---- helpers

    /** A new account made through the app's API: phone sign-up, then the registration details. */
    private LoginResponse signUp(String name, double latitude, double longitude) {
        long number = nextNumber++;
        return ConnectcomHelpers.signUp(number, "android", "San Francisco", number + "@example.com", String.valueOf(latitude), String.valueOf(longitude), name);
    }

    /** Starts the main screen and waits for its import of the connections: people lists made before it stay empty. */
    static MainActivity startImported() {
        boolean[] imported = {false};
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        imported[0] = true;
                    }
                }, new android.content.IntentFilter("com.alvalix.CONNECTIONS_UPDATED_BROADCAST"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> imported[0]);
        return main;
    }

    /** The people list's row of the named person, or -1. */
    private static int rowOf(android.app.Activity activity, String name) {
        android.widget.ListView list = activity.findViewById(android.R.id.list);
        for (int row = 0; list != null && row < list.getCount(); row++) {
            Object item = list.getItemAtPosition(row);
            if (item instanceof ConnectPerson && name.equals(((ConnectPerson) item).getName())) return row;
        }
        return -1;
    }

    /** Waits until the activity shows the text. */
    private static void awaitText(android.app.Activity activity, String text) {
        try {
            await(() -> Screen.texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + Screen.texts(activity));
        }
    }

    /** Signed out while the nearby list still shows (the stored user cleared, as signing out does), a tap on a person nearby opens nothing. */
    @Test
    public void nearbyPersonTappedWhenSignedOutOpensNothing() throws Exception {
        signUp("Ivy Knot", 37.7749, -122.4194);
        android.location.Location home = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        home.setLatitude(37.7749);
        home.setLongitude(-122.4194);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(android.location.LocationManager.class)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, home);
        MainActivity main = startImported();
        main.findViewById(R.id.people).performClick();
        android.widget.ExpandableListView nearby = main.findViewById(R.id.nearby_list_view);
        int homeGroup = 1;
        assertEquals(app.getString(R.string.home_section), ((android.widget.TextView) nearby.getExpandableListAdapter()
                .getGroupView(homeGroup, true, null, nearby).findViewById(R.id.tag_text)).getText().toString());
        await(() -> nearby.getExpandableListAdapter().getChildrenCount(homeGroup) > 0);
        new UserRepository(app).clear();
        int row = nearby.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(homeGroup, 0));
        nearby.performItemClick(null, row, row);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Leaving the main screen while the nearby list's queries are pending: their late answers no longer reach the list that was left. */
    @Test
    public void nearbyAnswersAfterLeavingTheScreenAreDropped() throws Exception {
        android.location.Location home = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        home.setLatitude(37.7749);
        home.setLongitude(-122.4194);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(android.location.LocationManager.class)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, home);
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.people).performClick();
        assertNotNull(main.get().findViewById(R.id.nearby_list_view));
        main.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertTrue(item.msg, !(item.msg.contains("NearbyListFragment") && item.msg.contains("not attached")));
        }
    }
}
