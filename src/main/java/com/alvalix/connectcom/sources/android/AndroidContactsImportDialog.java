/*
 * Shows a confirmation dialog, with the signed-in user's round profile picture, for importing the
 * device's phone contacts into the account. Confirming starts the import and closes the dialog at
 * once, while the import carries on through an RxJava chain. AndroidContactsImporter registers the
 * contacts, a successful registration triggers a refresh of connections if they are stale, and
 * results arrive on the main thread. The PHONE source state in SourceFilterSettingsManager is
 * shared outside this dialog, so it is set to LOADING first and restored on error. Success goes to
 * the OnSourceAuthorizedListener, which must be set before a confirm click.
 */
package com.alvalix.connectcom.sources.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.people.ConnectionUpdateProvider;
import com.alvalix.connectcom.people.ThumbnailsDao;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.sources.AuthFragment;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OnSourceAuthorizedListener;
import com.alvalix.connectcom.sources.SourceFilterSettingsManager;
import com.alvalix.connectcom.sources.SourceState;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Android to Connect contacts import platform
 *
 */
public class AndroidContactsImportDialog extends RoboDialogFragment implements View.OnClickListener, AuthFragment {

    /**
     * Taken from getDialog in onCreateView and used by onClick to close the window.
     */
    private Dialog dialog;
    @InjectView(R.id.user_icon)
    private ImageView userIcon;
    @InjectView(R.id.source_dialog_phone_confirm_button)
    private TextView confirmButton;
    @InjectView(R.id.source_dialog_phone_cancel_button)
    private TextView cancelButton;

    @Inject
    private UserRepository userRepository;

    @Inject
    private ConnectionUpdateProvider connectionUpdateProvider;

    @Inject
    private SourceFilterSettingsManager sourceFilterSettingsManager;

    @Inject
    private ThumbnailsDao thumbnailsDao;

    @Inject
    private ConnectAPI connectAPI;

    @Inject
    private UserDao userDao;

    /**
     * Called without a null check when the import completes.
     */
    private OnSourceAuthorizedListener onSourceAuthorizedListener;

    /**
     * Kept from onAttach so the import and the error Toast can still reach the activity after the
     * dialog is dismissed.
     */
    private Activity activity;

    @Override
    public void setOnSourceAuthorizedListener(OnSourceAuthorizedListener onSourceAuthorizedListener) {
        this.onSourceAuthorizedListener = onSourceAuthorizedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Normal dialog style with the source dialog theme
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SourceDialogTheme);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, because initializeUI uses the @InjectView fields, which
        // are bound to the inflated layout there.
        initializeUI();
    }

    /**
     * Commits allowing state loss, so showing after the host has saved its state does not throw,
     * though the add can be lost if that state is later restored.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This fragment is a dialog, so configure the current dialog
        dialog = getDialog();
        // Touching outside cancels the dialog; the two window flags let its layout use the whole
        // screen and extend past its bounds.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // inflate layout
        return inflater.inflate(R.layout.source_dialog_phone_import, container, false);
    }

    private void initializeUI() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setUserIcon();
    }

    /**
     * Expects a logged-in user, since its profile image URL is read directly; the image is loaded
     * at MEDIUM size and cropped to a circle.
     */
    private void setUserIcon() {
        Picasso.with(getActivity())
                .load(PicassoImageUtils.getSizedUrl(userRepository.getLoggedInUser().getProfileImageUrl(), PicassoImageUtils.ImageSize.MEDIUM))
                .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                .into(userIcon);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through with no action.
        switch (view.getId()) {
            case R.id.source_dialog_phone_confirm_button:
                // The import starts before the dismiss, and its subscription keeps running after
                // the dialog has closed.
                importPhoneContacts();
                dialog.dismiss();
                break;
            case R.id.source_dialog_phone_cancel_button:
                dialog.dismiss();
                break;
        }
    }

    void importPhoneContacts() {
        // PHONE is marked LOADING before the import starts, and goes back to its state from before
        // if the import fails.
        final SourceState previousSourceState = sourceFilterSettingsManager.getLocalSourceState(AuthSource.PHONE);
        sourceFilterSettingsManager.setLocalSourceState(AuthSource.PHONE, SourceState.LOADING);
        // observeOn moves delivery to the main thread, which the listener call and the Toast in
        // the subscriber rely on.
        AndroidContactsImporter.importContacts(activity, connectAPI, userRepository)
                .flatMap(new Func1<RegistrationResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(RegistrationResponse registrationResponse) {
                        // A failed registration maps to an error stream, so it reaches onError
                        // instead of onCompleted.
                        return registrationResponse.isSuccess() ? connectionUpdateProvider.updateConnectionsIfStale() : Observable.<Boolean>error(new IllegalStateException("Phone contacts registration was unsuccessful."));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Ln.d("Imported Android phone contacts.");
                        // Reached only after the whole chain has finished without error; no extra
                        // data is passed to the listener.
                        onSourceAuthorizedListener.onSourceAuthorized(AuthSource.PHONE,null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The syncing notification turns into the error one, and the state
                        // change reaches the source setting listeners.
                        Ln.d(e, "Error importing Android phone contacts.");
                        sourceFilterSettingsManager.showSourceSyncingErrorNotification(AuthSource.PHONE);
                        sourceFilterSettingsManager.setLocalSourceState(AuthSource.PHONE, previousSourceState);
                        // Guards the Toast, which needs a Context to show.
                        if (activity != null) {
                            Toast.makeText(activity, R.string.trouble_connecting, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The emitted Boolean is ignored; only completion or error changes anything.
                    @Override
                    public void onNext(Boolean success) {

                    }
                });
    }
}
