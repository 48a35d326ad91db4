package com.alvalix.fawkes.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fawkes.FawkesSession;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.activities.CaptureActivity;
import com.alvalix.fawkes.activities.EventDetailsActivity;
import com.alvalix.fawkes.fragments.CaptureFragment;
import com.alvalix.fawkes.fragments.EventDetailsFragment;
import com.alvalix.fawkes.fragments.PhotoSearchFragment;
import com.alvalix.fawkes.viewmodels.PhotoSearchViewModel;
import com.alvalix.local.LocalBackend;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCropActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.function.Supplier;

/** fawkes plan photos (F9 photo in capture, F11 change photo in the plan's details), signed in, against LocalBackend. */
@RunWith(RobolectricTestRunner.class)
public class PlanPhotoJobsTest {

    private static String url;

    @BeforeClass
    public static void startBackend() {
        url = LocalBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    /** F9: the photo search opened from capture lists the stored photos matching the title; the chosen one goes with the plan. */
    @Test
    public void captureTakesASearchedPhoto() throws Exception {
        int me = FawkesSession.signIn("Pia").getUserId();
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Coffee");
        PhotoSearchFragment search = openSearch(capture.getActivity(), ((com.alvalix.fawkes.databinding.FragmentCaptureNewBinding) android.databinding.DataBindingUtil.getBinding(capture.getView())).buttonAddImage);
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

    /** F9, device photo: the gallery picture is cropped, uploaded to S3, and the plan carries its S3 address. */
    @Test
    public void captureUploadsADevicePhoto() throws Exception {
        int me = FawkesSession.signIn("Ugo").getUserId();
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Bake-off");
        PhotoSearchFragment search = openSearch(capture.getActivity(), ((com.alvalix.fawkes.databinding.FragmentCaptureNewBinding) android.databinding.DataBindingUtil.getBinding(capture.getView())).buttonAddImage);
        search.onSelectPhoto();
        pickFromGallery(capture.getActivity());
        waitFor(() -> !search.isAdded());
        capture.new Handler().onCreateEventClicked(capture.getView());
        JsonObject plan = waitFor(() -> plan(me));
        assertS3(plan.get("pictureUrl").getAsString(), me);
    }

    /** F11: the host changes the plan's photo with a device picture; the backend and the details show the S3 address. */
    @Test
    public void detailsChangeThePhoto() throws Exception {
        int me = FawkesSession.signIn("Hal").getUserId();
        CaptureFragment capture = capture();
        ((TextView) capture.getView().findViewById(R.id.edit_text_title)).setText("Hike");
        capture.new Handler().onCreateEventClicked(capture.getView());
        String id = waitFor(() -> plan(me)).get("id").getAsString();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.airbnb.deeplinkdispatch.DeepLinkDelegate.dispatchFrom(from, new Intent(Intent.ACTION_VIEW, Uri.parse("connect://event/" + id)));
        Intent open = shadowOf(from).getNextStartedActivity();
        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class, open).setup().get();
        EventDetailsFragment details = waitFor(() -> fragment(activity.getSupportFragmentManager().getFragments(), EventDetailsFragment.class));
        com.alvalix.fawkes.viewmodels.EventDetailsViewModel event = (com.alvalix.fawkes.viewmodels.EventDetailsViewModel) vm(details);
        waitFor(() -> event.getEvent().getId() != null);
        details.onUpdatePicture();
        idle();
        List<Fragment> children = details.getChildFragmentManager().getFragments();
        children.get(children.size() - 1).getView().findViewById(R.id.dialog_item_select_photo_source_local).performClick();
        pickFromGallery(activity);
        JsonObject stored = waitFor(() -> {
            JsonObject p = plan(me);
            return p.has("pictureUrl") && !p.get("pictureUrl").isJsonNull() ? p : null;
        });
        assertS3(stored.get("pictureUrl").getAsString(), me);
        String shown = event.getEvent().getPictureUrl(); // the details load it through the image service's resizing address
        assertTrue(shown, shown.endsWith("/" + stored.get("pictureUrl").getAsString()));
    }

    private static CaptureFragment capture() {
        Intent intent = CaptureActivity.Companion.buildNewInstanceIntent(RuntimeEnvironment.getApplication(), null);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        return waitFor(() -> fragment(activity.getSupportFragmentManager().getFragments(), CaptureFragment.class));
    }

    private static PhotoSearchFragment openSearch(FragmentActivity activity, View button) {
        button.performClick();
        return waitFor(() -> fragment(activity.getSupportFragmentManager().getFragments(), PhotoSearchFragment.class));
    }

    private static View firstRow(PhotoSearchFragment search) {
        RecyclerView grid = ((com.alvalix.fawkes.databinding.FragmentPhotoSearchBinding) android.databinding.DataBindingUtil.getBinding(search.getView())).imageGrid;
        return waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            return grid.getChildCount() > 0 ? grid.getChildAt(0) : null;
        });
    }

    /** Answers the gallery intent the activity started with a new JPEG, and the crop screen with its result. */
    private static void pickFromGallery(Activity activity) throws Exception {
        File photo = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    private static void assertS3(String pictureUrl, int me) {
        String key = pictureUrl.substring(pictureUrl.indexOf("events/"));
        assertTrue(pictureUrl, key.startsWith("events/" + me + "/"));
        assertNotNull(key, LocalBackend.s3Object("images-bucket", key));
    }

    /** The one plan the backend lists for the user, or null. */
    private static JsonObject plan(int me) {
        try (InputStreamReader in = new InputStreamReader(new URL(url + "/core.prod.sample-app.example/api/Persons/" + me + "/events").openStream(), "UTF-8")) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonArray()) return e.getAsJsonObject();
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the S3 transfer service the app starts) until the value is there. */
    private static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            if (service != null && TransferService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(TransferService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, i);
            }
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** The fragment's view model, as its own code reaches it. */
    private static Object vm(Fragment fragment) throws Exception {
        java.lang.reflect.Method m = fragment.getClass().getDeclaredMethod("viewModel");
        m.setAccessible(true);
        return m.invoke(fragment);
    }

    private static <T> T fragment(List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (f == null) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = fragment(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
