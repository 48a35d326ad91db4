/*
 * Drives the registration step where the user links contact sources such as phone, social networks
 * and contacts, and then continues or skips. onCreateView builds maps from each source to its add
 * button and spinner; onViewCreated wires skip and continue and opens the phone dialog; onResume
 * registers this fragment with the source filter settings manager and two local broadcast
 * receivers, and onPause removes them again. Each change reported by the manager or by a broadcast
 * leads back to syncButtonStates, which reads per-source state from the manager and updates the
 * views. Sources that carry a billing item go through a purchase chain before their authorization
 * dialog opens. The host activity must implement OnSourcesAddedListener, and it must also
 * implement BillingTransactionListener for purchases.
 */
package com.alvalix.connectcom.login;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.inappbilling.BillingItem;
import com.alvalix.connectcom.inappbilling.BillingItemTransactionManager;
import com.alvalix.connectcom.inappbilling.BillingTransactionListener;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OnSourceAuthorizedListener;
import com.alvalix.connectcom.sources.SourceDialogs;
import com.alvalix.connectcom.sources.SourceFilterSettingsManager;
import com.alvalix.connectcom.sources.SourceState;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class AddSourcesFragment extends RoboFragment implements OnSourceAuthorizedListener,
    SourceFilterSettingsManager.SourceFilterSettingListener {

    /**
     * Callbacks to the host activity for leaving this step; onAttach casts the activity to this
     * type, so a host that does not implement it fails there with a ClassCastException.
     */
    public interface OnSourcesAddedListener {
        void onSourcesAdded();
        void onSourcesSkipped();
    }

    public static AddSourcesFragment create() {
        return new AddSourcesFragment();
    }

    @Inject private ConnectAPI connectApi;
    @Inject private UserRepository userRepository;
    @Inject private BillingItemTransactionManager.Factory billingItemTransactionManagerFactory;
    /**
     * Holds the local state of each source that syncButtonStates reads, and receives the sync and
     * server-update requests; unlike the other injected fields it is package-private.
     */
    @Inject SourceFilterSettingsManager sourceFilterSettingsManager;

    /**
     * Set in onAttach and used by syncButtonStates for runOnUiThread and by the purchase chain for
     * the BillingTransactionListener cast.
     */
    private Activity activity;
    private OnSourcesAddedListener sourcesAddedListener;
    private Subscription userSourceDataAvailableSubscription;
    /**
     * Both maps are rebuilt in assignSourceButtons for every new view and use the same seven
     * source keys, so a lookup of a key in one map can also be made in the other.
     */
    private ImmutableMap<AuthSource, View> sourceButtons;
    private ImmutableMap<AuthSource, ProgressBar> sourceSpinners;

    /**
     * New instances are created in each onResume and unregistered in onPause; they stay null until
     * the first resume.
     */
    private SourceSyncedBroadcastReceiver receiverSourceSynced;
    private SourceSyncErrorBroadcastReceiver receiverSourceSyncError;

    /**
     * getBillingItemTransactionManagerObservable returns this manager directly when it is
     * non-null, and otherwise asks the factory for a new one.
     */
    private BillingItemTransactionManager billingItemTransactionManager;

    @InjectView(R.id.skip_button)
    private View skipButton;
    @InjectView(R.id.continue_button)
    private View continueButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        // Throws a ClassCastException here if the host activity does not implement
        // OnSourcesAddedListener.
        sourcesAddedListener = (OnSourcesAddedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.login_add_sources_fragment, container, false);
        // Called before the buttons are wired and before onResume reads local source states in
        // syncButtonStates.
        sourceFilterSettingsManager.syncWithDisk();
        assignSourceButtons(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each of the two buttons logs its own analytics event and then hands control to the host;
        // syncButtonStates decides which of them is visible.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //localytics analytics
                Map<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("buttonName", "link_networks_skip");
                Localytics.tagEvent("ButtonTapped", mapParams);

                sourcesAddedListener.onSourcesSkipped();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //localytics analytics
                Map<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("buttonName", "link_networks_continue");
                Localytics.tagEvent("ButtonTapped", mapParams);

                sourcesAddedListener.onSourcesAdded();
            }
        });

        //display phone source dialog whenever view is created
        SourceDialogs.show(getFragmentManager(), AuthSource.PHONE, String.format("%s_FRAGMENT_TAG",
            AuthSource.PHONE.toString()), this);
    }

    /**
     * Registrations made here are undone in onPause, so updates from the manager and the
     * broadcasts reach this fragment only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        //localytics analytics
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("screenName", "link_networks");
        Localytics.tagEvent("ScreenViewed", mapParams);

        //register as listener to source filter setting changes
        sourceFilterSettingsManager.addListener(this);

        //register broadcast receivers
        IntentFilter intentSourceSynced = new IntentFilter("com.alvalix.SOURCE_SYNC_FINISHED_BROADCAST");
        // A new receiver is created on every resume; onPause unregisters the current instance, so
        // no receiver stays registered after a pause.
        receiverSourceSynced = new SourceSyncedBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSourceSynced,
            intentSourceSynced);

        IntentFilter intentSourceSyncError = new IntentFilter("com.alvalix.SOURCE_SYNC_ERROR_BROADCAST");
        receiverSourceSyncError = new SourceSyncErrorBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSourceSyncError,
            intentSourceSyncError);

        //sync all button states
        syncButtonStates();
    }

    @Override
    public void onPause() {
        // The null checks cover a pause that comes before any resume, when no receiver has been
        // created yet.
        super.onPause();

        //unregister as listener to source filter setting changes
        sourceFilterSettingsManager.removeListener(this);

        //unregister broadcast receivers
        if (receiverSourceSynced != null) {
            LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(receiverSourceSynced);
        }
        if (receiverSourceSyncError != null) {
            LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(receiverSourceSyncError);
        }
    }

    /**
     * Maps each source to its button view; ImmutableMap keeps insertion order, so syncButtonStates
     * later walks the sources from PHONE through LINKED_IN in this order.
     */
    private void assignSourceButtons(View v) {
        ImmutableMap<AuthSource, Integer> resourceIds = new ImmutableMap.Builder<AuthSource, Integer>()
            .put(AuthSource.PHONE, R.id.add_phone_button)
            .put(AuthSource.FACEBOOK, R.id.add_facebook_button)
            .put(AuthSource.INSTAGRAM, R.id.add_instagram_button)
            .put(AuthSource.GOOGLE_CONTACTS, R.id.add_google_button)
            .put(AuthSource.FOURSQUARE, R.id.add_foursquare_button)
            .put(AuthSource.TWITTER, R.id.add_twitter_button)
            .put(AuthSource.LINKED_IN, R.id.add_linkedin_button).build();

        ImmutableMap.Builder<AuthSource, View> sourceButtonBuilder = new ImmutableMap.Builder<>();
        for (Map.Entry<AuthSource, Integer> entry : resourceIds.entrySet()) {
            AuthSource authSource = entry.getKey();
            Integer resourceId = entry.getValue();

            // Every id must exist in the inflated layout and name a TextView: a missing view would
            // put null into the ImmutableMap builder, and a view of another type would fail this
            // cast.
            TextView button = (TextView) v.findViewById(resourceId);
            sourceButtonBuilder.put(authSource, button);
            setSourceOnClickListener(authSource, button);
            setButtonText(authSource, button);
        }
        sourceButtons = sourceButtonBuilder.build();

        // syncButtonStates looks up a spinner for each key of sourceButtons, so every source
        // listed above needs a matching ProgressBar entry here.
        sourceSpinners = new ImmutableMap.Builder<AuthSource, ProgressBar>()
            .put(AuthSource.PHONE, (ProgressBar) v.findViewById(R.id.add_progress_phone))
            .put(AuthSource.FACEBOOK, (ProgressBar) v.findViewById(R.id.add_progress_facebook))
            .put(AuthSource.INSTAGRAM, (ProgressBar) v.findViewById(R.id.add_progress_instagram))
            .put(AuthSource.GOOGLE_CONTACTS, (ProgressBar) v.findViewById(R.id.add_progress_google))
            .put(AuthSource.FOURSQUARE, (ProgressBar) v.findViewById(R.id.add_progress_foursquare))
            .put(AuthSource.TWITTER, (ProgressBar) v.findViewById(R.id.add_progress_twitter))
            .put(AuthSource.LINKED_IN, (ProgressBar) v.findViewById(R.id.add_progress_linkedin)).build();
    }

    /**
     * Falls back to a factory observable seeded with the LINKED_IN billing item; the click handler
     * then swaps in the clicked source's own item through setBillingItem, so the seed item is not
     * the one bought.
     */
    private Observable<BillingItemTransactionManager> getBillingItemTransactionManagerObservable() {
        if (billingItemTransactionManager != null) {
            return Observable.just(billingItemTransactionManager);
        }

        return billingItemTransactionManagerFactory.createObservable(
            AuthSource.LINKED_IN.getBillingItem(getActivity()));
    }

    private void setSourceOnClickListener(final AuthSource authSource, final View button) {
        // Builds a fragment tag of the form "<source>_FRAGMENT_TAG" from the source's toString,
        // which is the same pattern onViewCreated uses for the phone dialog.
        final String tag = String.format("%s_FRAGMENT_TAG", authSource.toString());
        // A source that has a dialog opens that dialog when clicked; a source without one is
        // switched straight to its done view by markAsComplete.
        View.OnClickListener authButtonClickListener = SourceDialogs.hasDialog(authSource)
            ? new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Paid sources run a chain: get a manager, set this source's billing item,
                    // hand the manager to the host activity, then buy. The dialog opens only when
                    // buy emits true; false does nothing, and errors are only logged.
                    if (authSource.hasBillingItem()) {
                        getBillingItemTransactionManagerObservable()
                            .flatMap(new Func1<BillingItemTransactionManager,
                                Observable<BillingItemTransactionManager>>() {
                                @Override
                                public Observable<BillingItemTransactionManager> call
                                    (BillingItemTransactionManager billingItemTransactionManager) {
                                    return billingItemTransactionManager.setBillingItem(
                                        authSource.getBillingItem(getActivity()));
                                }
                            })
                            .flatMap(new Func1<BillingItemTransactionManager,
                                Observable<Boolean>>() {
                                // The host activity must also implement
                                // BillingTransactionListener; it receives the manager before the
                                // purchase starts.
                                @Override
                                public Observable<Boolean> call(BillingItemTransactionManager
                                                                    billingItemTransactionManager) {
                                    ((BillingTransactionListener) activity).
                                        setBillingItemTransactionManager(billingItemTransactionManager);
                                    return billingItemTransactionManager.buy(getActivity());
                                }
                            })
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Ln.e(e);
                                }

                                @Override
                                public void onNext(Boolean isSuccess) {
                                    // Refreshes the button label so it no longer shows a price,
                                    // then opens the authorization dialog with the same tag as an
                                    // unpaid source would use.
                                    if (isSuccess) {
                                        setButtonText(authSource,
                                            (TextView) sourceButtons.get(authSource));
                                        SourceDialogs.show(getFragmentManager(), authSource, tag,
                                            AddSourcesFragment.this);
                                    }
                                }
                            });
                    } else {
                        SourceDialogs.show(getFragmentManager(), authSource, tag,
                            AddSourcesFragment.this);
                    }
                }
            }
            : new View.OnClickListener() {
                // Used when SourceDialogs has no dialog for the source; nothing is authorized or
                // synced on this path, the view is only switched to done.
                @Override
                public void onClick(View view) {
                    markAsComplete(view);
                }
            };
        button.setOnClickListener(authButtonClickListener);
    }

    /**
     * Posts to the UI thread and first sets "add"; for a paid source it then resolves a manager
     * and replaces the text with the SKU price or "add", or with "buy" if resolving the manager
     * fails.
     */
    private void setButtonText(final AuthSource authSource, final TextView button) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingItem billingItem = authSource.getBillingItem(getActivity());
                if (billingItem != null) {
                    button.setText(R.string.add);

                    getBillingItemTransactionManagerObservable().subscribe(
                        new Subscriber<BillingItemTransactionManager>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Ln.e(e);
                                if (button != null) {
                                    button.setText(R.string.buy);
                                }
                            }

                            @Override
                            public void onNext(BillingItemTransactionManager
                                                   billingItemTransactionManager) {
                                String buttonText;
                                // The price is shown only when there is no payment, no purchase
                                // and SKU details are loaded; any existing payment or purchase, or
                                // missing SKU details, leaves the label as "add".
                                if (!billingItemTransactionManager.hasPayment() &&
                                    !billingItemTransactionManager.hasPurchase() &&
                                    billingItemTransactionManager.hasSkuDetails()) {
                                    buttonText = billingItemTransactionManager.getSkuDetails().
                                        getPrice();
                                } else {
                                    buttonText = getString(R.string.add);
                                }
                                button.setText(buttonText);
                            }
                        });
                } else {
                    button.setText(R.string.add);
                }
            }
        });
    }

    private void updateButtonState(final AuthSource authSource, final SourceState sourceState,
                                                  Observable<RegistrationResponse> registrationResponseObservable) {
        registrationResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegistrationResponse>() {
                    @Override
                    public void onCompleted() {
                        Ln.d("setButtonState() state : %s -> %s", authSource.toString(),
                                sourceState.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // authSource is null when the finished-sync broadcast named a source not
                        // matched by the receiver's checks, so the log line avoids calling
                        // toString on it.
                        if (authSource != null && sourceState != null) {
                            Ln.e(e, "setButtonState() error : %s -> %s", authSource.toString(),
                                    sourceState.toString());
                        } else {
                            Ln.e(e, "setButtonState() error ");
                        }
                    }

                    @Override
                    public void onNext(RegistrationResponse response) {
                        Ln.d("setButtonState() response : %s", response.getMessage());
                    }
                });
    }

    /**
     * For each source, a loading state shows the spinner and hides the add button, and a linked
     * state hides the spinner and swaps in the done view. Any other state changes nothing, so a
     * view already switched to done stays that way. For example, if only FACEBOOK is linked,
     * continue is shown and skip is gone.
     */
    private void syncButtonStates() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isAnySourceLinked = false;
                for (Map.Entry<AuthSource, View> entry : sourceButtons.entrySet()) {
                    AuthSource authSource = entry.getKey();
                    View addButton = sourceButtons.get(authSource);
                    // The manager must return a non-null state for every source in the map,
                    // because isLoading is called on it without a check.
                    SourceState sourceState = sourceFilterSettingsManager.
                        getLocalSourceState(authSource);

                    boolean hasAddButton = (addButton != null);
                    if (hasAddButton) {
                        if (sourceState.isLoading()) {
                            sourceSpinners.get(authSource).setVisibility(View.VISIBLE);
                            addButton.setVisibility(View.INVISIBLE);
                        } else {
                            if (sourceState.isLinked()) {
                                sourceSpinners.get(authSource).setVisibility(View.INVISIBLE);

                                markAsComplete(addButton);
                                isAnySourceLinked = true;
                            }
                        }
                    }
                }

                if (isAnySourceLinked) {
                    skipButton.setVisibility(View.GONE);
                    continueButton.setVisibility(View.VISIBLE);
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                    continueButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Relies on layout order: the done view must be the next sibling of the add button in the same
     * parent. For an add button at child index 2, index 3 is shown; if the add button were the
     * last child, getChildAt would return null and the call on it would throw.
     */
    private void markAsComplete(View addButton) {
        ViewGroup parent = (ViewGroup) addButton.getParent();
        View doneButton = parent.getChildAt(parent.indexOfChild(addButton) + 1);
        addButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSourceAuthorized(final AuthSource authSource, String accessToken) {
        // The access token is not used here; the manager is asked to sync the source, and the
        // views are updated later through the manager callbacks and the broadcasts.
        sourceFilterSettingsManager.syncSource(authSource);
    }

    @Override
    public void onSourceFilterSettingChanged(AuthSource authSource, SourceState sourceState) {
        // Posts to the UI thread, and syncButtonStates posts its own work through the activity
        // again, so the refresh runs one step later in the queue.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncButtonStates();
            }
        });
    }

    @Override
    public void onSyncComplete() {
        // Same path as a settings change: a completed sync refreshes every source's view from the
        // manager's local state.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncButtonStates();
            }
        });
    }

    /**
     * Receives broadcasts when a source sync is finished.
     */
    private class SourceSyncedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive (Context context, Intent intent) {
            // The action check matches the filter set up in onResume; other actions are ignored.
            if ("com.alvalix.SOURCE_SYNC_FINISHED_BROADCAST".equals(intent.getAction())) {
                AuthSource authSource = null;

                Map<String, String> mapParams = new HashMap<String, String>();

                // The extra must be present, because equals is called on it directly; a missing
                // extra would throw a NullPointerException.
                String sAuthSource = intent.getStringExtra("auth_source_name");

                //localytics analytics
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

                //localytics analytics
                Localytics.tagEvent("SourceSynced", mapParams);

                // A finished sync always reports ACTIVE to the server for that source, whatever
                // the source's local state is.
                SourceState sourceState = SourceState.ACTIVE;

                //Update button state
                Observable<RegistrationResponse> registrationResponseObservable =
                        sourceFilterSettingsManager.syncSourceStateWithServer(authSource,
                                sourceState);
                updateButtonState(authSource, sourceState, registrationResponseObservable);
            }
        }
    }

    /**
     * Receives broadcasts when a source sync encounters an error.
     */
    private class SourceSyncErrorBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive (Context context, Intent intent) {
            // Logs an error screen view and shows a short toast that includes the raw source name
            // from the broadcast; button states are not changed here.
            if ("com.alvalix.SOURCE_SYNC_ERROR_BROADCAST".equals(intent.getAction())) {
                String sAuthSource = intent.getStringExtra("auth_source_name");

                //localytics analytics
                Map<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("screenName", "link_networks_error");
                Localytics.tagEvent("ScreenViewed", mapParams);

                //show toast alerting user to error
                Toast.makeText(getActivity(), getString(R.string.error_add_source,
                    sAuthSource), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
