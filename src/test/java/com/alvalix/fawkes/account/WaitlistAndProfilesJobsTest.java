/*
 * Covers joining the waitlist while signed out, and viewing profiles. openWaitlist reaches the
 * waitlist through a deep link and the login screen. The waitlist tests then submit addresses and
 * check the referral codes the local backend hands out, the copied referral link, and the refusal,
 * duplicate and failure paths. The profile tests open UserProfileActivity for another user or for
 * oneself. For another user, the test invites them to a plan and blocks and unblocks them,
 * confirming each change in the backend's block list. profile, confirm and blockeeCount are the
 * shared waits.
 */
package com.alvalix.fawkes.account;

import static com.alvalix.fawkes.FawkesSignIn.started;
import static com.alvalix.fawkes.FawkesSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;

import com.alvalix.Screen;
import com.alvalix.fawkes.FawkesBackend;
import com.alvalix.fawkes.FawkesSession;
import com.alvalix.fawkes.activities.CaptureActivity;
import com.alvalix.fawkes.activities.LoginActivity;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.activities.UserProfileActivity;
import com.alvalix.fawkes.api.auth.models.AuthenticationData;
import com.alvalix.fawkes.api.auth.models.User;
import com.alvalix.fawkes.api.auth.models.UserLocation;
import com.alvalix.fawkes.core.Constants;
import com.alvalix.fawkes.databinding.FragmentThirdPartyUserProfileBinding;
import com.alvalix.fawkes.databinding.FragmentUserProfileBinding;
import com.alvalix.fawkes.databinding.FragmentWaitlistBinding;
import com.alvalix.fawkes.dialogfragments.ProfileOverflowActionsDialogFragment;
import com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment;
import com.alvalix.fawkes.fragments.UserProfileFragment;
import com.alvalix.fawkes.fragments.WaitlistFragment;
import com.alvalix.fawkes.viewmodels.WaitlistViewModel.SubscribeToWaitlistResponse;
import com.alvalix.local.LocalBackend;
import com.google.gson.JsonArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** fawkes: joining the waitlist, and one's own and other users' profiles, against LocalBackend. */
@RunWith(RobolectricTestRunner.class)
public class WaitlistAndProfilesJobsTest extends FawkesBackend.SignedOut {

    /** Signed out, a closed-gate link opens the login screen on the waitlist. */
    private static WaitlistFragment openWaitlist() throws Exception {
        // The deep link's landing_screen=closed_gate parameter is what routes a signed-out start
        // to the waitlist.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("connect://open?landing_screen=closed_gate"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // The main screen hands off to the login screen, which is where the waitlist fragment
        // appears.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main)).setup().get();
        // The fragment is shown asynchronously, so the test waits for it instead of reading it
        // right after setup.
        waitFor(() -> AccountJobsTest.shown(login) instanceof WaitlistFragment);
        return (WaitlistFragment) AccountJobsTest.shown(login);
    }

