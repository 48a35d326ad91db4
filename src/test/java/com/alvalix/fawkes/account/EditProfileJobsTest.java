/*
 * Exercises editing the signed-in user's own profile end to end. ownProfile registers a user and
 * opens their profile from the main screen's drawer, and form pulls the edit fragment's binding
 * out of an edit screen; both tests drive that form. The first test renames the user and picks a
 * new picture, then saves. It checks the backend's stored user and stored image object, then
 * resumes the profile to see the new values. The second shows that an empty first name blocks
 * saving, and that the edit screen refuses an id other than the signed-in user's.
 */
package com.alvalix.fawkes.account;

import static com.alvalix.fawkes.FawkesSignIn.idle;
import static com.alvalix.fawkes.FawkesSignIn.started;
import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.alvalix.fawkes.FawkesBackend;
import com.alvalix.fawkes.FawkesSignIn;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.activities.EditUserProfileActivity;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.activities.UserProfileActivity;
import com.alvalix.fawkes.core.Constants;
import com.alvalix.fawkes.databinding.FragmentEditUserProfileBinding;
import com.alvalix.fawkes.dialogfragments.SelectImageSourceDialogFragment;
import com.alvalix.fawkes.databinding.FragmentUserProfileBinding;
import com.alvalix.fawkes.fragments.EditUserProfileFragment;
import com.alvalix.fawkes.fragments.UserProfileFragment;
import com.alvalix.local.LocalBackend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** fawkes: editing one's own profile, reached from the main screen's drawer and the profile, against LocalBackend. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobsTest extends FawkesBackend.SignedOut {

    /** Registers by phone, then the main screen's drawer header opens the own profile; returns its controller. */
    static ActivityController<UserProfileActivity> ownProfile(String phone, String name) throws Exception {
        AccountJobsTest.register(phone, name, "Lovelace");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the queue of started activities, so the intent that started(main) reads next can
        // only come from the header click and not from anything the main screen started during
        // setup.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.navigation_view_main_activity)).getHeaderView(0).performClick();
        // Returns the controller rather than the activity so a caller can later pause and resume
        // the profile screen.
        return Robolectric.buildActivity(UserProfileActivity.class, started(main)).setup();
    }

    static FragmentEditUserProfileBinding form(EditUserProfileActivity edit) {
        // Casts whatever occupies the edit screen's fragment container; this assumes the edit
        // fragment is attached there by the time setup() on the edit activity has returned.
        return ((EditUserProfileFragment) edit.getSupportFragmentManager().findFragmentById(R.id.edit_user_profile_fragment_container)).binding;
    }

    @Test
    public void userRenamesAndChangesPictureAndTheProfileShowsThem() throws Exception {
        ActivityController<UserProfileActivity> controller = ownProfile("+1 555 0160", "Ada");
        UserProfileActivity profile = controller.get();
        FragmentUserProfileBinding shown = ((UserProfileFragment) AccountJobsTest.shown(profile)).binding;
        // Only the start of the name is checked, because the shown name can carry the surname
        // after the first name, as the later "Augusta King" check shows.
        waitFor(() -> shown.userName.getText().toString().startsWith("Ada"));
        // Read now while signed in; the id later keys the backend lookup and the expected picture
        // path.
        int id = AccountJobsTest.session().getPersonsApiId();

        shown.editProfile.performClick();
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivity.class, started(profile)).setup().get();
        FragmentEditUserProfileBinding form = form(edit);
        // Waits for the form to be filled from the stored user before typing, so the loaded name
        // cannot overwrite the typed one.
        waitFor(() -> "Ada".equals(form.userFirstName.getText().toString()));
        form.userFirstName.setText("Augusta");
        form.userLastName.setText("King");

        // New picture: gallery pick, then the crop screen answers with the cropped file.
        File photo = FawkesSignIn.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "new-me.jpg"), 40, 40);
        form.imageCamera.performClick();
        // Lets the click's work run so the image-source dialog is attached before it is looked up
        // by tag.
        idle();
        EditUserProfileFragment fragment = (EditUserProfileFragment) edit.getSupportFragmentManager().findFragmentById(R.id.edit_user_profile_fragment_container);
        // The dialog lives in the edit fragment's child fragment manager, not the activity's.
        SelectImageSourceDialogFragment sources = (SelectImageSourceDialogFragment) fragment.getChildFragmentManager().findFragmentByTag(Constants.INSTANCE.getTAG_FRAGMENT_SELECT_IMAGE_SOURCE());
        sources.binding.syncFuturePlans.performClick(); // the gallery row
        FawkesSignIn.pick(edit, shadowOf(edit).getNextStartedActivity(), photo);

        shadowOf(edit).clickMenuItem(R.id.action_save);
        // The edit screen finishing is the sign that the save went through.
        waitFor(edit::isFinishing);

        // Stored at the backend, the picture's URL naming its object in S3.
        JsonObject stored = AccountJobsTest.backendUser(id);
        assertEquals("Augusta", stored.get("name").getAsString());
        assertEquals("King", stored.get("surname").getAsString());
        String url = stored.get("picture_url").getAsString();
        assertTrue(url, url.startsWith("https://images-bucket.example/events/" + id + "/"));
        // Stripping the host prefix leaves the object key, which must name an object held in the
        // "images-bucket" bucket.
        assertNotNull(LocalBackend.s3Object("images-bucket", url.substring("https://images-bucket.example/".length())));

        // Back on the profile, it shows them.
        controller.pause().resume();
        // After the pause and resume, the profile screen must come to show the freshly saved full
        // name.
        waitFor(() -> shown.userName.getText().toString().equals("Augusta King"));
        // The picture view's controller, as text, must mention the new URL; the same text doubles
        // as the failure message.
        assertTrue(String.valueOf(shown.userPicture.getController()), String.valueOf(shown.userPicture.getController()).contains(url));
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSaved() throws Exception {
        UserProfileActivity profile = ownProfile("+1 555 0161", "Bea").get();
        FragmentUserProfileBinding shown = ((UserProfileFragment) AccountJobsTest.shown(profile)).binding;
        shown.editProfile.performClick();
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivity.class, started(profile)).setup().get();
        FragmentEditUserProfileBinding form = form(edit);
        waitFor(() -> "Bea".equals(form.userFirstName.getText().toString()));
        form.userFirstName.setText("");
        form.userLastName.setText("Stone");

        shadowOf(edit).clickMenuItem(R.id.action_save);
        // No backend wait here: the refusal is checked as soon as pending work has run.
        idle();
        assertEquals("First name cannot be empty", String.valueOf(form.userFirstName.getError()));
        assertFalse(edit.isFinishing());
        int id = AccountJobsTest.session().getPersonsApiId();
        // The backend still holds the first name the user registered with.
        assertEquals("Bea", AccountJobsTest.backendUser(id).get("name").getAsString());

        // Only the signed-in user's own profile opens for editing.
        Intent other = EditUserProfileActivity.Companion.buildNewInstanceIntent(edit, id + 1000);
        // An id 1000 above the signed-in user's names someone else, and an edit screen built for
        // it finishes at once.
        assertTrue(Robolectric.buildActivity(EditUserProfileActivity.class, other).setup().get().isFinishing());
    }
}
