package com.alvalix.fawkes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.airbnb.deeplinkdispatch.DeepLinkDelegate;
import com.alvalix.fawkes.activities.CaptureActivity;
import com.alvalix.fawkes.activities.EventDetailsActivity;
import com.alvalix.fawkes.activities.LoginActivity;
import com.alvalix.fawkes.databinding.FragmentCaptureNewBinding;
import com.alvalix.fawkes.fragments.CaptureFragment;
import com.alvalix.fawkes.fragments.EventDetailsFragment;
import com.alvalix.fawkes.fragments.UserRegistrationFragment;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Supplier;

/** Signs a new user in the way the app does: phone sign-in on the landing page, then registration. */
public final class FawkesSignIn {

    private FawkesSignIn() {}

    /** Signs in with a new phone number and registers the name; returns the user's id. */
    public static int signIn(String phone, String name, String surname) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Activities started before (they are recorded app-wide) are not this sign-in's answer.
        while (shadowOf(login).getNextStartedActivity() != null) ;
        login.findViewById(R.id.button_sign_in).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment(login, UserRegistrationFragment.class) != null || shadowOf(login).peekNextStartedActivity() != null);
        UserRegistrationFragment registration = fragment(login, UserRegistrationFragment.class);
        if (registration == null) return -1; // already registered: the session is saved, MAIN is started
        com.alvalix.fawkes.databinding.FragmentUserRegistrationBinding binding =
                DataBindingUtil.getBinding(registration.getView());
        binding.edtName.setText(name);
        binding.edtSurname.setText(surname);
        registration.new Handler().onCreateAccount(registration.getView());
        started(login);
        return registration.getViewModel().getLoginViewModel().getUserId();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the S3 transfer service the app starts) until the value is there (background Rx work answers on it). */
    public static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 500; i++) {
            idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            if (service != null && TransferService.class.getName().equals(service.getComponent().getClassName())) {
                // The S3 transfer service, as the system would start it for the upload.
                Robolectric.buildService(TransferService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, i);
            }
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** The next activity the activity starts. */
    public static Intent started(Activity activity) {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** A new capture screen's fragment. */
    public static CaptureFragment capture() {
        Intent intent = CaptureActivity.Companion.buildNewInstanceIntent(RuntimeEnvironment.getApplication(), null);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        return waitFor(() -> fragment(activity, CaptureFragment.class));
    }

    /** The fragment's view model, as its own code reaches it. */
    public static Object vm(Object fragment) {
        try {
            java.lang.reflect.Method m = fragment.getClass().getDeclaredMethod("viewModel");
            m.setAccessible(true);
            return m.invoke(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The capture screen's views (its view is made again when the screen comes back). */
    public static FragmentCaptureNewBinding screen(CaptureFragment capture) {
        return DataBindingUtil.getBinding(capture.getView());
    }

    /** Opens connect://event/{id} the way the app dispatches it, and waits for the plan to be loaded on screen. */
    public static EventDetailsFragment openByDeepLink(String id) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkDelegate.dispatchFrom(from, new Intent(Intent.ACTION_VIEW, Uri.parse("connect://event/" + id)));
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        EventDetailsFragment f = waitFor(() -> fragment(details, EventDetailsFragment.class));
        waitFor(() -> ((EventDetailsViewModel) vm(f)).getEvent().getWhatItem() != null);
        return f;
    }

    /** Chooses the item titled [title] in the main screen's drawer. */
    public static void fromDrawer(Activity main, String title) {
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation_view_main_activity)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            if (title.contentEquals(drawer.getItem(i).getTitle())) drawer.performIdentifierAction(drawer.getItem(i).getItemId(), 0);
        }
    }

    /** Measures and lays the view out on a phone-sized screen (lists make their rows then). */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Writes a new JPEG of the size to the file. */
    public static File jpeg(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the gallery intent the activity started with the photo, and the crop screen with its result. */
    public static void pick(Activity activity, Intent gallery, File photo) {
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    /** The first added fragment of the type, looking into child fragments too. */
    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T fragment(java.util.List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = fragment(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
