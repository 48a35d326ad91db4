/*
 * Covers choosing a plan's place and time on the capture screens, and seeing them stored and
 * shown. The first test captures a plan with a searched place and a specific start time, saves it
 * and reads it back from the backend. It then follows the plan through the plans list, the details
 * page and the place screen. The other tests check date rules of the pick-a-time screen, a nearby
 * place with a "before" time, and a recreated map screen. Helpers set up location and nearby
 * places, open the where and when sub-screens, answer date and time pickers, and click id-less
 * binding fields by reflection.
 */
package com.alvalix.fawkes.plans;

import static com.alvalix.fawkes.FawkesSignIn.capture;
import static com.alvalix.fawkes.FawkesSignIn.find;
import static com.alvalix.fawkes.FawkesSignIn.fragment;
import static com.alvalix.fawkes.FawkesSignIn.idle;
import static com.alvalix.fawkes.FawkesSignIn.layOut;
import static com.alvalix.fawkes.FawkesSignIn.screen;
import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;

import com.alvalix.fawkes.FawkesBackend;
import com.alvalix.fawkes.FawkesSession;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.activities.CaptureActivity;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.databinding.FragmentSelectWhenPickATimeBinding;
import com.alvalix.fawkes.fragments.CaptureFragment;
import com.alvalix.fawkes.fragments.SelectWhenFragment;
import com.alvalix.fawkes.fragments.SelectWhenPickATimeFragment;
import com.alvalix.fawkes.fragments.SelectWhereFragment;
import com.alvalix.fawkes.fragments.SelectWhereMapFragment;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.Screen;
import com.alvalix.fawkes.activities.EventDetailsActivity;
import com.alvalix.fawkes.databinding.ActivityMainBinding;
import com.alvalix.fawkes.databinding.FragmentEventDetailsBinding;
import com.alvalix.fawkes.fragments.EditWhereFragment;
import com.alvalix.fawkes.fragments.EventDetailsFragment;
import com.alvalix.fawkes.fragments.EventsHappeningListFragment;
import com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment;
import com.google.android.gms.location.FusedLocationProviderApi;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** A plan's place and time chosen on their capture screens, stored with the plan and shown with it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureWhereWhenJobsTest extends FawkesBackend {

    @Test
    public void planCarriesTheChosenPlaceAndTime() throws Exception {
        // The user id keys the backend's events list, which is read after saving.
        int me = FawkesSession.signIn("Wanda").getUserId();
        allowLocation();
        // Adds "p2" to the places Places can resolve, so the search result below can name it by id
        // alone.
        Places.addPlace(new Place("p2", "Dolores Park", "19th St & Dolores St, San Francisco", new LatLng(37.7596, -122.4269)));
        // The floating button that starts a capture is reached through the binding on the content
        // view's first child.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ActivityMainBinding) DataBindingUtil.getBinding(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0))).fab.performClick();
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        CaptureFragment capture = waitFor(() -> fragment(activity, CaptureFragment.class));
        screen(capture).editTextTitle.setText("Park day");

        // Where: Places search answers with a place, the map screen saves it.
        screen(capture).buttonLocation.performClick();
        waitFor(() -> fragment(activity, SelectWhereFragment.class));
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // Answers the place search with a result that carries only the id "p2"; the screen
        // resolves the rest and moves on to the map screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_ID, "p2"));
        waitFor(() -> fragment(activity, SelectWhereMapFragment.class));
        shadowOf(activity).clickMenuItem(R.id.save_where);
        // The condition returns null rather than false while unmet, matching the value-returning
        // form of waitFor used across this file.
        waitFor(() -> "Dolores Park".contentEquals(screen(capture).textViewLocationSet.getText()) ? true : null);

        // When: a specific day and start time.
        FragmentSelectWhenPickATimeBinding time = pickADay(capture, 3);
        click(time, "startTimeButton");
        idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 18:30, which the plans list later shows in 12-hour form as "6:30 PM".
        clock.updateTime(18, 30);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(time, "saveButton");
        // The time label only becomes visible once the pick-a-time screen has saved and returned
        // to capture.
        waitFor(() -> screen(capture).textViewTimeSet.getVisibility() == View.VISIBLE ? true : null);

        screen(capture).buttonSave.performClick();
        // Polls the user's events at the backend until the list text mentions the title, and keeps
        // that text.
        String events = waitFor(() -> {
            String list = get("Persons/" + me + "/events");
            return list.contains("Park day") ? list : null;
        });
        // The new plan is taken as the first element of the events array.
        JsonObject plan = new JsonParser().parse(events).getAsJsonArray().get(0).getAsJsonObject();
        JsonObject where = plan.getAsJsonObject("whereItem");
        assertEquals("Dolores Park", where.get("name").getAsString());
        assertEquals("p2", where.get("providerId").getAsString());
        // Only the presence of a start date is checked here; the time itself is checked later
        // through the shown text.
        assertTrue(plan.toString(), plan.getAsJsonObject("whenItem").has("startDate"));

        // Plans tab and details show it; its place opens the place screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh main screen loads the plans list; the wait ends once the list exists and has at
        // least one laid-out row.
        RecyclerView plans = waitFor(() -> {
            RecyclerView r = find(fragment(again, EventsHappeningListFragment.class).getView(), RecyclerView.class);
            return r != null && r.getChildCount() > 0 ? r : null;
        });
        List<String> texts = Screen.texts(again);
        // The text right after the title must end with the chosen time, "at 6:30 PM"; the whole
        // text list is the failure message.
        assertTrue(texts.toString(), texts.indexOf("Park day") >= 0 && texts.get(texts.indexOf("Park day") + 1).endsWith("at 6:30 PM"));
        plans.getChildAt(0).performClick();
        // The details screen is built from the intent that the row click started.
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        EventDetailsFragment shown = waitFor(() -> fragment(details, EventDetailsFragment.class));
        // Waits for the binding and for the place text, since the details fill in after the
        // fragment appears.
        FragmentEventDetailsBinding page = waitFor(() -> {
            FragmentEventDetailsBinding b = DataBindingUtil.getBinding(shown.getView());
            return b != null && "Dolores Park".contentEquals(b.eventWhere.getText()) ? b : null;
        });
        // The details page shows the same when text as the list row.
        assertEquals(texts.get(texts.indexOf("Park day") + 1), page.eventWhen.getText().toString());
        page.eventWhere.performClick();
        waitFor(() -> fragment(details, EditWhereFragment.class));
        // Lets the place screen finish loading before its texts are read.
        idle();
        // The place screen shows both the name and the address registered for "p2".
        assertTrue(Screen.texts(details).containsAll(Arrays.asList("Dolores Park", "19th St & Dolores St, San Francisco")));
    }

    /** Pick a time: a day before today becomes today. */
    @Test
    public void pickATimeTurnsAPastDayIntoToday() {
        FawkesSession.signIn("Petra");
        CaptureFragment capture = capture();
        // The start date is one day before today.
        FragmentSelectWhenPickATimeBinding time = pickADay(capture, -1);
        idle();
        // The past day is refused with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The date can\u2019t be before today"));
        click(time, "saveButton");
        waitFor(() -> screen(capture).textViewTimeSet.getVisibility() == View.VISIBLE ? true : null);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Compares the calendar day only, formatted as year-month-day, so the time of day in
        // either value does not matter.
        assertEquals(day.format(new Date()), day.format(screen(capture).getViewModel().getWhenItem().getStartDate()));
    }

    /** Pick a time: a new end date keeps the end time already chosen, so the time saves without asking for it again. */
    @Test
    public void pickATimeKeepsTheEndTimeOnANewEndDate() {
        FawkesSession.signIn("Edda");
        CaptureFragment capture = capture();
        // Start tomorrow at 18:30, end two days from today at 20:00, then move the end date to
        // three days from today.
        FragmentSelectWhenPickATimeBinding time = pickADay(capture, 1);
        pickTime(time, "startTimeButton", 18, 30);
        pickDate(time, "endDateButton", 2);
        pickTime(time, "endTimeButton", 20, 0);
        pickDate(time, "endDateButton", 3);
        // Saving must not ask for the end time again, because the 20:00 set before the date change
        // still stands.
        click(time, "saveButton");
        idle();
        // "Pick an end time" is the toast that would appear if the end time had been cleared.
        assertNotEquals("Pick an end time", ShadowToast.getTextOfLatestToast());
        waitFor(() -> screen(capture).textViewTimeSet.getVisibility() == View.VISIBLE ? true : null);
        Calendar day = Calendar.getInstance();
        // The expected end date is three days from today, rolling over the month when needed.
        day.add(Calendar.DAY_OF_MONTH, 3);
        // The expected end is that day at 20:00, in 24-hour form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 20:00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(screen(capture).getViewModel().getWhenItem().getEndDate()));
    }

    /** A nearby place opens on the map screen and is kept with its Places id; "before" a day sets a when. */
    @Test
    public void nearbyPlaceAndSometimeBefore() {
        FawkesSession.signIn("Nina");
        // The capture starts about 175 m from Tartine Bakery, which the nearby row shows as "0.11
        // mi".
        CaptureFragment capture = captureNearTartine();
        CaptureActivity activity = (CaptureActivity) capture.getActivity();
        RecyclerView list = nearbyPlaces(capture);
        // The row shows the street part of "600 Guerrero St, San Francisco" together with the
        // distance.
        assertTrue(Screen.texts(activity).contains("600 Guerrero St - 0.11 mi"));
        // A place row's divider is a view of its own, not the whole row.
        com.alvalix.fawkes.databinding.RowPlaceNearbyBinding row = DataBindingUtil.getBinding(list.getChildAt(0));
        // The divider must not be the row's root view; the same holds for the ideas row, which is
        // inflated here on its own.
        assertNotSame(row.getRoot(), row.rowContactDivider);
        com.alvalix.fawkes.databinding.RowPlaceFromIdeasBinding idea = com.alvalix.fawkes.databinding.RowPlaceFromIdeasBinding.inflate(activity.getLayoutInflater());
        assertNotSame(idea.getRoot(), idea.rowContactDivider);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        // The click went to the first child of the first row, its content, rather than to the row
        // container; that opens the map screen.
        waitFor(() -> fragment(activity, SelectWhereMapFragment.class));
        shadowOf(activity).clickMenuItem(R.id.save_where);
        // Saving on the map screen returns to capture, which resumes.
        waitFor(() -> capture.isResumed() ? true : null);
        // The chosen place keeps its Places id.
        assertEquals("p3", screen(capture).getViewModel().getWhereItem().getProviderId());

        screen(capture).buttonTime.performClick();
        SelectWhenFragment when = waitFor(() -> fragment(activity, SelectWhenFragment.class));
        // The "before" option opens a date picker, whose preset date is accepted as it is.
        click(DataBindingUtil.getBinding(when.getView()), "layoutBefore");
        idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> capture.isResumed() ? true : null);
        // The when item's type records the "before" choice.
        assertEquals("before", screen(capture).getViewModel().getWhenItem().getType());
    }

    /** The map screen, made again on a turn of the device, holds one map, and that map shows the place. */
    @Test
    public void mapScreenMadeAgainShowsOneMapWithThePlace() {
        FawkesSession.signIn("Mara");
        captureNearTartine();
        // A second capture screen is built through a controller so it can be recreated; the intent
        // builder is given null here.
        ActivityController<CaptureActivity> screen = Robolectric.buildActivity(CaptureActivity.class,
                CaptureActivity.Companion.buildNewInstanceIntent(RuntimeEnvironment.getApplication(), null)).setup();
        CaptureFragment capture = waitFor(() -> fragment(screen.get(), CaptureFragment.class));
        ((ViewGroup) nearbyPlaces(capture).getChildAt(0)).getChildAt(0).performClick();
        waitFor(() -> fragment(screen.get(), SelectWhereMapFragment.class));
        // Recreating the activity stands for a device turn: the screen and its fragments are torn
        // down and built again.
        screen.recreate();
        SelectWhereMapFragment where = waitFor(() -> fragment(screen.get(), SelectWhereMapFragment.class));
        idle();
        List<Fragment> maps = where.getChildFragmentManager().getFragments();
        // After recreation the map screen must hold exactly one child fragment, the map, not a
        // second map alongside it.
        assertEquals(1, maps.size());
        GoogleMap map = ((SupportMapFragment) maps.get(0)).getMap();
        // One marker, for the chosen place.
        assertEquals(1, map.getMarkers().size());
        // The camera is centred on Tartine's latitude 37.7614, within 1e-6.
        assertEquals(37.7614, map.getCameraPosition().target.latitude, 1e-6);
    }

    /** Capture, with location allowed and Tartine Bakery ("p3") the one place nearby. */
    static CaptureFragment captureNearTartine() {
        allowLocation();
        // About 175 m from Tartine: 0.0014° of latitude is about 156 m, and 0.0009° of longitude
        // at this latitude is about 79 m.
        Location here = new Location("gps");
        here.setLatitude(37.76);
        here.setLongitude(-122.425);
        FusedLocationProviderApi.setLastLocation(here);
        // Clears places added earlier so that "p3" is the only one listed.
        Places.clear();
        Places.addPlace(new Place("p3", "Tartine Bakery", "600 Guerrero St, San Francisco", new LatLng(37.7614, -122.4241), Arrays.asList(7), 2, 4.5f, null, null));
        return capture();
    }

    /** Capture's "where": opens the nearby places and returns their laid-out list. */
    static RecyclerView nearbyPlaces(CaptureFragment capture) {
        screen(capture).buttonLocation.performClick();
        // Waits for the nearby places fragment that the where button opens.
        SelectWhereFromNearbyFragment near = waitFor(() -> fragment(capture.getActivity(), SelectWhereFromNearbyFragment.class));
        return waitFor(() -> {
            RecyclerView r = find(near.getView(), RecyclerView.class);
            // Lays the list out on every try so its rows are created and can be counted; the list
            // is returned once it has a row.
            layOut(r);
            return r.getChildCount() > 0 ? r : null;
        });
    }

    private static void allowLocation() {
        // Grants both fine and coarse location to the application, so location requests find them
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Capture's "when", "pick a time": chooses the day [days] from today as the start date; returns the pick-a-time screen. */
    private static FragmentSelectWhenPickATimeBinding pickADay(CaptureFragment capture, int days) {
        CaptureActivity activity = (CaptureActivity) capture.getActivity();
        screen(capture).buttonTime.performClick();
        SelectWhenFragment when = waitFor(() -> fragment(activity, SelectWhenFragment.class));
        // "specificTimeLayout" and the start date button have no ids, so they are clicked through
        // the reflective click helper.
        click(DataBindingUtil.getBinding(when.getView()), "specificTimeLayout");
        SelectWhenPickATimeFragment pick = waitFor(() -> fragment(activity, SelectWhenPickATimeFragment.class));
        FragmentSelectWhenPickATimeBinding time = DataBindingUtil.getBinding(pick.getView());
        Calendar day = Calendar.getInstance();
        // Adding days rolls over months and years; for example, three days after the 30th of a
        // 31-day month is the 2nd of the next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        click(time, "startDateButton");
        // Lets the click show the date picker before the latest dialog is taken.
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so the value
        // passes through unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike pickDate, no idle() follows the confirm here; callers idle or wait as they need.
        return time;
    }

    /** Answers the date picker that [field] opens with the day [days] from today. */
    private static void pickDate(Object binding, String field, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        click(binding, field);
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picked date reach the screen before the next step.
        idle();
    }

    /** Answers the time picker that [field] opens with the time. */
    private static void pickTime(Object binding, String field, int hour, int minute) {
        click(binding, field);
        idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(hour, minute);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks a view the layout binds without an id (the binding holds it in a private field). */
    private static void click(Object binding, String field) {
        try {
            // getDeclaredField looks only at the binding object's own class, not its superclasses.
            // A missing field or failed access becomes an AssertionError, and a field that is not
            // a View fails the cast.
            java.lang.reflect.Field f = binding.getClass().getDeclaredField(field);
            f.setAccessible(true);
            ((View) f.get(binding)).performClick();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
