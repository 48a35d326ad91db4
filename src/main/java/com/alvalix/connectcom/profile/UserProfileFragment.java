/*
 * Shows the logged-in user's picture, name and base city, plus one contact-source button per
 * AuthSource whose state comes from SourceFilterSettingsManager. onCreateView inflates the layout,
 * wires the buttons and loads the user once from UserDao. onResume registers this fragment as a
 * settings listener and registers two local broadcast receivers, then redraws the buttons; onPause
 * removes all three. Tapping a source opens a purchase dialog and then an authorization dialog, or
 * only the authorization dialog. Toggling a linked source pushes its new state through
 * updateButtonState, which broadcasts a connections update when the server call completes. The
 * host activity must implement OnUserProfileFragmentInteractionListener, and for paid sources also
 * BillingTransactionListener.
 */
package com.alvalix.connectcom.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.inappbilling.BillingDialog;
import com.alvalix.connectcom.inappbilling.BillingItemTransactionManager;
import com.alvalix.connectcom.inappbilling.BillingTransactionListener;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.ContactSourceImageView;
import com.alvalix.connectcom.sources.ContactSourceView;
import com.alvalix.connectcom.sources.OnSourceAuthorizedListener;
import com.alvalix.connectcom.sources.SourceDialogs;
import com.alvalix.connectcom.sources.SourceFilterSettingsManager;
import com.alvalix.connectcom.sources.SourceState;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.localytics.android.Localytics;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the auth callback for source dialogs (onSourceAuthorized) and as the settings-change
 * listener (onSourceFilterSettingChanged, onSyncComplete); both listener callbacks redraw the
 * buttons on the UI thread.
 */
public class UserProfileFragment extends RoboFragment implements OnSourceAuthorizedListener, SourceFilterSettingsManager.SourceFilterSettingListener {


    @Inject
    private UserDao userDao;
    @Inject
    private ConnectAPI connectApi;
    @Inject
    private SourceFilterSettingsManager sourceFilterSettingsManager;
    @Inject
    private UserRepository userRepository;
    @Inject
    private BillingItemTransactionManager.Factory billingItemTransactionManagerFactory;
    private String cacheDir;
    private Subscription userSourceDataAvailableSubscription;
    /**
     * A new receiver is created on every onResume; the null checks in onPause cover a pause that
     * happens before any resume has assigned it.
     */
    private SourceSyncedBroadcastReceiver receiverSourceSynced;
    private SourceSyncErrorBroadcastReceiver receiverSourceSyncError;
    /**
     * Filled by assignSourceButtons during onCreateView and read by syncButtonStates and
     * updateButtonState, so onResume relies on the view having been created first.
     */
    private ImmutableMap<AuthSource, ContactSourceView> sourceButtons;
    /**
     * Cached after the first successful purchase-flow emission, so later taps on a paid source
     * reuse it instead of asking the factory again.
     */
    private BillingItemTransactionManager billingItemTransactionManager;
    private OnUserProfileFragmentInteractionListener fragmentInteractionListener;

    public UserProfileFragment() {

    }

