package com.alvalix.fawkes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fawkes.activities.LoginActivity;
import com.alvalix.fawkes.fragments.UserRegistrationFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

/** Signs a new user in the way the app does: phone sign-in on the landing page, then registration. */
final class FawkesSignIn {

    private FawkesSignIn() {}

    /** Signs in with a new phone number and registers the name; returns the user's id. */
    static int signIn(String phone, String name, String surname) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_sign_in).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment(login, UserRegistrationFragment.class) != null || shadowOf(login).peekNextStartedActivity() != null);
        UserRegistrationFragment registration = fragment(login, UserRegistrationFragment.class);
        if (registration == null) return -1; // already registered: the session is saved, MAIN is started
        com.alvalix.fawkes.databinding.FragmentUserRegistrationBinding binding =
                android.databinding.DataBindingUtil.getBinding(registration.getView());
        binding.edtName.setText(name);
        binding.edtSurname.setText(surname);
        registration.new Handler().onCreateAccount(registration.getView());
        waitFor(() -> shadowOf(login).getNextStartedActivity());
        Integer id = registration.getViewModel().getLoginViewModel().getUserId();
        return id;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is there (background Rx work answers on it). */
    static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 500; i++) {
            idle();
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

    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T fragment(java.util.List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (f == null) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = fragment(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    static <T> T find(android.view.View root, Class<T> type) {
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

    /** The texts on the activity's screen. */
    static String texts(android.app.Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(android.view.View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
