/*
 * Shows push-notification switches and two radius seek bars, fills them from the stored settings,
 * and sends each change to ConnectAPI, then writes confirmed changes back to the settings
 * repository. A switch change is mapped from its view id to a type id, and the switch is disabled
 * while a POST (on) or DELETE (off) runs; the success listener stores the change and re-enables
 * it, while the error listener flips it back. Seek bar changes are debounced by a per-bar
 * RadiusCountDownTimer that sends a PUT with the chosen radius once the bar has been still for one
 * second. A base-city lookup hides some settings or replaces their switches with buttons that open
 * the base-city dialog.
 */
package com.alvalix.connectcom.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.profile.LoggedInUserNotificationSettings;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserNotificationSettingRepository;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NotificationSettingsMenuFragment extends RoboFragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Tag under which the base-city dialog fragment is shown in the activity's fragment manager.
     */
    private static final String BASE_CITY_DIALOG_TAG = "base_city_dialog";
    /**
     * Type ids passed to the API and the repository; onCheckedChanged maps each switch to one of
     * these, and only the two radius types (7 and 6) have a seek bar that
     * manageEnableStateForSeekBars acts on.
     */
    static final int NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME = 7;
    static final int NOTIFICATION_SETTING_TYPE_FRIEND_POSTS_NEAR_MY_CITY = 6;
    static final int NOTIFICATION_SETTING_TYPE_FRIENDS_TRAVEL = 5;
    static final int NOTIFICATION_SETTING_TYPE_FAVORITES_POSTS = 4;
    static final int NOTIFICATION_SETTING_TYPE_OUT_OF_TOWN_FRIENDS_VISIT = 1;
    /**
     * Radius handed to the repository on every successful switch POST or DELETE, whatever position
     * the bars are at.
     */
    static final Double SEEKBAR_DEFAULT_VALUE = 5.0;
    /**
     * The only channel this screen sends; every request and repository update uses it.
     */
    static final Integer NOTIFICATION_SETTING_CHANNEL_PUSH = 1;
    /**
     * Milliseconds, used as both the total and the tick interval, so each timer finishes one
     * second after its last restart; onTick does nothing.
     */
    static final int TIMER_TIMEOUT = 1000;
    @Inject
    private ConnectAPI connectAPI;
    @Inject
    private UserDao userDao;
    @Inject
    private UserRepository userRepository;
    @Inject
    private UserNotificationSettingRepository userNotificationSettingRepository;
    @InjectView(R.id.friends_travel_toggle_button)
    private Switch friendTravelToggleButton;
    @InjectView(R.id.favorites_post_toggle_button)
    private Switch favoritesPostToggleButton;
    @InjectView(R.id.out_of_town_friend_visit_toggle_button)
    private Switch outOfTownVisitToggleButton;
    @InjectView(R.id.friend_post_near_me_toggle_button)
    private Switch friendPostNearMeToggleButton;
    @InjectView(R.id.friend_post_near_my_city_seekbar)
    private SeekBar friendPostNearMyCitySeekbar;
    @InjectView(R.id.friend_post_near_me_seekbar)
    private SeekBar friendPostNearMeSeekbar;
    @InjectView(R.id.near_my_city_value_textview)
    private TextView friendPostNearMyCityTextview;
    @InjectView(R.id.near_me_value_textview)
    private TextView friendPostNearMeTextview;
    @InjectView(R.id.friends_post_near_my_city_toggle_button)
    private Switch friendsPostNearMyCityToggleButton;
    @InjectView(R.id.base_city_dialog_action0)
    private TextView baseCityButton0;
    @InjectView(R.id.base_city_dialog_action1)
    private TextView baseCityButton1;
    @InjectView(R.id.base_city_dialog_action2)
    private TextView baseCityButton2;
    /**
     * Debounce timers, one per bar, created on that bar's first progress change and then reused.
     */
    private RadiusCountDownTimer postNearMeCountDown;
    private RadiusCountDownTimer postNearMyCityCountDown;
    private Subscription subscription;
    /**
     * Radius entries from the string array resource, loaded in initializeSeekBars; a bar's
     * progress is an index into it, so it must be loaded before any seek bar callback or text
     * update runs.
     */
    private String[] seekBarValuesArray;

    public static NotificationSettingsMenuFragment create() {
        return new NotificationSettingsMenuFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Set in onCreateView; hideSettingsIfBaseTownIsEmpty looks up its containers inside this view.
     */
    private View contentView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.settings_notification_settings_menu_fragment, container, false);
        // Runs after contentView is assigned, since the lookup needs the inflated layout; it reads
        // the cached logged-in user, while checkIfBaseCityIsSet later reads the user from UserDao.
        hideSettingsIfBaseTownIsEmpty();
        return contentView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void showBaseCityDialog() {
        BaseCityDialog.create().show(getActivity().getSupportFragmentManager(), BASE_CITY_DIALOG_TAG);
    }

    private void hideSettingsIfBaseTownIsEmpty() {
        if ((userRepository.getLoggedInUser().getBaseCity() == null) || (userRepository.getLoggedInUser().getBaseCity().equals(""))) {
            RelativeLayout nearMyCityContainer = (RelativeLayout) contentView.findViewById(R.id.near_my_city_container);
            nearMyCityContainer.setVisibility(View.GONE);
            RelativeLayout outOfTownContainer = (RelativeLayout) contentView.findViewById(R.id.out_of_town_friend_visit_container);
            outOfTownContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options-menu callbacks below, which only defer to the superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoggedInUserNotificationSettings notificationSettings = userNotificationSettingRepository.getUserNotificationSetting();
        // The UI is filled before any listener is attached, so the setChecked and setProgress
        // calls made while initialising send no requests.
        initializeUI(notificationSettings);
        favoritesPostToggleButton.setOnCheckedChangeListener(this);
        outOfTownVisitToggleButton.setOnCheckedChangeListener(this);
        friendPostNearMeToggleButton.setOnCheckedChangeListener(this);
        friendsPostNearMyCityToggleButton.setOnCheckedChangeListener(this);
        friendTravelToggleButton.setOnCheckedChangeListener(this);
        friendPostNearMeSeekbar.setOnSeekBarChangeListener(this);
        friendPostNearMyCitySeekbar.setOnSeekBarChangeListener(this);
        // Asynchronous: the views keep their initial state until the user lookup delivers on the
        // main thread.
        checkIfBaseCityIsSet();
    }

    /**
     * With false, hides three switches, shows the three base-city buttons in their place and
     * disables both bars; with true, does the reverse and sets both bars enabled, replacing the
     * state initializeToggleButtons gave them.
     */
    private void toggleNearMeFeaturesState(boolean state) {
        if (state == false) {
            friendPostNearMeToggleButton.setVisibility(View.GONE);
            outOfTownVisitToggleButton.setVisibility(View.GONE);
            friendsPostNearMyCityToggleButton.setVisibility(View.GONE);
            baseCityButton0.setVisibility(View.VISIBLE);
            baseCityButton1.setVisibility(View.VISIBLE);
            baseCityButton2.setVisibility(View.VISIBLE);
        } else {
            friendPostNearMeToggleButton.setVisibility(View.VISIBLE);
            outOfTownVisitToggleButton.setVisibility(View.VISIBLE);
            friendsPostNearMyCityToggleButton.setVisibility(View.VISIBLE);
            baseCityButton0.setVisibility(View.GONE);
            baseCityButton1.setVisibility(View.GONE);
            baseCityButton2.setVisibility(View.GONE);
            }
        // Each button gets a fresh listener on every call; all three open the same dialog.
        baseCityButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaseCityDialog();
            }
        });
        baseCityButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaseCityDialog();
            }
        });
        baseCityButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaseCityDialog();
            }
        });
        friendPostNearMeSeekbar.setEnabled(state);
        friendPostNearMyCitySeekbar.setEnabled(state);
    }
    
    private void checkIfBaseCityIsSet() {

        // Loads the logged-in user by id and switches the near-me features by base city: a null
        // city or one with an empty name turns them off. On error the failure is only logged and
        // the views stay as initialised.
        userDao.getUser(userRepository.getLoggedInUser().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if ((user.getBaseCity() == null) || (user.getBaseCity().getName().isEmpty())) {
                            toggleNearMeFeaturesState(false);
                        } else {
                            toggleNearMeFeaturesState(true);
                        } }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable, "unable to find user");
                    } });


    }

    /**
     * Sends a POST for the channel and type; the button stays disabled until one of the two
     * listeners runs.
     */
    private void turnOnPushNotification(CompoundButton buttonView, int chanelId, int typeId) {
        ServicePostSuccessListener servicePostSuccessListener = new ServicePostSuccessListener(typeId, chanelId, buttonView);
        ServiceErrorListener serviceErrorListener = new ServiceErrorListener(typeId, buttonView);
        connectAPI.postNotificationSetting(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), chanelId, typeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(servicePostSuccessListener, serviceErrorListener);
    }

    /**
     * Sends a PUT with a null frequency and the given radius on the push channel. Called only from
     * RadiusCountDownTimer.onFinish, after the bar has been disabled.
     */
    private void updateRadiusNotification(SeekBar seekBar, int typeId, Double radius) {
        int channelId = NOTIFICATION_SETTING_CHANNEL_PUSH;
        ServiceUpdateRadiusSuccessListener serviceUpdateRadiusSuccessListener = new ServiceUpdateRadiusSuccessListener(typeId, channelId, radius, seekBar);
        ServiceUpdateRadiusErrorListener serviceUpdateRadiusErrorListener = new ServiceUpdateRadiusErrorListener(typeId, seekBar);
        connectAPI.putNotificationSetting(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), channelId, typeId, null, radius)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serviceUpdateRadiusSuccessListener, serviceUpdateRadiusErrorListener);
    }

    /**
     * Sends a DELETE with the same listener types as turnOnPushNotification, so success and
     * failure are handled the same way for both directions.
     */
    private void turnOffPushNotification(CompoundButton buttonView, int chanelId, int typeId) {
        ServicePostSuccessListener servicePostSuccessListener = new ServicePostSuccessListener(typeId, chanelId, buttonView);
        ServiceErrorListener serviceErrorListener = new ServiceErrorListener(typeId, buttonView);
        connectAPI.deleteNotificationSetting(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), chanelId, typeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(servicePostSuccessListener, serviceErrorListener);
    }

    private void updatePushNotification(CompoundButton buttonView, int chanelId, int typeId, Boolean isChecked) {
        // Disabling the switch blocks further toggles until a response arrives; both listeners
        // re-enable it.
        buttonView.setEnabled(false);
        if (isChecked) {
            turnOnPushNotification(buttonView, chanelId, typeId);
        } else {
            turnOffPushNotification(buttonView, chanelId, typeId);
        }
    }

    private void initializeUI(LoggedInUserNotificationSettings notificationSettings) {
        initializeToggleButtons(notificationSettings);
        initializeSeekBars(notificationSettings);
    }

    /**
     * Each radius bar starts enabled only when its switch is checked; the favorites and
     * friend-travel switches have no bar.
     */
    private void initializeToggleButtons(LoggedInUserNotificationSettings notificationSettings) {
        favoritesPostToggleButton.setChecked(notificationSettings.getPushNotificationFavoritePost());
        outOfTownVisitToggleButton.setChecked(notificationSettings.getPushNotificationOutOfTownFriendVisit());
        friendPostNearMeToggleButton.setChecked(notificationSettings.getPushNotificationFriendPostNearMe());
        friendPostNearMeSeekbar.setEnabled(friendPostNearMeToggleButton.isChecked());
        friendsPostNearMyCityToggleButton.setChecked(notificationSettings.getPushNotificationFriendPostNearMyCity());
        friendPostNearMyCitySeekbar.setEnabled(friendsPostNearMyCityToggleButton.isChecked());
        friendTravelToggleButton.setChecked(notificationSettings.getPushNotificationFriendTravel());
    }

    private void initializeSeekBars(LoggedInUserNotificationSettings notificationSettings) {
        // Must be loaded before setSeekBarValues, which sizes the bars from it and indexes it.
        seekBarValuesArray = getResources().getStringArray(R.array.notifications_radius_values_array);
        setSeekBarValues(friendPostNearMeSeekbar, notificationSettings.getPushNotificationFriendPostNearMeRadius());
        setSeekBarValues(friendPostNearMyCitySeekbar, notificationSettings.getPushNotificationFriendPostNearMyCityRadius());
    }

    private void setSeekBarValues(SeekBar seekBar, double initialValue) {
        // Progress then runs from 0 to length - 1, one step per entry; with five entries, progress
        // 3 selects the fourth entry.
        seekBar.setMax(seekBarValuesArray.length - 1);
        seekBar.incrementProgressBy(1);
        int position = getArrayPositionFromValue(initialValue);
        seekBar.setProgress(position);
        // The text is set directly because the seek bar listener is not attached yet during
        // initialisation, so setProgress does not update it.
        updateSeekBarText(seekBar, position);
    }

    private Double getSeekBarSelectedValue(SeekBar seekBar) {
        // The entry at the current progress is parsed as a double; a non-numeric entry throws
        // NumberFormatException.
        return Double.parseDouble(seekBarValuesArray[seekBar.getProgress()]);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Integer channelId = NOTIFICATION_SETTING_CHANNEL_PUSH;
        Integer typeId = null;
        // Each of the five switches that onViewCreated registers has a case here.
        switch (buttonView.getId()) {
            case R.id.out_of_town_friend_visit_toggle_button:
                typeId = NOTIFICATION_SETTING_TYPE_OUT_OF_TOWN_FRIENDS_VISIT;
                break;
            case R.id.favorites_post_toggle_button:
                typeId = NOTIFICATION_SETTING_TYPE_FAVORITES_POSTS;
                break;
            case R.id.friend_post_near_me_toggle_button:
                typeId = NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME;
                break;
            case R.id.friends_post_near_my_city_toggle_button:
                typeId = NOTIFICATION_SETTING_TYPE_FRIEND_POSTS_NEAR_MY_CITY;
                break;
            case R.id.friends_travel_toggle_button:
                typeId = NOTIFICATION_SETTING_TYPE_FRIENDS_TRAVEL;
                break;
        }

        updatePushNotification(buttonView, channelId, typeId, isChecked);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == friendPostNearMeSeekbar.getId()) {
            if (postNearMeCountDown == null) {postNearMeCountDown = new RadiusCountDownTimer(TIMER_TIMEOUT, TIMER_TIMEOUT, NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME, seekBar);}
            // Cancelling before setting the radius and restarting keeps a pending timer from
            // firing with an earlier radius.
            postNearMeCountDown.cancel();
            postNearMeCountDown.setRadius(getSeekBarSelectedValue(seekBar));
            postNearMeCountDown.start();
        } else
            if (seekBar.getId() == friendPostNearMyCitySeekbar.getId()) {
                if (postNearMyCityCountDown == null) {postNearMyCityCountDown = new RadiusCountDownTimer(TIMER_TIMEOUT, TIMER_TIMEOUT, NOTIFICATION_SETTING_TYPE_FRIEND_POSTS_NEAR_MY_CITY, seekBar);}
                postNearMyCityCountDown.cancel();
                postNearMyCityCountDown.setRadius(getSeekBarSelectedValue(seekBar));
                postNearMyCityCountDown.start();
            }
        // The label follows the bar at once, whether or not the request later succeeds.
        updateSeekBarText(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //wont be used
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //wont be used
    }

    /**
     * Builds "start text, entry, units" separated by single spaces and writes it to the label of
     * the matching bar; any other bar is ignored.
     */
    private void updateSeekBarText(SeekBar seekBar, int position) {
        String radiusText = getString(R.string.radius_start_text);
        String radiusUnitsText = getString(R.string.radius_units_text);
        String value = seekBarValuesArray[position];
        String textToShow = radiusText + " " + value + " " + radiusUnitsText;
        if (seekBar.getId() == friendPostNearMeSeekbar.getId()) {
            friendPostNearMeTextview.setText(textToShow);
        } else if (seekBar.getId() == friendPostNearMyCitySeekbar.getId()) {
            friendPostNearMyCityTextview.setText(textToShow);
        }
    }

    /**
     * Returns the first index whose parsed entry is at least value, or the last index when none
     * is. The entries rise, so 5.0 matches "5" or "5.0", and 3.0 the next larger entry "5".
     */
    private int getArrayPositionFromValue(Double value) {
        for (int i = 0; i < seekBarValuesArray.length; i++) {
            double entryValue = Double.valueOf(seekBarValuesArray[i]);
            if (entryValue >= value) {
                return i;
            }
        }
        return seekBarValuesArray.length - 1;
    }

    /**
     * Sets the bar for a radius type to the given state; other type ids change nothing. Called
     * after a switch request, with the switch's resulting checked state.
     */
    private void manageEnableStateForSeekBars(int typeId, boolean state) {
        if (typeId == NOTIFICATION_SETTING_TYPE_FRIEND_POSTS_NEAR_MY_CITY) {
            friendPostNearMyCitySeekbar.setEnabled(state);
        }

        if (typeId == NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME) {
            friendPostNearMeSeekbar.setEnabled(state);
        }
    }

    /**
     * Sets the bar for a radius type to match its switch's current checked state; other type ids
     * change nothing. Used after radius requests.
     */
    private void manageEnableStateForSeekBars(int typeId) {
        if (typeId == NOTIFICATION_SETTING_TYPE_FRIEND_POSTS_NEAR_MY_CITY) {
            friendPostNearMyCitySeekbar.setEnabled(friendsPostNearMyCityToggleButton.isChecked());
        }

        if (typeId == NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME) {
            friendPostNearMeSeekbar.setEnabled(friendPostNearMeToggleButton.isChecked());
        }
    }

    /**
     * Holds the pending radius for one bar. When the delay runs out it disables the bar and sends
     * the PUT; the radius listeners later re-enable it.
     */
    private class RadiusCountDownTimer extends CountDownTimer {
        private final int typeId;
        private final SeekBar seekBar;
        /**
         * Set through setRadius before each start, so onFinish sends the value chosen last.
         */
        private double radius;

        public RadiusCountDownTimer(long millisInFuture, long countDownInterval, int typeId, SeekBar seekBar) {
            super(millisInFuture, countDownInterval);
            this.typeId = typeId;
            this.seekBar = seekBar;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //wont be used
        }

        @Override
        public void onFinish() {
            // Blocks further changes to this bar while its request is in flight.
            seekBar.setEnabled(false);
            updateRadiusNotification(seekBar, typeId, radius);
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }
    }

    /**
     * Shows an error and moves the bar back to the radius last stored in the repository. Then it
     * re-enables the bar according to its switch. Once the screen is gone it does neither.
     */
    public class ServiceUpdateRadiusErrorListener implements Action1<Throwable> {

        private final int typeId;
        private final SeekBar seekBar;

        public ServiceUpdateRadiusErrorListener(int typeId, SeekBar seekBar) {
            this.typeId = typeId;
            this.seekBar = seekBar;
        }

        @Override
        public void call(Throwable throwable) {
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_settings_update, Toast.LENGTH_SHORT).show();
            if (typeId == NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME) {
                seekBar.setProgress(getArrayPositionFromValue(userNotificationSettingRepository.getUserNotificationSetting().getPushNotificationFriendPostNearMeRadius()));
            } else {
                seekBar.setProgress(getArrayPositionFromValue(userNotificationSettingRepository.getUserNotificationSetting().getPushNotificationFriendPostNearMyCityRadius()));
            }
            manageEnableStateForSeekBars(typeId);
        }
    }

    /**
     * On success stores the new radius in the repository, which the error listener rolls back to
     * on later failures, then re-enables the bar if its switch is checked.
     */
    public class ServiceUpdateRadiusSuccessListener implements Action1<NotificationSettingsPutResponse> {

        final int typeId;
        final Double radius;
        final int channelId;
        private final SeekBar seekBar;

        public ServiceUpdateRadiusSuccessListener(int typeId, int channelId, Double radius, SeekBar seekBar) {
            this.typeId = typeId;
            this.radius = radius;
            this.channelId = channelId;
            this.seekBar = seekBar;
        }

        @Override
        public void call(NotificationSettingsPutResponse notificationSettingsPostResponse) {
            userNotificationSettingRepository.updateUserNotificationSettingsRadius(typeId, channelId, radius);
            manageEnableStateForSeekBars(typeId);
        }
    }

    /**
     * Reverts a switch after a failed POST or DELETE. The error toast appears only while the
     * fragment has an activity, but the revert is done either way.
     */
    public class ServiceErrorListener implements Action1<Throwable> {
        final int typeId;
        final CompoundButton selectedButton;

        public ServiceErrorListener(int typeId, CompoundButton selectedButton) {
            this.typeId = typeId;
            this.selectedButton = selectedButton;
        }

        @Override
        public void call(Throwable throwable) {
            if (getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.error_settings_update, Toast.LENGTH_SHORT).show();
            }
            if (selectedButton != null) {
                // The listener is detached while the switch is flipped back, so the revert does
                // not reach onCheckedChanged and send another request; it is reattached
                // afterwards.
                selectedButton.setOnCheckedChangeListener(null);
                selectedButton.setChecked(!selectedButton.isChecked());
                selectedButton.setEnabled(true);
                selectedButton.setOnCheckedChangeListener(NotificationSettingsMenuFragment.this);
                // The bar follows the reverted state: if turning a radius type on failed, its bar
                // ends disabled again.
                manageEnableStateForSeekBars(typeId, selectedButton.isChecked());
            }
        }
    }

    /**
     * Success handler shared by POST and DELETE: it records the type and channel in the
     * repository, re-enables the switch and sets the radius bar to match the switch.
     */
    public class ServicePostSuccessListener implements Action1<NotificationSettingsPutResponse> {

        final int typeId;
        final int channelId;
        final CompoundButton selectedButton;

        public ServicePostSuccessListener(int typeId, int channelId, CompoundButton selectedButton) {
            this.typeId = typeId;
            this.channelId = channelId;
            this.selectedButton = selectedButton;
        }

        @Override
        public void call(NotificationSettingsPutResponse notificationSettingsPostResponse) {
            // The radius passed is always SEEKBAR_DEFAULT_VALUE, not the bar's current entry.
            userNotificationSettingRepository.updateUserNotificationSettings(typeId, channelId, SEEKBAR_DEFAULT_VALUE);
            selectedButton.setEnabled(true);
            manageEnableStateForSeekBars(typeId, selectedButton.isChecked());
        }
    }
}
