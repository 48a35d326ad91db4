package com.alvalix.fawkes.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alvalix.fawkes.FawkesSession;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.activities.CaptureActivity;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.databinding.FragmentCaptureNewBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhenPickATimeBinding;
import com.alvalix.fawkes.fragments.CaptureFragment;
import com.alvalix.fawkes.fragments.SelectWhenFragment;
import com.alvalix.fawkes.fragments.SelectWhenPickATimeFragment;
import com.alvalix.fawkes.fragments.SelectWhereFragment;
import com.alvalix.fawkes.fragments.SelectWhereMapFragment;
import com.alvalix.local.LocalBackend;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.function.Supplier;

/** F9: a plan's place (Places search, map screen) and time (pick a time) chosen on their screens and stored with the plan. */
@RunWith(RobolectricTestRunner.class)
public class CaptureWhereWhenJobsTest {

    private static String url;

    @BeforeClass
    public static void startBackend() {
        url = LocalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void planCarriesTheChosenPlaceAndTime() throws Exception {
        int me = FawkesSession.signIn("Wanda").getUserId();
        // Location was allowed before (the nearby list under the place screen asks for it otherwise).
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Places.addPlace(new Place("p2", "Dolores Park", "19th St & Dolores St, San Francisco", new LatLng(37.7596, -122.4269)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.alvalix.fawkes.databinding.ActivityMainBinding) DataBindingUtil.getBinding(((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0))).fab.performClick();
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        CaptureFragment capture = waitFor(() -> fragment(activity, CaptureFragment.class));
        screen(capture).editTextTitle.setText("Park day");

        // Where: the search on the place screen answers with a place, the map screen saves it.
        screen(capture).buttonLocation.performClick();
        waitFor(() -> fragment(activity, SelectWhereFragment.class));
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceAutocomplete.ACTION_AUTOCOMPLETE, search.getAction());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_ID, "p2"));
        waitFor(() -> fragment(activity, SelectWhereMapFragment.class));
        shadowOf(activity).clickMenuItem(R.id.save_where);
        waitFor(() -> "Dolores Park".contentEquals(screen(capture).textViewLocationSet.getText()) ? true : null);

        // When: a specific day and start time.
        screen(capture).buttonTime.performClick();
        SelectWhenFragment when = waitFor(() -> fragment(activity, SelectWhenFragment.class));
        click(DataBindingUtil.getBinding(when.getView()), "specificTimeLayout");
        SelectWhenPickATimeFragment pick = waitFor(() -> fragment(activity, SelectWhenPickATimeFragment.class));
        FragmentSelectWhenPickATimeBinding time = DataBindingUtil.getBinding(pick.getView());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        click(time, "startDateButton");
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(time, "startTimeButton");
        idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(18, 30);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(time, "saveButton");
        waitFor(() -> screen(capture).textViewTimeSet.getVisibility() == android.view.View.VISIBLE ? true : null);

        screen(capture).buttonSave.performClick();
        assertEquals(android.view.View.VISIBLE, screen(capture).textViewLocationSet.getVisibility());
        String events = waitFor(() -> {
            String list = get("Persons/" + me + "/events");
            return list.contains("Park day") ? list : null;
        });
        JsonObject plan = new JsonParser().parse(events).getAsJsonArray().get(0).getAsJsonObject();
        JsonObject where = plan.getAsJsonObject("whereItem");
        assertEquals("Dolores Park", where.get("name").getAsString());
        assertEquals("p2", where.get("providerId").getAsString());
        assertEquals(37.7596, where.getAsJsonObject("geoPoint").get("lat").getAsDouble(), 1e-6);
        JsonObject whenItem = plan.getAsJsonObject("whenItem");
        assertTrue(plan.toString(), whenItem.has("startDate"));

