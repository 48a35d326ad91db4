package com.alvalix.fawkes.plans;

import static com.alvalix.fawkes.FawkesSignIn.capture;
import static com.alvalix.fawkes.FawkesSignIn.fragment;
import static com.alvalix.fawkes.FawkesSignIn.idle;
import static com.alvalix.fawkes.FawkesSignIn.vm;
import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fawkes.FawkesBackend;
import com.alvalix.fawkes.FawkesSession;
import com.alvalix.fawkes.FawkesSignIn;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.CaptureFragment;
import com.alvalix.fawkes.fragments.EventDetailsFragment;
import com.alvalix.fawkes.fragments.PhotoSearchFragment;
import com.alvalix.fawkes.fragments.SelectWhereMapFragment;
import com.alvalix.fawkes.viewmodels.PhotoSearchViewModel;
import com.alvalix.local.LocalBackend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** fawkes plan photos (the photo in capture, changing the photo in the plan's details), signed in, against LocalBackend. */
@RunWith(RobolectricTestRunner.class)
public class PlanPhotoJobsTest extends FawkesBackend {

    /** The photo search opened from capture lists the stored photos matching the title; the chosen one goes with the plan. */
    @Test
    public void captureTakesASearchedPhoto() throws Exception {
        int me = FawkesSession.signIn("Pia").getUserId();
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Coffee");
        PhotoSearchFragment search = openSearch(capture.getActivity(), FawkesSignIn.screen(capture).buttonAddImage);
        PhotoSearchViewModel photos = (PhotoSearchViewModel) vm(search);
        waitFor(() -> !photos.getSearchResultsPhotos().isEmpty());
        String chosen = photos.getSearchResultsPhotos().get(0).getPhotoUrlRegular();
        assertTrue(chosen, chosen.startsWith(url + "/images/ph"));
        firstRow(search).performClick();
        waitFor(() -> !search.isAdded());
        capture.new Handler().onCreateEventClicked(capture.getView());
        JsonObject plan = waitFor(() -> plan(me));
        assertEquals(chosen, plan.get("pictureUrl").getAsString());
    }

    /** With a place: a search that finds nothing, once its text is cleared, shows the place's own photos again. */
    @Test
    public void clearedSearchShowsThePlacePhotosAgain() throws Exception {
        FawkesSession.signIn("Lou");
        CaptureFragment capture = CaptureWhereWhenJobsTest.captureNearTartine();
        FragmentActivity activity = capture.getActivity();
        RecyclerView list = CaptureWhereWhenJobsTest.nearbyPlaces(capture);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        waitFor(() -> fragment(activity, SelectWhereMapFragment.class));
        shadowOf(activity).clickMenuItem(R.id.save_where);
        waitFor(() -> capture.isResumed() ? true : null);
        PhotoSearchFragment search = openSearch(activity, FawkesSignIn.screen(capture).buttonAddImage);
        PhotoSearchViewModel photos = (PhotoSearchViewModel) vm(search);
        waitFor(() -> !photos.getPlacePhotos().isEmpty());
        RecyclerView grid = ((com.alvalix.fawkes.databinding.FragmentPhotoSearchBinding) android.databinding.DataBindingUtil.getBinding(search.getView())).imageGrid;
        search(search, "Xylophone");
        waitFor(() -> photos.isShowingNoImagesState());
        search(search, "");
        waitFor(() -> grid.getAdapter().getItemCount() == photos.getPlacePhotos().size());
    }

    /** Device photo: the gallery picture is cropped, uploaded to S3, and the plan carries its S3 address. */
    @Test
    public void captureUploadsADevicePhoto() throws Exception {
        int me = FawkesSession.signIn("Ugo").getUserId();
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Bake-off");
        PhotoSearchFragment search = openSearch(capture.getActivity(), FawkesSignIn.screen(capture).buttonAddImage);
        search.onSelectPhoto();
        pickFromGallery(capture.getActivity());
        waitFor(() -> !search.isAdded());
        capture.new Handler().onCreateEventClicked(capture.getView());
        JsonObject plan = waitFor(() -> plan(me));
        assertS3(plan.get("pictureUrl").getAsString(), me);
    }

    /** The host changes the plan's photo with a device picture; the backend and the details show the S3 address. */
    @Test
    public void detailsChangeThePhoto() throws Exception {
        int me = FawkesSession.signIn("Hal").getUserId();
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Hike");
        capture.new Handler().onCreateEventClicked(capture.getView());
        String id = waitFor(() -> plan(me)).get("id").getAsString();

        EventDetailsFragment details = FawkesSignIn.openByDeepLink(id);
        com.alvalix.fawkes.viewmodels.EventDetailsViewModel event = (com.alvalix.fawkes.viewmodels.EventDetailsViewModel) vm(details);
        details.onUpdatePicture();
        idle();
        List<Fragment> children = details.getChildFragmentManager().getFragments();
        children.get(children.size() - 1).getView().findViewById(R.id.dialog_item_select_photo_source_local).performClick();
        pickFromGallery(details.getActivity());
        JsonObject stored = waitFor(() -> {
            JsonObject p = plan(me);
            return p.has("pictureUrl") && !p.get("pictureUrl").isJsonNull() ? p : null;
        });
        assertS3(stored.get("pictureUrl").getAsString(), me);
        String shown = event.getEvent().getPictureUrl(); // the details load it through the image service's resizing address
        assertTrue(shown, shown.endsWith("/" + stored.get("pictureUrl").getAsString()));
    }

    private static PhotoSearchFragment openSearch(FragmentActivity activity, View button) {
        button.performClick();
        return waitFor(() -> fragment(activity, PhotoSearchFragment.class));
    }

    /** Types into the screen's search box as a person would (the one in its own toolbar); the box hands the text on once typing pauses, which the caller's wait lets pass. */
    private static void search(PhotoSearchFragment search, String query) {
        Toolbar toolbar = search.getView().findViewById(R.id.generic_toolbar);
        SearchView box = waitFor(() -> {
            MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
            return item != null && item.getActionView() instanceof SearchView ? (SearchView) item.getActionView() : null;
        });
        if (box.isIconified()) box.setIconified(false); // taps the search icon to open the box
        EditText field = FawkesSignIn.find(box, EditText.class);
        field.requestFocus();
        field.setText(query);
    }

    private static View firstRow(PhotoSearchFragment search) {
        RecyclerView grid = ((com.alvalix.fawkes.databinding.FragmentPhotoSearchBinding) android.databinding.DataBindingUtil.getBinding(search.getView())).imageGrid;
        return waitFor(() -> {
            FawkesSignIn.layOut(grid);
            return grid.getChildCount() > 0 ? grid.getChildAt(0) : null;
        });
    }

    /** Answers the gallery intent the activity started with a new JPEG, and the crop screen with its result. */
    private static void pickFromGallery(Activity activity) throws Exception {
        File photo = FawkesSignIn.jpeg(File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir()), 60, 40);
        FawkesSignIn.pick(activity, shadowOf(activity).getNextStartedActivityForResult().intent, photo);
    }

    private static void assertS3(String pictureUrl, int me) {
        String key = pictureUrl.substring(pictureUrl.indexOf("events/"));
        assertTrue(pictureUrl, key.startsWith("events/" + me + "/"));
        assertNotNull(key, LocalBackend.s3Object("images-bucket", key));
    }

    /** The one plan the backend lists for the user, or null. */
    private static JsonObject plan(int me) {
        for (JsonElement e : new JsonParser().parse(get("Persons/" + me + "/events")).getAsJsonArray()) return e.getAsJsonObject();
        return null;
    }
}
