package com.alvalix.connectcom.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import roboguice.fragment.RoboDialogFragment;
import roboguice.util.Ln;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BaseCityDialog extends RoboDialogFragment {

    public interface OnPermissionsAcceptedListener {

        void onPermissionsAccepted();

        void onPermissionsDenied();
    }

    public static BaseCityDialog create() {
        return new BaseCityDialog();
    }

    @Inject
    private UserDao userDao;

    @Inject
    private UserRepository userRepository;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.LoginPermissionDialog);
        dialog.setContentView(R.layout.base_city_dialog);

        dialog.findViewById(R.id.okay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user lookup only starts here and its result arrives later on the main
                // thread, so dismiss runs before any app or page opens; the activity context
                // passed in is what later starts the intent.
                getOpenFacebookIntent(getActivity());
                dismiss();
            }
        });
        return dialog;
    }

    /**
     * Opens the user's profile in the Facebook app, or the Facebook website when the app
     * or the user's Facebook id is unavailable.
     */
    public void getOpenFacebookIntent(final Context context) {

        userDao.getUser(userRepository.getLoggedInUser().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        try {
                            // getPackageInfo throws NameNotFoundException when the Facebook app is
                            // not installed, which sends control to the catch and the website.
                            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            // A null or empty Facebook id has no profile link to open, so the
                            // website is used instead.
                            if(user.getFacebookId() != null && !user.getFacebookId().isEmpty()) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + user.getFacebookId())));

                            }
                            else {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/")));
                            }
                        } catch (Exception e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/")));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable, "unable to find user");
                    }
                });


    }
}