        // The plans tab lists it with its time; its details show the place, which opens the place screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v7.widget.RecyclerView plans = waitFor(() -> {
            android.support.v7.widget.RecyclerView r = find(fragment(again, com.alvalix.fawkes.fragments.EventsHappeningListFragment.class).getView(), android.support.v7.widget.RecyclerView.class);
            return r != null && r.getChildCount() > 0 ? r : null;
        });
        List<String> texts = com.alvalix.Screen.texts(again);
        assertTrue(texts.toString(), texts.indexOf("Park day") >= 0 && texts.get(texts.indexOf("Park day") + 1).endsWith("at 6:30 PM"));
        plans.getChildAt(0).performClick();
        Intent open = shadowOf(again).getNextStartedActivity();
        com.alvalix.fawkes.activities.EventDetailsActivity details = Robolectric.buildActivity(com.alvalix.fawkes.activities.EventDetailsActivity.class, open).setup().get();
        com.alvalix.fawkes.fragments.EventDetailsFragment shown = waitFor(() -> fragment(details, com.alvalix.fawkes.fragments.EventDetailsFragment.class));
        com.alvalix.fawkes.databinding.FragmentEventDetailsBinding page = waitFor(() -> {
            com.alvalix.fawkes.databinding.FragmentEventDetailsBinding b = DataBindingUtil.getBinding(shown.getView());
            return b != null && "Dolores Park".contentEquals(b.eventWhere.getText()) ? b : null;
        });
        assertEquals(texts.get(texts.indexOf("Park day") + 1), page.eventWhen.getText().toString());
        page.eventWhere.performClick();
        waitFor(() -> fragment(details, com.alvalix.fawkes.fragments.EditWhereFragment.class));
        idle();
        assertTrue(com.alvalix.Screen.texts(details).containsAll(java.util.Arrays.asList("Dolores Park", "19th St & Dolores St, San Francisco")));
    }

    /** Pick a time refuses a save without a start day, and a day before today becomes today. */
    @Test
    public void pickATimeNeedsADayAndNotOneInThePast() {
        FawkesSession.signIn("Petra");
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
                CaptureActivity.Companion.buildNewInstanceIntent(org.robolectric.RuntimeEnvironment.getApplication(), null)).setup().get();
        CaptureFragment capture = waitFor(() -> fragment(activity, CaptureFragment.class));
        screen(capture).buttonTime.performClick();
        SelectWhenFragment when = waitFor(() -> fragment(activity, SelectWhenFragment.class));
        click(DataBindingUtil.getBinding(when.getView()), "specificTimeLayout");
        SelectWhenPickATimeFragment pick = waitFor(() -> fragment(activity, SelectWhenPickATimeFragment.class));
        FragmentSelectWhenPickATimeBinding time = DataBindingUtil.getBinding(pick.getView());
        click(time, "saveButton");
        assertEquals("Pick a start date", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(pick.isResumed());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(time, "startDateButton");
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("The date can\u2019t be before today"));
        click(time, "saveButton");
        waitFor(() -> screen(capture) != null && screen(capture).textViewTimeSet.getVisibility() == android.view.View.VISIBLE ? true : null);
        java.util.Date start = screen(capture).getViewModel().getWhenItem().getStartDate();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), new java.text.SimpleDateFormat("yyyy-MM-dd").format(start));
    }

    private static <T> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The capture screen's views (its view is made again when the screen comes back). */
    private static FragmentCaptureNewBinding screen(CaptureFragment capture) {
        return DataBindingUtil.getBinding(capture.getView());
    }

    /** Clicks a view the layout binds without an id (the binding holds it in a private field). */
    private static void click(Object binding, String field) {
        try {
            java.lang.reflect.Field f = binding.getClass().getDeclaredField(field);
            f.setAccessible(true);
            ((android.view.View) f.get(binding)).performClick();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String path) {
        try (InputStream in = new URL(url + "/core.prod.sample-app.example/api/" + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is there (background Rx work answers on it). */
    private static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 500; i++) {
            idle();
            T v = value.get();
            if (v != null) return v;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    private static <T> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T fragment(List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = fragment(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