    /**
     * Attaches an empty Bundle; the fragment reads no arguments from it.
     */
    public static UserProfileFragment create() {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity is kept as the target of the four navigation buttons; any other host
        // fails here with a message naming the required interface.
        try {
            fragmentInteractionListener = (OnUserProfileFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUserProfileFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View contentView =  inflater.inflate(R.layout.user_tab_layout, container, false);
        assignButtons(contentView);

        // first() takes only the first emitted user, so the subscription ends after one value, and
        // observeOn moves setFields to the main thread because it touches views. The local
        // contentView is passed in because getView() is not set until this method returns.
        userDao.getUser(userRepository.getLoggedInUser().getId())
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        setFields(user, contentView);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable, "unable to find user");
                    }
                });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added before syncWithDisk, so any setting change reported from this
        // point on reaches onSourceFilterSettingChanged.
        sourceFilterSettingsManager.addListener(this);
        sourceFilterSettingsManager.syncWithDisk();

        // LocalBroadcastManager delivers only intents sent inside this app process; both receivers
        // stay registered only between onResume and onPause.
        IntentFilter intentSourceSynced = new IntentFilter("com.alvalix.SOURCE_SYNC_FINISHED_BROADCAST");
        receiverSourceSynced = new SourceSyncedBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSourceSynced, intentSourceSynced);

        IntentFilter intentSourceSyncError = new IntentFilter("com.alvalix.SOURCE_SYNC_ERROR_BROADCAST");
        receiverSourceSyncError = new SourceSyncErrorBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSourceSyncError, intentSourceSyncError);

        // Redraws the buttons from the manager's local state, since states may have changed while
        // the fragment was paused.
        syncButtonStates();
    }

    @Override
    public void onPause() {
        super.onPause();
        sourceFilterSettingsManager.removeListener(this);

        if (receiverSourceSynced != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSourceSynced);

        if (receiverSourceSyncError != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSourceSyncError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheDir = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private void assignButtons(View contentView) {
        assignSourceButtons(contentView);

        contentView.findViewById(R.id.my_journey_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentInteractionListener.onJourneyButtonClicked();
            }
        });

        contentView.findViewById(R.id.notification_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentInteractionListener.onNotificationSettingsButtonClicked();
            }
        });
        contentView.findViewById(R.id.account_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentInteractionListener.onAccountSettingsButtonClicked();
            }
        });
        contentView.findViewById(R.id.invite_friends_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentInteractionListener.onInviteButtonClicked();
            }
        });
    }

    private void assignSourceButtons(View contentView) {

        // Seven sources, each mapped to its view id; ImmutableMap iterates in insertion order, so
        // the buttons are processed in this order.
        ImmutableMap<AuthSource, Integer> resourceIds = new ImmutableMap.Builder<AuthSource, Integer>()
                .put(AuthSource.FACEBOOK, R.id.contactSourceViewFacebook)
                .put(AuthSource.INSTAGRAM, R.id.contactSourceViewInstagram)
                .put(AuthSource.FOURSQUARE, R.id.contactSourceViewFoursquare)
                .put(AuthSource.TWITTER, R.id.contactSourceViewTwitter)
                .put(AuthSource.PHONE, R.id.contactSourceViewPhone)
                .put(AuthSource.GOOGLE_CONTACTS, R.id.contactSourceViewGoogle)
                .put(AuthSource.LINKED_IN, R.id.contactSourceViewLinkedIn).build();

        ImmutableMap.Builder<AuthSource,ContactSourceView> sourceButtonBuilder = new ImmutableMap.Builder<>();

        for (Map.Entry<AuthSource, Integer> entry: resourceIds.entrySet()) {
            final AuthSource authSource = entry.getKey();
            Integer resourceId = entry.getValue();
            // The cast assumes that every id resolves to a ContactSourceView in user_tab_layout.
            ContactSourceView button = (ContactSourceView)contentView.findViewById(resourceId);
            sourceButtonBuilder.put(authSource, button);
            setSourceOnClickListener(authSource, button);
        }
        sourceButtons = sourceButtonBuilder.build();
    }

    /**
     * Copies each source's local state onto its button. The enabled flag is set only for unlinked
     * sources, so a linked button keeps whatever enabled value it already had.
     */
    private void syncButtonStates() {
        for (Map.Entry<AuthSource, ContactSourceView> entry : sourceButtons.entrySet()) {
            AuthSource authSource = entry.getKey();
            ContactSourceView button = entry.getValue();
            SourceState sourceState = sourceFilterSettingsManager.getLocalSourceState(authSource);
            button.setSourceState(sourceState);
            // Unlinked sources can only be added when a dialog exists for them
            if (!sourceState.isLinked()) {
                button.setEnabled(SourceDialogs.hasDialog(authSource));
            }
        }
    }

    /**
     * Returns the cached manager if there is one. Otherwise the factory is called with LinkedIn's
     * billing item, whichever source was tapped; the flatMap in onAddSource then swaps in the
     * tapped source's item through setBillingItem.
     */
    private Observable<BillingItemTransactionManager> getBillingItemTransactionManagerObservable() {
        return billingItemTransactionManager != null ?
                Observable.just(billingItemTransactionManager) :
                billingItemTransactionManagerFactory.createObservable(AuthSource.LINKED_IN.getBillingItem(getActivity()));
    }

    private void setSourceOnClickListener(final AuthSource authSource, ContactSourceView button) {
        button.setOnContactSourceClickListener(new ContactSourceImageView.OnContactSourceClickListener() {
            @Override
            public void onAddSource(View v) {
                // The tag is the source's toString() followed by _FRAGMENT_TAG; a source that
                // prints as X yields X_FRAGMENT_TAG.
                final String tag = String.format("%s_FRAGMENT_TAG", authSource.toString());
                // Paid sources go through the purchase flow and open the source dialog only after
                // a successful purchase. Unlike the free path, this path does not check whether
                // the source is already unlinked.
                if (authSource.hasBillingItem()) {
                    getBillingItemTransactionManagerObservable()
                            .flatMap(new Func1<BillingItemTransactionManager, Observable<BillingItemTransactionManager>>() {
                                @Override
                                public Observable<BillingItemTransactionManager> call(BillingItemTransactionManager billingItemTransactionManager) {
                                    ((BillingTransactionListener) getActivity()).setBillingItemTransactionManager(billingItemTransactionManager);
                                    return billingItemTransactionManager.setBillingItem(authSource.getBillingItem(getActivity()));
                                }
                            })
                            .subscribe(new Subscriber<BillingItemTransactionManager>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Ln.e(e);
                                }

                                @Override
                                public void onNext(BillingItemTransactionManager billingItemTransactionManager) {
                                    UserProfileFragment.this.billingItemTransactionManager = billingItemTransactionManager;
                                    // The purchase dialog runs on the fragment manager; only its
                                    // success callback leads on to the authorization dialog for
                                    // this source.
                                    billingItemTransactionManager.showBuyDialog(getFragmentManager(), new BillingDialog.BillingSuccessListener() {
                                        @Override
                                        public void onSuccess() {
                                            SourceDialogs.show(getFragmentManager(), authSource, tag, UserProfileFragment.this);
                                        }
                                    });

                                }
                            });
                } else {
                    // A free source opens its dialog only when its local state is exactly
                    // UNLINKED; taps in any other state do nothing.
                    if (sourceFilterSettingsManager.getLocalSourceState(authSource) == SourceState.UNLINKED) {
                        SourceDialogs.show(getFragmentManager(), authSource, tag, UserProfileFragment.this);
                    }
                }
            }

            @Override
            public void onToggleActive(View v) {
                // Unlinked sources ignore the toggle. A linked source flips between ACTIVE and
                // LINKED: an ACTIVE source becomes LINKED, and a linked but inactive one becomes
                // ACTIVE.
                SourceState sourceState = sourceFilterSettingsManager.getLocalSourceState(authSource);
                if (sourceState.isLinked()) {
                    if (sourceState.isActive())
                        sourceState = SourceState.LINKED;
                    else
                        sourceState = SourceState.ACTIVE;

                    // The button shows the new state at once; the server call's result is only
                    // logged and is never rolled back onto the button.
                    updateButtonState(authSource, sourceState,
                            sourceFilterSettingsManager.syncSourceStateWithServer(authSource, sourceState));
                }
            }
        });
    }

    @Override
    public void onSourceAuthorized(final AuthSource authSource, String accessToken) {
        // After a dialog reports authorization, the source is synced. Its finished or error
        // outcome comes back through the two broadcast receivers.
        sourceFilterSettingsManager.syncSource(authSource);
    }

    @Override
    public void onSourceFilterSettingChanged(AuthSource authSource, SourceState sourceState) {
        // The callback is posted to the UI thread because it may arrive off the main thread, and
        // syncButtonStates changes views.
        getActivity().
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        syncButtonStates();
                    }
                });
    }

    @Override
    public void onSyncComplete() {
        getActivity().
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        syncButtonStates();
                    }
                });
    }

    /**
     * Updates the button optimistically, then runs the server observable on a new thread and
     * observes it on the main thread. On completion it sends the connections-updated broadcast,
     * but only while the fragment is still attached to an activity.
     */
    private void updateButtonState(final AuthSource authSource, final SourceState sourceState, Observable<RegistrationResponse> registrationResponseObservable) {

        ContactSourceView button = sourceButtons.get(authSource);
        button.setSourceState(sourceState);

        registrationResponseObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegistrationResponse>() {
                    @Override
                    public void onCompleted() {
                        Ln.d("setButtonState() state : %s -> %s", authSource.toString(), sourceState.toString());
                        // sendConnectionsBroadcast needs getActivity() as the
                        // LocalBroadcastManager context, so the broadcast is skipped once the
                        // fragment has been detached.
                        if (getActivity() != null)
                            sendConnectionsBroadcast();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // authSource can be null when the sync-finished receiver gets a source
                        // name it does not match, so the log message is built without it.
                        if (authSource != null && sourceState != null) {
                            Ln.e(e, "setButtonState() error : %s -> %s", authSource.toString(), sourceState.toString());
                        } else {
                            Ln.e(e, "setButtonState() error");
                        }
                    }

                    @Override
                    public void onNext(RegistrationResponse registrationResponse) {
                        Ln.d("setButtonState() response : %s", registrationResponse.getMessage());
                    }
                });
    }

    /**
     * Tells other local receivers that the user's connections changed; the intent carries only the
     * action and no extras.
     */
    public void sendConnectionsBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.alvalix.CONNECTIONS_UPDATED_BROADCAST");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Repeats the one-shot user lookup from onCreateView but draws into getView(), so it should be
     * called only after the view exists.
     */
    public void updateInfo() {
        userDao.getUser(userRepository.getLoggedInUser().getId())
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        setFields(user, getView());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable, "unable to find user");
                    }
                });
    }

    /**
     * The picture is loaded only if the layout has an image view. Its placeholder and its error
     * image both come from getRandomPlaceholderId with the user's name. A null name is shown as an
     * empty string, and a missing base city sets the location text to null.
     */
    private void setFields(User user, View contentView) {
        ImageView profilePicture = (ImageView) contentView.findViewById(R.id.image);
        if(profilePicture != null) {
            Picasso.with(getActivity())
                    .load(PicassoImageUtils.getSizedUrl(user.getProfileImageUrlForDatabase(), PicassoImageUtils.ImageSize.LARGE))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .placeholder(PicassoImageUtils.getRandomPlaceholderId(user.getUsersName()))
                    .error(PicassoImageUtils.getRandomPlaceholderId(user.getUsersName()))
                    .into(profilePicture);
        }

        ((TextView) contentView.findViewById(R.id.name_textview)).
                setText(user.getUsersName() == null ? "" : user.getUsersName());

        ((TextView) contentView.findViewById(R.id.location_textview)).
                setText(user.getBaseCity() == null ? null : user.getBaseCity().getName());
    }

    /**
     * Builds a Static Maps URL centred on latLng, with a blue marker labelled S at the same point.
     * It uses zoom 12 and a 306x235 size at scale 2, and the image is drawn through the profile
     * map circle transform with a grey placeholder.
     */
    private void downloadMapPreview(LatLng latLng, ImageView imageView) {
        String url = "https://maps.googleapis.com/maps/api/staticmap?center="
                + latLng.latitude + "," + latLng.longitude +
                "&zoom=12&size=306x235&maptype=roadmap&scale=2" +
                "&markers=color:blue%7Clabel:S%7C" + latLng.latitude + "," + latLng.longitude;

        Picasso.with(getActivity().getBaseContext()).load(url)
                .transform(PicassoImageUtils.PROFILE_MAP_CIRCLE_TRANSFORMATION)
                .placeholder(R.drawable.map_infowindow_background_gray)
                .error(R.drawable.map_infowindow_background_gray)
                .into(imageView);
    }

    /**
     * Matches the auth_source_name extra against each source's toString(), records a SourceSynced
     * analytics event carrying that network's label, then marks the source ACTIVE locally and on
     * the server. An unmatched name leaves authSource null and sends the event with no parameters.
     */
    private class SourceSyncedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.alvalix.SOURCE_SYNC_FINISHED_BROADCAST".equals(intent.getAction())) {
                Map<String, String> mapParams = new HashMap<String, String>();
                AuthSource authSource = null;
                String sAuthSource = intent.getStringExtra("auth_source_name");

                if (sAuthSource.equals(AuthSource.FACEBOOK.toString())) {
                    authSource = AuthSource.FACEBOOK;
                    mapParams.put("networkName", "facebook");
                } else if (sAuthSource.equals(AuthSource.INSTAGRAM.toString())) {
                    authSource = AuthSource.INSTAGRAM;
                    mapParams.put("networkName", "instagram");
                } else if (sAuthSource.equals(AuthSource.GOOGLE_CONTACTS.toString())) {
                    authSource = AuthSource.GOOGLE_CONTACTS;
                    mapParams.put("networkName", "gmail");
                } else if (sAuthSource.equals(AuthSource.FOURSQUARE.toString())) {
                    authSource = AuthSource.FOURSQUARE;
                    mapParams.put("networkName", "foursquare");
                } else if (sAuthSource.equals(AuthSource.TWITTER.toString())) {
                    authSource = AuthSource.TWITTER;
                    mapParams.put("networkName", "twitter");
                } else if (sAuthSource.equals(AuthSource.LINKED_IN.toString())) {
                    authSource = AuthSource.LINKED_IN;
                    mapParams.put("networkName", "linked_in");
                } else if (sAuthSource.equals(AuthSource.PHONE.toString())) {
                    authSource = AuthSource.PHONE;
                    mapParams.put("networkName", "phone_contacts");
                }

                Localytics.tagEvent("SourceSynced", mapParams);

                // A successful sync always makes the source ACTIVE, whatever state it had before.
                SourceState sourceState = SourceState.ACTIVE;
                updateButtonState(authSource, sourceState,
                        sourceFilterSettingsManager.syncSourceStateWithServer(authSource, sourceState));
            }
        }
    }

    /**
     * Logs a link_networks_error screen view to analytics and shows a short toast with the raw
     * source name inserted into the error_add_source string.
     */
    private class SourceSyncErrorBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.alvalix.SOURCE_SYNC_ERROR_BROADCAST".equals(intent.getAction())) {
                String sAuthSource = intent.getStringExtra("auth_source_name");

                Map<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("screenName", "link_networks_error");
                Localytics.tagEvent("ScreenViewed", mapParams);

                Toast.makeText(getActivity(), getString(R.string.error_add_source, sAuthSource), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A single-method callback contract; nothing in this class calls it.
     */
    public interface onUserToggleDrawerListener {
        void onLoggedUserFound();
    }

    /**
     * Contract the host activity must fulfil. assignButtons wires each of the four navigation
     * buttons to one of these methods.
     */
    public interface OnUserProfileFragmentInteractionListener {
        void onJourneyButtonClicked();
        void onNotificationSettingsButtonClicked();
        void onAccountSettingsButtonClicked();
        void onInviteButtonClicked();
    }
}
