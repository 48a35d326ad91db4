/*
 * Shows and edits two email notification settings: an out-of-town friend visit switch and a digest
 * switch whose frequency is picked on a seek bar. When the view is created, the stored settings
 * from the repository fill the controls, and only then does the fragment register itself as their
 * listener. Toggling a switch disables it and sends a delete, post or put through ConnectAPI.
 * Results are observed on the main thread by the inner listener classes: on success they update
 * the repository and re-enable the control, and on error they show a toast and restore the
 * previous state. Seek bar moves are held back by a one-second countdown, so only the settled
 * frequency is sent as a put.
 */
package com.alvalix.connectcom.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.profile.LoggedInUserNotificationSettings;
import com.alvalix.connectcom.profile.UserNotificationSettingRepository;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EmailNotificationsFragment extends RoboFragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener{

    private boolean updatingTypeOutOfTownFriendsVisit;
    private boolean updatingTypeDigest;
    private boolean updatingTypeDigestFrequency;

    /**
     * Milliseconds the seek bar must stay unchanged before the frequency is sent. It is also
     * passed as the tick interval, and onTick does nothing, so only onFinish matters.
     */
    static final int TIMER_TIMEOUT = 1000;
    /**
     * Used as the seek bar step.
     */
    private final int SEEKBAR_DEFAULT_VALUE = 1;

    /**
     * Type ids sent to the API and passed to the repository. onCheckedChanged maps each switch to
     * one of them.
     */
    static final int NOTIFICATION_SETTING_TYPE_OUT_OF_TOWN_FRIENDS_VISIT = 1;
    static final int NOTIFICATION_SETTING_TYPE_DIGEST = 8;

    /**
     * The channel id sent with every request this fragment makes.
     */
    private static final Integer NOTIFICATION_SETTING_CHANNEL_EMAIL = 2;

    @Inject
    private UserNotificationSettingRepository userNotificationSettingRepository;
    @Inject
    private UserRepository userRepository;
    @Inject
    private ConnectAPI connectAPI;

    @InjectView(R.id.out_of_town_friend_visit_toggle_button)
    private Switch outOfTownFriendVisitToggleButton;
    @InjectView(R.id.digest_toggle_button)
    private Switch digestToggleButton;

    @InjectView(R.id.digest_seekbar)
    private SeekBar digestSeekbar;

    @InjectView(R.id.digest_value_textview)
    private TextView digestTextview;

    /**
     * Created on the first digest progress change and reused afterwards. It is cancelled and
     * restarted on each change.
     */
    private FrequencyCountDownTimer digestCountDown;

    public static EmailNotificationsFragment create() {
        return new EmailNotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_email_notifications_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getActionBar().setTitle(getResources().getString(R.string.account_settings_email_notifications));
    }

    /**
     * Loaded in initializeSeekBars before any progress is applied. Seek bar progress is used
     * directly as an index into this array to pick the label.
     */
    private String[] seekBarValuesArray;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoggedInUserNotificationSettings notificationSettings = userNotificationSettingRepository.getUserNotificationSetting();
        initializeUI(notificationSettings);
    }

    private void initializeUI(LoggedInUserNotificationSettings notificationSettings) {
        initializeToggleButtons(notificationSettings);
        initializeSeekBars(notificationSettings);
    }

    private void initializeToggleButtons(LoggedInUserNotificationSettings notificationSettings) {
        outOfTownFriendVisitToggleButton.setChecked(notificationSettings.getEmailNotificationOutOfTownFriendVisit());
        digestToggleButton.setChecked(notificationSettings.getEmailNotificationdigest());

        // The frequency can only be changed while the digest switch is on.
        digestSeekbar.setEnabled(digestToggleButton.isChecked());

        // Listeners are attached after setChecked, so restoring the stored state does not trigger
        // onCheckedChanged and a network request.
        outOfTownFriendVisitToggleButton.setOnCheckedChangeListener(this);
        digestToggleButton.setOnCheckedChangeListener(this);
    }

    private void initializeSeekBars(LoggedInUserNotificationSettings notificationSettings) {
        this.seekBarValuesArray = getResources().getStringArray(R.array.notifications_frequency_values_array);

        setSeekBarValues(digestSeekbar, notificationSettings.getEmailNotificationdigestFrecuency());

        // Attached after setSeekBarValues, so applying the stored frequency does not start the
        // countdown and resend it.
        digestSeekbar.setOnSeekBarChangeListener(this);
    }

    private void setSeekBarValues(final SeekBar seekBar, final int initialValue) {
        // The max is the last index, so with four labels progress runs from 0 to 3 and each
        // position matches one label. initialValue must be a valid index, because
        // updateSeekBarText reads the array with it directly.
        seekBar.setMax(seekBarValuesArray.length - 1);
        seekBar.incrementProgressBy(SEEKBAR_DEFAULT_VALUE);
        seekBar.setProgress(initialValue);
        updateSeekBarText(seekBar, initialValue);
    }

    private void updateSeekBarText(SeekBar seekBar, int progress) {
        // Builds the shown text as the start string, a space, then the label at index progress.
        String frequencyText = getString(R.string.frequency_start_text);
        String value = seekBarValuesArray[progress];

        String textToShow = frequencyText + " " + value;

        if(seekBar.getId() == digestSeekbar.getId()) {
            digestTextview.setText(textToShow);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the two switches register this listener, so exactly one case matches and typeId is
        // set before the call.
        Integer channelId = NOTIFICATION_SETTING_CHANNEL_EMAIL;
        Integer typeId = null;
        switch(buttonView.getId()){
            case R.id.out_of_town_friend_visit_toggle_button:
                typeId = NOTIFICATION_SETTING_TYPE_OUT_OF_TOWN_FRIENDS_VISIT;
                break;

            case R.id.digest_toggle_button:
                typeId = NOTIFICATION_SETTING_TYPE_DIGEST;
                break;
        }
        updateEmailNotification(buttonView, channelId, typeId, isChecked);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so programmatic setProgress calls, such as the revert after a
        // failed update, also restart the countdown.
        if(seekBar.getId() == digestSeekbar.getId()) {

            if(digestCountDown == null) {
                digestCountDown = new FrequencyCountDownTimer(TIMER_TIMEOUT, TIMER_TIMEOUT,
                                                                  NOTIFICATION_SETTING_TYPE_DIGEST,
                                                                  seekBar);
            }
            // Cancelling before starting restarts the full second on every change. Dragging
            // through 0, 1 and 2 within a second sends a single put, with 2, one second after the
            // last move.
            digestCountDown.cancel();
            digestCountDown.setFrequency(progress);
            digestCountDown.start();
        }
        // The label follows the bar at once; only the request waits for the timer.
        updateSeekBarText(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The switch stays disabled until a success or error listener re-enables it, so it cannot be
     * toggled again while its request is pending.
     */
    private void updateEmailNotification(CompoundButton buttonView, int chanelId,  int typeId, Boolean isChecked) {
        buttonView.setEnabled(false);
        if(isChecked) {
            turnOnEmailNotification(buttonView, chanelId, typeId);
        } else {
            turnOffEmailNotification(buttonView, chanelId, typeId);
        }
    }

    /**
     * Turning a type off deletes its setting on the server. Results are observed on the main
     * thread because the listeners change views.
     */
    private void turnOffEmailNotification(CompoundButton buttonView, int chanelId, int typeId) {
        ServicePostSuccessListener servicePostSuccessListener = new ServicePostSuccessListener(typeId, chanelId, buttonView);
        ServiceErrorListener serviceErrorListener = new ServiceErrorListener(typeId, buttonView);

        connectAPI.deleteNotificationSetting(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), chanelId, typeId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(servicePostSuccessListener,
                   serviceErrorListener);
    }

    private void turnOnEmailNotification(CompoundButton buttonView, int chanelId, int typeId) {
        ServicePostSuccessListener servicePostSuccessListener = new ServicePostSuccessListener(typeId, chanelId, buttonView);
        ServiceErrorListener serviceErrorListener = new ServiceErrorListener(typeId, buttonView);

        // Turning the digest on is a put carrying the frequency the seek bar shows. Other types are
        // a plain post.
        if(typeId == NOTIFICATION_SETTING_TYPE_DIGEST) {
            connectAPI.putNotificationSetting(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), chanelId, typeId, digestSeekbar.getProgress(), null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(servicePostSuccessListener,
                       serviceErrorListener);
        } else {
            connectAPI.postNotificationSetting(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), chanelId, typeId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(servicePostSuccessListener,
                       serviceErrorListener);
        }
    }

    /**
     * Only the digest type has a seek bar; other type ids leave the UI unchanged.
     */
    private void manageEnableStateForSeekBar(int typeId, boolean state) {
        if(typeId == NOTIFICATION_SETTING_TYPE_DIGEST) {
            digestSeekbar.setEnabled(state);
        }
    }

    // Sends the chosen frequency only once the seek bar has stopped changing for the timer's duration
    private class FrequencyCountDownTimer extends CountDownTimer {

        private final int typeId;
        private final SeekBar seekBar;
        /**
         * Set on every progress change before the timer restarts, and read when the timer
         * finishes.
         */
        private int frequency;

        public FrequencyCountDownTimer(long millisInFuture, long countDownInterval, int typeId, SeekBar seekBar) {
            super(millisInFuture, countDownInterval);
            this.typeId = typeId;
            this.seekBar = seekBar;
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // The bar stays disabled until a frequency listener re-enables it according to the
            // digest switch.
            seekBar.setEnabled(false);
            updateFrequencyNotification(seekBar, typeId, frequency);
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }
    }

    /**
     * Sends the same put used when turning the digest on, with the debounced frequency instead of
     * the bar's current progress.
     */
    private void updateFrequencyNotification(SeekBar seekBar, int typeId, int frequency) {
        int channelId = NOTIFICATION_SETTING_CHANNEL_EMAIL;
        ServiceUpdateFrequencySuccessListener serviceUpdateFrequencySuccessListener = new ServiceUpdateFrequencySuccessListener(typeId, channelId, frequency, seekBar);
        ServiceUpdateFrequencyErrorListener serviceUpdateFrequencyErrorListener = new ServiceUpdateFrequencyErrorListener(typeId, seekBar);

        connectAPI.putNotificationSetting(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), channelId, typeId, frequency, null)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(serviceUpdateFrequencySuccessListener,
                   serviceUpdateFrequencyErrorListener);
    }

    public class ServicePostSuccessListener implements Action1<NotificationSettingsPutResponse> {
        final int typeId;
        final int channelId;
        final CompoundButton selectedButton;

        public ServicePostSuccessListener(final int typeId, final int channelId, final CompoundButton selectedButton){
            this.typeId = typeId;
            this.channelId = channelId;
            this.selectedButton =  selectedButton;
        }

        @Override
        public void call(NotificationSettingsPutResponse response) {
            // The repository is updated only after the server accepts the change. The digest seek
            // bar's current progress is passed whatever the type.
            userNotificationSettingRepository.updateUserNotificationSettings(typeId, channelId, Integer.valueOf(digestSeekbar.getProgress()));

            selectedButton.setEnabled(true);
            // The seek bar ends up enabled exactly when the digest switch is on after this change.
            manageEnableStateForSeekBar(typeId, selectedButton.isChecked());
        }
    }

    public class ServiceErrorListener implements Action1<Throwable> {

        final int typeId;
        final CompoundButton selectedButton;

        public ServiceErrorListener(final int typeId, final CompoundButton selectedButton){
            this.typeId = typeId;
            this.selectedButton = selectedButton;
        }

        @Override
        public void call(Throwable throwable) {
            // The response may arrive after the fragment has been detached, so the toast is shown
            // only while an activity is attached.
            if(getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(),
                               R.string.error_settings_update,
                               Toast.LENGTH_SHORT).show();
            }

            // The listener is removed while the switch is flipped back, so the revert does not
            // call onCheckedChanged and send another request. It is attached again afterwards.
            selectedButton.setOnCheckedChangeListener(null);
            // Restores the state from before the user's toggle. For example, if the user switched
            // it on and the request failed, it goes back to off.
            selectedButton.setChecked(!selectedButton.isChecked());
            selectedButton.setEnabled(true);
            selectedButton.setOnCheckedChangeListener(EmailNotificationsFragment.this);
            manageEnableStateForSeekBar(typeId, selectedButton.isChecked());
        }

    }

    public class ServiceUpdateFrequencySuccessListener implements Action1<NotificationSettingsPutResponse> {

        final int typeId;
        final int frequency;
        final int channelId;
        private final SeekBar seekBar;

        public ServiceUpdateFrequencySuccessListener(final int typeId, final int channelId, final int frequency, final SeekBar seekBar){
            this.typeId = typeId;
            this.frequency =  frequency;
            this.channelId = channelId;
            this.seekBar = seekBar;
        }

        @Override
        public void call(NotificationSettingsPutResponse response) {
            // Records the frequency only once the server has accepted it, so the repository keeps
            // the last successful value.
            userNotificationSettingRepository.updateUserNotificationSettingsFrequency(typeId, channelId, frequency);
            // Re-enables the bar that onFinish disabled, but only if the digest switch is still
            // on.
            manageEnableStateForSeekBar(typeId, digestToggleButton.isChecked());
        }
    }

    public class ServiceUpdateFrequencyErrorListener implements Action1<Throwable> {

        private final int typeId;
        private final SeekBar seekBar;

        public ServiceUpdateFrequencyErrorListener(int typeId, SeekBar seekBar){
            this.typeId = typeId;
            this.seekBar = seekBar;
        }

        @Override
        public void call(Throwable throwable) {
            if(getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(),
                               R.string.error_settings_update,
                               Toast.LENGTH_SHORT).show();
            }

            if(seekBar != null && digestToggleButton != null) {
                // Rolls the bar back to the last frequency stored in the repository, since failed
                // attempts never reach it.
                seekBar.setProgress(userNotificationSettingRepository.getUserNotificationSetting().getEmailNotificationdigestFrecuency());
                manageEnableStateForSeekBar(typeId, digestToggleButton.isChecked());
            }
        }

    }
}