    @Test
    public void joinsTheWaitlistAndCopiesTheReferralLink() throws Exception {
        WaitlistFragment waitlist = openWaitlist();
        // The binding is taken from the fragment's view rather than from a field of the fragment.
        FragmentWaitlistBinding form = DataBindingUtil.getBinding(waitlist.getView());
        form.editTextJoinWaitlist.setText("Ada@Example.org");
        // The keyboard's done action is what submits the address.
        form.editTextJoinWaitlist.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The address is typed with capitals but looked up in lower case, so it must be stored
        // lower-cased. The wait ends once the backend has given it a referral code.
        waitFor(() -> LocalBackend.waitlistCode("fawkes-waitlist", "ada@example.org") != null);
        String code = LocalBackend.waitlistCode("fawkes-waitlist", "ada@example.org");

        // The copy button only appears after the subscription has answered.
        waitFor(() -> form.buttonCopyLink.isShown());
        form.buttonCopyLink.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/?mwr=" + code + "&mws=android-copy-link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anAddressAlreadyOnTheListOrWithoutAtIsNotSubscribedAgain() throws Exception {
        WaitlistFragment waitlist = openWaitlist();
        FragmentWaitlistBinding form = DataBindingUtil.getBinding(waitlist.getView());
        form.editTextJoinWaitlist.setText("ann.example.org");
        form.editTextJoinWaitlist.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An address with no "@" is rejected on the spot with a toast, without any backend answer
        // being awaited.
        assertEquals("Please verify the entered address", ShadowToast.getTextOfLatestToast());

        form.editTextJoinWaitlist.setText("bo@example.org");
        form.editTextJoinWaitlist.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The backend's answer is read from the view model's response type rather than from a
        // toast.
        waitFor(() -> form.getViewModel().getSubscribeRequestResponseType() == SubscribeToWaitlistResponse.OK);
        String code = LocalBackend.waitlistCode("fawkes-waitlist", "bo@example.org");
        // Submitting the same address again is answered as already subscribed.
        form.editTextJoinWaitlist.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> form.getViewModel().getSubscribeRequestResponseType() == SubscribeToWaitlistResponse.ERROR_SUBSCRIBER_ALREADY_EXISTS);
        // The repeated submission leaves the stored code untouched.
        assertEquals(code, LocalBackend.waitlistCode("fawkes-waitlist", "bo@example.org"));

        // With the local backend stopped, the next request fails and the view model reports the
        // default error.
        LocalBackend.stop();
        form.editTextJoinWaitlist.setText("cy@example.org");
        form.editTextJoinWaitlist.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> form.getViewModel().getSubscribeRequestResponseType() == SubscribeToWaitlistResponse.ERROR_DEFAULT);
        // Applies the view model's new state to the views before their texts are read.
        form.executePendingBindings();
        List<String> shown = Screen.texts(waitlist.getView());
        assertTrue(shown.contains("Something went wrong. Please try again."));
        // A failed request shows the general error, not the invalid-address message.
        assertFalse(shown.contains("Please enter a valid e-mail address"));
    }

    private static <T extends Fragment> T profile(UserProfileActivity activity, Class<T> type) throws Exception {
        // Waits until the profile screen shows a fragment of the requested type, then returns it
        // cast to that type.
        waitFor(() -> type.isInstance(AccountJobsTest.shown(activity)));
        return type.cast(AccountJobsTest.shown(activity));
    }

    private static JsonArray blockees(long userId) throws Exception {
        return json("/graph.prod.sample-app.example/v1/users/" + userId + "/blockees").getAsJsonArray();
    }

    /** Confirms the dialog the profile asks with. */
    private static void confirm(ThirdPartyUserProfileFragment profile) throws Exception {
        // A one-slot array lets the lambda hand the dialog out, since a lambda can only capture
        // effectively final locals.
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor(() -> {
            // Rescans the profile's child fragments on each try; if several dialog fragments hold
            // an AlertDialog, the last one scanned wins.
            for (Fragment f : profile.getChildFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog) {
                    dialog[0] = (AlertDialog) ((DialogFragment) f).getDialog();
                }
            }
            // The dialog must be both found and showing before its positive button is pressed.
            return dialog[0] != null && dialog[0].isShowing();
        });
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int blockeeCount(long userId) {
        // Turns the checked exception of blockees into an AssertionError, so the count can be used
        // inside the wait conditions below.
        try {
            return blockees(userId).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void blocksAndUnblocksAnotherUserFromTheirProfile() throws Exception {
        // Ann signs in last, so the profile is viewed in her session and it is her block list that
        // changes.
        long bob = FawkesSession.signIn("Bob").getUserId();
        long ann = FawkesSession.signIn("Ann").getUserId();
        // The intent builder takes an int, hence the narrowing of the long id.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.Companion.buildNewInstanceIntent(RuntimeEnvironment.getApplication(), (int) bob)).setup().get();
        ThirdPartyUserProfileFragment profile = profile(activity, ThirdPartyUserProfileFragment.class);
        FragmentThirdPartyUserProfileBinding view = DataBindingUtil.getBinding(profile.getView());
        waitFor(() -> view.userName.getText().toString().contains("Bob"));

        // Invite to a plan: the capture screen opens with Bob as the friend.
        view.createPlanWithFriend.performClick();
        Intent capture = started(activity);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // -1 is the fallback if the extra is missing, which would fail the comparison with Bob's
        // id.
        assertEquals((int) bob, capture.getIntExtra(Constants.INSTANCE.getEXTRA_THIRD_PARTY_USER_ID(), -1));

        // Block from the overflow actions; the backend records it and the profile offers to unblock.
        view.buttonOverflow.performClick();
        // The overflow dialog is attached asynchronously and is found by its tag.
        waitFor(() -> profile.getChildFragmentManager().findFragmentByTag(Constants.INSTANCE.getTAG_FRAGMENT_PROFILE_OVERFLOW_ACTIONS()) != null);
        ((ProfileOverflowActionsDialogFragment) profile.getChildFragmentManager().findFragmentByTag(
                Constants.INSTANCE.getTAG_FRAGMENT_PROFILE_OVERFLOW_ACTIONS())).binding.fragmentDialogProfileBlockUser.performClick();
        // Blocking asks for confirmation before anything is sent.
        confirm(profile);
        // Both the backend's block list and the unblock button must catch up before the test goes
        // on.
        waitFor(() -> blockeeCount(ann) == 1 && view.unblockUser.isShown());
        // The single blocked user recorded for Ann is Bob.
        assertEquals(bob, blockees(ann).get(0).getAsJsonObject().get("id").getAsLong());

        view.unblockUser.performClick();
        confirm(profile);
        // Unblocking empties Ann's list and hides the unblock button again.
        waitFor(() -> blockeeCount(ann) == 0 && !view.unblockUser.isShown());
    }

    @Test
    public void ownProfileShowsTheUsersData() throws Exception {
        AuthenticationData session = FawkesSession.signIn("Cleo");
        User user = new User();
        user.setName("Cleo");
        user.setSurname("Ray");
        UserLocation home = new UserLocation();
        home.setName("Lisbon");
        home.setAddress("Lisbon, Portugal");
        user.setLocation(home);
        // Registers the name, surname and home location with the backend through the app's data
        // repository, using the session's tokens and id and blocking until it answers, so the
        // profile has data to show.
        FawkesSession.graph().dataRepository.registerUser(session.getAccessToken(), session.getAccessTokenExpiresIn(),
                session.getRefreshToken(), session.getUserId(), user).toBlocking().first();

        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.Companion.buildNewInstanceIntent(RuntimeEnvironment.getApplication(), session.getUserId())).setup().get();
        // Opening one's own id shows the own-profile fragment rather than the third-party one.
        UserProfileFragment profile = profile(activity, UserProfileFragment.class);
        FragmentUserProfileBinding view = DataBindingUtil.getBinding(profile.getView());
        // The shown name joins first name and surname with a space.
        waitFor(() -> view.userName.getText().toString().equals("Cleo Ray"));
        // The city line shows the location's name, and the address line its full address.
        assertEquals("Lisbon", view.userCity.getText().toString());
        assertEquals("Lisbon, Portugal", view.userAddress.getText().toString());
    }
}
