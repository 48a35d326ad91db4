/*
 * Shows a settings list with one row per SourceViewInfo constant and lets the user link a contact
 * source or switch a linked one between active and linked, keeping the rows in step with
 * SourceFilterSettingsManager. onCreate installs an adapter whose rows are PeopleSourcesRow views
 * configured from the manager's local state. onResume registers this fragment as the manager's
 * listener and registers two local broadcast receivers; onPause removes them, so callbacks only
 * reach this fragment while it is resumed. Row taps come back through onAddSource and
 * onToggleActive. Paid sources go through a billing purchase first, and state changes are sent to
 * the server through updateButtonState, whose completion refreshes the list and sets
 * MainActivity.peopleSourceUpdated.
 */
package com.alvalix.connectcom.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.inappbilling.BillingItemTransactionManager;
import com.alvalix.connectcom.inappbilling.BillingTransactionListener;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.OnSourceAuthorizedListener;
import com.alvalix.connectcom.sources.SourceDialogs;
import com.alvalix.connectcom.sources.SourceFilterSettingsManager;
import com.alvalix.connectcom.sources.SourceState;
import com.alvalix.connectcom.sources.SourceView;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboListFragment;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class PeopleSourcesFragment
        extends RoboListFragment
        implements OnSourceAuthorizedListener, SourceFilterSettingsManager.SourceFilterSettingListener, SourceView.InteractionListener {

    /**
     * Plain factory that sets no arguments bundle, so the fragment keeps no state beyond its
     * injected fields.
     */
    public static PeopleSourcesFragment create() {
        return new PeopleSourcesFragment();
    }

    @Inject private ConnectAPI connectApi;
    @Inject private SourceFilterSettingsManager sourceFilterSettingsManager;
    @Inject private BillingItemTransactionManager.Factory billingItemTransactionManagerFactory;
    @Inject private UserRepository userRepository;
    private Subscription userSourceDataAvailableSubscription;
    /**
     * Read by getBillingItemTransactionManagerObservable: when non-null it is reused, otherwise a
     * manager is requested from the injected factory.
     */
    private BillingItemTransactionManager billingItemTransactionManager;

    /**
     * Both receivers are created in onResume; the null checks in onPause cover a pause that has no
     * resume before it.
     */
    private SourceSyncedBroadcastReceiver receiverSourceSynced;
    private SourceSyncErrorBroadcastReceiver receiverSourceSyncError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the fragment take part in the options menu; the menu callbacks below only delegate
        // to the superclass.
        setHasOptionsMenu(true);

        // The items are every SourceViewInfo constant in declaration order, seven rows in all. The
        // layout id passed here is never inflated, because getView is overridden and builds
        // PeopleSourcesRow itself.
        setListAdapter(new ArrayAdapter<SourceView.Info>(getActivity(), R.layout.settings_people_source_row, Arrays.asList((SourceView.Info[]) SourceViewInfo.values())) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled convertView is cast to SourceView; this holds because each view this
                // adapter returns is a PeopleSourcesRow built here.
                return configureSourceView(
                        convertView == null
                                ? new PeopleSourcesRow(getContext())
                                : ((SourceView) convertView),
                        getItem(position),
                        PeopleSourcesFragment.this
                );
            }
        });

        ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on every resume, so it is restored when the user returns from another
        // screen that changed it.
        getActivity().getActionBar().setTitle(getResources().getString(R.string.account_settings_people_sources));

        // The listener is added before syncWithDisk, so any setting change the manager reports
        // while syncing from disk reaches onSourceFilterSettingChanged.
        sourceFilterSettingsManager.addListener(this);
        sourceFilterSettingsManager.syncWithDisk();

        // The receivers use LocalBroadcastManager, so only broadcasts sent inside this app through
        // the same manager reach them.
        IntentFilter intentSourceSynced = new IntentFilter(SourceSyncedBroadcastReceiver.INTENT);
        receiverSourceSynced = new SourceSyncedBroadcastReceiver();
        LocalBroadcastManager.getInstance(PeopleSourcesFragment.this.getActivity())
                .registerReceiver(receiverSourceSynced, intentSourceSynced);

        IntentFilter intentSourceSyncError = new IntentFilter(SourceSyncErrorBroadcastReceiver.INTENT);
        receiverSourceSyncError = new SourceSyncErrorBroadcastReceiver();
        LocalBroadcastManager.getInstance(PeopleSourcesFragment.this.getActivity())
                .registerReceiver(receiverSourceSyncError, intentSourceSyncError);

        notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: the listener and both receivers are removed here, so a paused fragment
        // neither refreshes nor shows toasts.
        sourceFilterSettingsManager.removeListener(this);

        if(receiverSourceSynced != null) {
            LocalBroadcastManager.getInstance(PeopleSourcesFragment.this.getActivity())
                    .unregisterReceiver(receiverSourceSynced);
        }

        if(receiverSourceSyncError != null) {
            LocalBroadcastManager.getInstance(PeopleSourcesFragment.this.getActivity())
                    .unregisterReceiver(receiverSourceSyncError);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the source's local state from the manager and binds the row. For a source with a
     * billing item it then fills the add button text asynchronously: the SKU price when there is
     * no payment, no purchase and SKU details are present, otherwise the add label. When the
     * manager cannot be obtained it shows the buy label. The same row object is returned for the
     * adapter.
     */
    View configureSourceView(final SourceView sourceView, final SourceView.Info source, final SourceView.InteractionListener listener) {
        SourceState status = sourceFilterSettingsManager.getLocalSourceState(source.getAuthSource());
        Ln.d("configureSourceView %s -> %s", source.getAuthSource(), status);
        sourceView.configure(source, status, listener);

        if(source.getAuthSource().getBillingItem(getActivity()) != null) {
            getBillingItemTransactionManagerObservable()
                    .subscribe(new Subscriber<BillingItemTransactionManager>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Ln.e(e);
                            // The error can arrive after the fragment has detached; getString
                            // throws without an attached activity, so the label is only set while
                            // one exists.
                            if(PeopleSourcesFragment.this.getActivity() != null) {
                                String buy = PeopleSourcesFragment.this.getString(R.string.buy);
                                ((PeopleSourcesRow) sourceView).setDynamicText(buy);
                            }
                        }

                        @Override
                        public void onNext(BillingItemTransactionManager billingItemTransactionManager) {
                            String dynamicText;

                            // For example, an unpaid item with loaded SKU details shows its price
                            // string, while one with hasPurchase true shows the add label.
                            if(!billingItemTransactionManager.hasPayment() &&
                                    !billingItemTransactionManager.hasPurchase() &&
                                    billingItemTransactionManager.hasSkuDetails())
                                dynamicText = billingItemTransactionManager.getSkuDetails().getPrice();
                            else
                                dynamicText = PeopleSourcesFragment.this.getString(R.string.add);

                            ((PeopleSourcesRow) sourceView).setDynamicText(dynamicText);
                        }
                    });
        }

        return (View) sourceView;
    }

    @Override
    public void onSourceAuthorized(AuthSource authSource, String token) {
        // Once the user has authorized a source, the manager syncs it. The token is not used here.
        sourceFilterSettingsManager.syncSource(authSource);
    }

    @Override
    public void onSourceFilterSettingChanged(AuthSource authSource, SourceState sourceState) {
        notifyDataSetChanged();
    }

    @Override
    public void onSyncComplete() {
        notifyDataSetChanged();
    }

    /**
     * Wraps the cached manager in a one-item observable, or else asks the factory for one created
     * with the LINKED_IN billing item.
     */
    private Observable<BillingItemTransactionManager> getBillingItemTransactionManagerObservable() {
        return billingItemTransactionManager != null
                ? Observable.just(billingItemTransactionManager)                                            // able to reuse transaction manager
                : billingItemTransactionManagerFactory.createObservable(AuthSource.LINKED_IN.getBillingItem(getActivity()));
    }

    /**
     * For a source with a billing item, the chain gets a manager, hands it to the host activity,
     * sets this source's billing item and then buys. Only a true purchase result refreshes the
     * list and opens the source's link dialog. Sources without a billing item open the dialog
     * right away. The fragment manager, tag and fragment are captured before the chain starts, so
     * the callback uses values taken at tap time.
     */
    @Override
    public void onAddSource(final SourceView.Info source) {
        Ln.d("onAddSource(%s)", source);
        final AuthSource authSource = source.getAuthSource();
        final FragmentManager fragmentManager = getFragmentManager();
        final String tag = source.getTag();
        if(authSource.hasBillingItem()) {
            final PeopleSourcesFragment fragment = this;

            getBillingItemTransactionManagerObservable()
                    .flatMap(new Func1<BillingItemTransactionManager, Observable<BillingItemTransactionManager>>() {
                        @Override
                        public Observable<BillingItemTransactionManager> call(BillingItemTransactionManager billingItemTransactionManager) {
                            ((BillingTransactionListener) PeopleSourcesFragment.this.getActivity()).setBillingItemTransactionManager(billingItemTransactionManager);
                            // setBillingItem emits the manager that the next flatMap calls buy on.
                            return billingItemTransactionManager.setBillingItem(authSource.getBillingItem(PeopleSourcesFragment.this.getActivity()));
                        }
                    })
                    .flatMap(new Func1<BillingItemTransactionManager, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(BillingItemTransactionManager billingItemTransactionManager) {
                            return billingItemTransactionManager.buy(PeopleSourcesFragment.this.getActivity());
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
                            // A false result does nothing, and errors are only logged, so a
                            // cancelled or failed purchase leaves the row unchanged.
                            if(isSuccess) {
                                PeopleSourcesFragment.this.notifyDataSetChanged();
                                SourceDialogs.show(fragmentManager, authSource, tag, fragment);
                            }
                        }
                    });
        } else {
            SourceDialogs.show(fragmentManager, authSource, tag, this);
        }
    }

    @Override
    public void onToggleActive(final SourceView.Info source, final boolean active) {
        final AuthSource authSource = source.getAuthSource();
        // Checked maps to ACTIVE and unchecked to LINKED.
        final SourceState sourceState = active ? SourceState.ACTIVE : SourceState.LINKED;
        Ln.d("onToggleActive(%s, %s)", source, active);
        // The server request is subscribed through updateButtonState. The notify below redraws the
        // rows from the manager's local state right away, before the server replies.
        updateButtonState(authSource,
                sourceState,
                sourceFilterSettingsManager.syncSourceStateWithServer(authSource, sourceState));

        ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
    }
    /**
     * Runs the server request on the io scheduler and delivers results on the main thread. On
     * completion the list refreshes only while the fragment still has an activity, because
     * notifyDataSetChanged calls getActivity(). The static MainActivity flag is set either way.
     * Errors are only logged, with the shorter message when the source or state is null.
     */
    private void updateButtonState(final AuthSource authSource, final SourceState sourceState, Observable<RegistrationResponse> responseObservable) {
        responseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegistrationResponse>() {
                    @Override
                    public void onCompleted() {
                        Ln.d("setButtonState() state : %s -> %s", authSource.toString(), sourceState.toString());
                        if(PeopleSourcesFragment.this.getActivity() != null)
                            notifyDataSetChanged();

                        // Flip flag so main activity knows the people sources changed
                        MainActivity.peopleSourceUpdated = true;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(authSource != null && sourceState != null)
                            Ln.e(throwable, "setButtonState() error : %s -> %s", authSource.toString(), sourceState.toString());
                        else
                            Ln.e(throwable, "setButtonState() error ");
                    }

                    @Override
                    public void onNext(RegistrationResponse response) {
                        Ln.d("setButtonState() response : %s", response.getMessage());
                    }
                });
    }

    /**
     * Posts the adapter refresh to the UI thread, so callers on any thread can use it. It calls
     * getActivity() directly, so it must only run while the fragment is attached.
     */
    private void notifyDataSetChanged() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            }
        });
    }


    /**
     * Maps the auth_source_name extra to an AuthSource by comparing it with each constant's
     * toString, tags an analytics event with a network name, and then marks that source ACTIVE on
     * the server. A name that matches none of the seven checks leaves authSource null and attr
     * empty; the event is still tagged and the null source is still passed to updateButtonState.
     */
    private class SourceSyncedBroadcastReceiver extends BroadcastReceiver {
        public static final String BROADCAST_INTENT_KEY = "auth_source_name";
        public static final String INTENT = "com.alvalix.SOURCE_SYNC_FINISHED_BROADCAST";

        @Override
        public void onReceive(Context context, Intent intent) {
            if(INTENT.equals(intent.getAction())) {
                Map<String, String> attr = new HashMap<String, String>();
                String authSourceName = intent.getStringExtra(BROADCAST_INTENT_KEY);
                AuthSource authSource = null;

                if (authSourceName.equals(AuthSource.FACEBOOK.toString())) {
                    authSource = AuthSource.FACEBOOK;
                    attr.put("networkName", "facebook");
                } else if (authSourceName.equals(AuthSource.INSTAGRAM.toString())) {
                    authSource = AuthSource.INSTAGRAM;
                    attr.put("networkName", "instagram");
                } else if (authSourceName.equals(AuthSource.GOOGLE_CONTACTS.toString())) {
                    authSource = AuthSource.GOOGLE_CONTACTS;
                    attr.put("networkName", "gmail");
                } else if (authSourceName.equals(AuthSource.FOURSQUARE.toString())) {
                    authSource = AuthSource.FOURSQUARE;
                    attr.put("networkName", "foursquare");
                } else if (authSourceName.equals(AuthSource.TWITTER.toString())) {
                    authSource = AuthSource.TWITTER;
                    attr.put("networkName", "twitter");
                } else if (authSourceName.equals(AuthSource.LINKED_IN.toString())) {
                    authSource = AuthSource.LINKED_IN;
                    attr.put("networkName", "linked_in");
                } else if (authSourceName.equals(AuthSource.PHONE.toString())) {
                    authSource = AuthSource.PHONE;
                    attr.put("networkName", "phone_contacts");
                }
                Localytics.tagEvent("SourceSynced", attr);

                // A finished sync always sets the source to ACTIVE, whatever the switch showed
                // before.
                SourceState sourceState = SourceState.ACTIVE;
                updateButtonState(authSource,
                        sourceState,
                        sourceFilterSettingsManager.syncSourceStateWithServer(authSource, sourceState));
            }
        }
    }

    /**
     * Logs a screen-view event and shows a short toast naming the source from the extra. No source
     * state changes here.
     */
    private class SourceSyncErrorBroadcastReceiver extends BroadcastReceiver {
        public static final String BROADCAST_INTENT_KEY = "auth_source_name";
        public static final String INTENT = "com.alvalix.SOURCE_SYNC_ERROR_BROADCAST";

        @Override
        public void onReceive(Context context, Intent intent) {
            if(INTENT.equals(intent.getAction())) {
                String authSourceName = intent.getStringExtra(BROADCAST_INTENT_KEY);

                Map<String, String> attr = new HashMap<String, String>();
                attr.put("screenName", "link_networks_error");
                Localytics.tagEvent("ScreenViewed", attr);

                // getActivity() is non-null here because the receiver is only registered between
                // onResume and onPause.
                Toast.makeText(getActivity(), getString(R.string.error_add_source, authSourceName), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
