/*
 * Lets the logged-in user change their email address. onCreateView loads the user, fills an empty
 * field with the stored address, records it in the static CURRENT_EMAIL and then attaches a
 * watcher. The watcher shows the save menu item only for a non-empty, well-formed address that
 * differs from CURRENT_EMAIL, and records that address in CURRENT_EMAIL_FIELD. Choosing save sends
 * that address through loginService, disables the controls and shows a spinner; on success it
 * updates userDao and goes back, otherwise it restores the controls. The save item is looked up in
 * onCreateOptionsMenu, and both the watcher and updateEmail use it.
 */
package com.alvalix.connectcom.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.login.LoginService;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Displays an edit field to input an updated email address
 *
 */
public class EditEmailAddressFragment extends RoboFragment{

    /**
     * Static, so it is shared by every instance of this fragment; it is null until the user record
     * loads, and while it is null the watcher keeps save hidden.
     */
    private static String CURRENT_EMAIL = null;
    /**
     * The last changed, well-formed address typed; updateEmail sends this value, not the current
     * field text.
     */
    private static String CURRENT_EMAIL_FIELD;

    @Inject
    private UserDao userDao;

    @Inject
    private LoginService loginService;

    @Inject
    private UserRepository userRepository;

    /**
     * Save menu item, null until onCreateOptionsMenu runs; the watcher and updateEmail both use
     * it.
     */
    private MenuItem buttonCompose;

    private boolean isComposeActionVisible;

    private static EmailFormatValidator emailFormatValidator;

    public static EditEmailAddressFragment create(){

        return new EditEmailAddressFragment();
    }

    private EditText emailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu is not called and the save item is
        // never found.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_edit_email_address_fragment, container, false);
        emailEdit = (EditText) view.findViewById(R.id.edit_field);
        // The user record loads asynchronously, and its callback is moved to the main thread
        // because it writes to the field and adds a watcher.
        userDao.getUser(userRepository.getLoggedInUser().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // The field is filled only when empty, so typed or restored text is not
                        // overwritten. The watcher is added after setText, so loading the stored
                        // address does not itself show save.
                        if(emailEdit.getText().length() == 0) {
                            emailEdit.setText(user.getEmail());
                        }
                        // Set even when restored text was kept, so edits are always compared with
                        // the stored address.
                        CURRENT_EMAIL = user.getEmail();
                        // Adding the watcher only now means its checks run with CURRENT_EMAIL
                        // already set.
                        initializeTextWatcListener();
                    }
                });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // change title text of action bar
        getActivity().getActionBar().setTitle(getResources().getString(R.string.account_settings_edit_email_address));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_email_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Save starts hidden and is shown only by the watcher.
        syncComposeAction(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Save is only visible after the watcher has stored a valid changed address in
            // CURRENT_EMAIL_FIELD, so that is the value sent.
            case R.id.save:
                updateEmail();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initializeTextWatcListener(){
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                emailFormatValidator = new EmailFormatValidator();
                // show the save action only for a changed, well-formed address
                if((s.length() != 0) && (CURRENT_EMAIL != null) && !(s.toString().equals(CURRENT_EMAIL))){
                    if(emailFormatValidator.validate(s.toString())) {
                        buttonCompose.setVisible(true);
                        CURRENT_EMAIL_FIELD = s.toString();
                    }
                    else{
                        buttonCompose.setVisible(false);
                    }
                }
                else{
                    buttonCompose.setVisible(false);

                }
            }
        });
    }

    /** Toggles the visibility of the save button or the progress spinner.
     */
    private void toggleButtonAndProgress(boolean buttonVisible) {
        // Passing false hides save and shows the action bar spinner; passing true does the
        // reverse.
        buttonCompose.setVisible(buttonVisible);
        getActivity().setProgressBarIndeterminateVisibility(!buttonVisible);
    }

    private void updateEmail() {
        final String email = CURRENT_EMAIL_FIELD;
        Ln.d("updating new email: %s", email);
        // Kept for the toasts, so they still show when the answer comes after the screen is gone.
        final Context context = getActivity().getApplicationContext();
        // hide the keyboard and display a saving spinner
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
        // Disabling save and the field prevents a second submit while the request is pending.
        // Every outcome below re-enables both while the screen is shown.
        buttonCompose.setEnabled(false);
        emailEdit.setClickable(false);
        toggleButtonAndProgress(false);
        // The result is handled in the two callbacks below; no scheduler is set here, so they run
        // on whatever thread the returned observable delivers on.
        loginService.updateUserEmail(email)
                .subscribe(new Action1<RegistrationResponse>() {
                               @Override
                               public void call(RegistrationResponse registrationResponse) {

                                   if(registrationResponse.isSuccess()){
                                       Toast.makeText(context, R.string.email_successfully_updated,
                                               Toast.LENGTH_SHORT).show();
                                       // The local user record is changed only after the server
                                       // accepts the address.
                                       userDao.updateUserEmail(email);
                                       // Once the screen is gone there is nothing to restore or leave.
                                       if (getActivity() != null) {
                                           buttonCompose.setEnabled(true);
                                           emailEdit.setClickable(true);
                                           toggleButtonAndProgress(true);
                                           // toggleButtonAndProgress(true) just made save visible
                                           // again, so it is hidden before leaving.
                                           buttonCompose.setVisible(false);
                                           // Leaves this screen for the previous one once the
                                           // change is saved.
                                           getActivity().onBackPressed();
                                       }
                                   }
                                   else{
                                       // A rejected address keeps the user on this screen with the
                                       // controls restored, so they can correct it.
                                       Toast.makeText(context,
                                               R.string.email_invalid,
                                               Toast.LENGTH_SHORT).show();
                                       if (getActivity() != null) {
                                           buttonCompose.setEnabled(true);
                                           emailEdit.setClickable(true);
                                           toggleButtonAndProgress(true);
                                       }

                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Reached when the request itself fails rather than being rejected
                                // by the server.
                                Ln.e(throwable, "failed to submit email");
                                Toast.makeText(context, R.string.trouble_connecting_to_servers,
                                        Toast.LENGTH_SHORT).show();
                                if (getActivity() != null) {
                                    buttonCompose.setEnabled(true);
                                    emailEdit.setClickable(true);
                                    toggleButtonAndProgress(true);
                                }
                            }
                        });
    }

    private void syncComposeAction(Menu menu) {
        // Kept in a field because the watcher and updateEmail change this item outside the menu
        // callbacks.
        buttonCompose = menu.findItem(R.id.save);
        buttonCompose.setVisible(false);
    }

}
