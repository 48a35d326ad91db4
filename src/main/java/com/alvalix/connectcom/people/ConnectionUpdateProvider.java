/*
 * Polls the backend import status on a timer, or when a value is pushed into the returned subject.
 * When the server reports a last import newer than the static lastImport, it downloads connections
 * page by page of the "minimal" type and stores each page through ConnectionsDao.
 * updateConnections shares one running download among callers through a cached observable guarded
 * by isRequestPending. Local broadcasts announce when the first full page and when the whole
 * import are done.
 */
package com.alvalix.connectcom.people;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.login.RequestStatus;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class ConnectionUpdateProvider {

    /**
     * Page size sent with every paginated request. A page yielding fewer values than this ends the
     * import, and an offset equal to it marks the end of the first page.
     */
    public static final int UPDATE_PAGE_COUNT = 2500;
    private static final String UPDATE_LITE = "lite";
    private static final String UPDATE_MINIMAL = "minimal";

    private final ConnectAPI connectAPI;
    private final UserRepository userRepository;
    private final ConnectionsDao connectionsDao;
    /**
     * The shared observable of the running download; meant to be returned only while
     * isRequestPending is true.
     */
    private Observable<Boolean> cachedUpdateConnectionsObservable;
    private final Scheduler scheduler;
    /**
     * volatile because subscriber callbacks on other threads clear it and updateConnections reads
     * it.
     */
    private volatile boolean isRequestPending;

    /**
     * Static, so every instance compares against the same date. updateConnectionsIfStale reads and
     * writes it under the ConnectionUpdateProvider class lock.
     */
    private static Date lastImport;

    /**
     * In milliseconds: the first check runs 100 ms after subscription, then one every 120 seconds.
     */
    private static final long DEFAULT_AUTO_UPDATE_PERIOD = 120000L;
    private static final long DEFAULT_AUTO_UPDATE_DELAY = 100L;

    /**
     * Set only by autoUpdateConnections(Context). Both broadcasts use it, so that method must run
     * before a download finishes.
     */
    private Context context;

    @Inject
    public ConnectionUpdateProvider(@Named("import_connections_scheduler") Scheduler importConnectionsScheduler,
                                    ConnectAPI connectAPI, UserRepository userRepository, ConnectionsDao connectionsDao) {
        this.scheduler = importConnectionsScheduler;
        this.connectAPI = connectAPI;
        this.userRepository = userRepository;
        this.connectionsDao = connectionsDao;
    }

    /**
     * Writes the shared date without the class lock. Setting null makes the next status check
     * download no matter what date the server reports.
     */
    public static void setLastImport(Date lastImport){
        ConnectionUpdateProvider.lastImport = lastImport;
    }

    public Pair<Observable<Boolean>, PublishSubject<Long>> autoUpdateConnections(Context context){
        this.context = context;
        Ln.d("PULL Starting connections observable. Is request pending: " + isRequestPending );
        return autoUpdateConnections(DEFAULT_AUTO_UPDATE_PERIOD);

    }

    /**
     * Nothing runs until the observable is subscribed. Each timer tick, and each Long pushed into
     * the subject, starts updateConnectionsIfStale through flatMap, so checks can overlap. Once
     * one check has recorded the new date, a later check for that date gets false, and
     * updateConnections hands an overlapping caller the running download.
     */
    Pair<Observable<Boolean>, PublishSubject<Long>> autoUpdateConnections(long period){

        Ln.d("PULL Creating new connections observable");
        final PublishSubject<Long> subject = PublishSubject.create();
        Observable<Boolean> observable = Observable
                .timer(DEFAULT_AUTO_UPDATE_DELAY, period, TimeUnit.MILLISECONDS)
                .mergeWith(subject)
                .flatMap(new Func1<Long, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Long tick) {
                        Ln.d("PULL Starting connections update call chain. Last import: "
                                + ConnectionUpdateProvider.lastImport
                                + ". isRequestPending: " + ConnectionUpdateProvider.this.isRequestPending);
                        return updateConnectionsIfStale();
                    }
                }).subscribeOn(scheduler);
        return Pair.create(observable, subject);
    }

    /**
     * Emits false when no user is logged in or the server's last import is not newer than the
     * recorded one; otherwise it emits what the download emits. Example: recorded T and server T
     * gives false; a server date after T is recorded and a download starts; a null recorded date
     * always downloads.
     */
    public Observable<Boolean> updateConnectionsIfStale(){

        Ln.d("PULL No request was pending. Starting possible connections update");
        LoggedInUser user = userRepository.getLoggedInUser();
        return user == null ? falseObservable() :
                connectAPI.getImportStatus(user.getId(), user.getSessionToken())
                        .flatMap(new Func1<RequestStatus, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(RequestStatus requestStatus) {
                                final Date newLastImport = requestStatus.getLastImport();
                                Observable<Boolean> response;
                                // The class lock makes the compare and the update of the static
                                // date one step across threads and instances, so two status
                                // replies cannot both start a download for the same date.
                                synchronized (ConnectionUpdateProvider.class) {
                                if (lastImport != null && !lastImport.before(newLastImport)) {
                                    Ln.d("PULL No new data to import");
                                   response = falseObservable();
                                } else {
                                    Ln.d("PULL Last import: " + lastImport + ", New last import: " + newLastImport);
                                    // Recorded before the download starts, so the next check
                                    // compares against this value; a failed download restores
                                    // the previous value so a later check fetches again.
                                    final Date previousImport = lastImport;
                                    lastImport = newLastImport;
                                    Ln.d("PULL Updating connections from API");
                                    response = updateConnections().doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable e) {
                                            synchronized (ConnectionUpdateProvider.class) {
                                                // Restores the old date only if no later check has
                                                // moved it on. The == test compares against the
                                                // exact Date object this call stored.
                                                if (lastImport == newLastImport) {
                                                    lastImport = previousImport;
                                                }
                                            }
                                        }
                                    });
                                }
                                }
                                return response;
                            }
                        }).subscribeOn(scheduler);
    }

    /**
     * synchronized, so the pending check and the creation of a new request happen as one step;
     * callers arriving during a download get the same shared observable.
     */
    public synchronized Observable<Boolean> updateConnections(){
        if (isRequestPending){
            Ln.d("PULL There was a request pending. Returning cached observable");
        } else {
            Ln.d("PULL Starting a new connection update");
        }

        return isRequestPending ? cachedUpdateConnectionsObservable : newUpdateConnectionsRequest();
    }

    private Observable<Boolean> newUpdateConnectionsRequest(){

        Ln.d("PULL Creating new cachedUpdateConnectionsObservable");
        // replay().refCount() lets several subscribers share one download and gives later
        // subscribers the values emitted since the first one subscribed. The first page is
        // subscribed inside connectApiGetConnections, so the download starts when this method
        // runs, not when a caller subscribes.
        cachedUpdateConnectionsObservable = connectApiGetConnections(UPDATE_MINIMAL)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Ln.d("PULL Proper a request is no longer pending");
                        isRequestPending = false;
                    }
                }).subscribeOn(scheduler).replay().refCount();
        Ln.d("PULL A request is now pending");
        isRequestPending = true;
        return cachedUpdateConnectionsObservable;
    }

    /**
     * Returns a subject that receives every value of every page and completes after the last page.
     * Pages are chained by paginatedSubscriber, each requested only after the one before it
     * completes.
     */
    private Observable<Boolean> connectApiGetConnections(final String type){

        final PaginatedRequestState state = new PaginatedRequestState(type, UPDATE_PAGE_COUNT);
        final PublishSubject<Boolean> responseSubject = PublishSubject.create();
        Ln.d("PULL [IMPORT CONTACTS] Start");
        state.nextPage().subscribe(paginatedSubscriber(state, responseSubject));
        return responseSubject;
    }

    /**
     * Each value is counted in state and then forwarded. At the end of each page this subscriber
     * either finishes the import or subscribes a new subscriber to the next page.
     */
    private Subscriber<Boolean> paginatedSubscriber(final PaginatedRequestState state,
                                                    final PublishSubject<Boolean> responseSubject) {
        return new Subscriber<Boolean>() {

            @Override
            public void onNext(Boolean updateOccurred) {

                state.onNext();
                responseSubject.onNext(updateOccurred);
                Ln.d("PULL [IMPORT CONTACTS] %d/%d)", state.getOffset(), state.getResponseCounter());
            }

            @Override
            public void onCompleted() {

                state.onCompleted();
                Ln.d("PULL [IMPORT CONTACTS] Complete: %s", state.isCompleted());
                if (state.isCompleted()) {
                    responseSubject.onCompleted();
                    Ln.d("PULL [IMPORT CONTACTS] A request is no longer pending");
                    isRequestPending = false;
                    sendConnectionsImportCompleteBroadcast();
                } else {
                    // Send broadcast when the first page is loaded.
                    if (state.offset == ConnectionUpdateProvider.UPDATE_PAGE_COUNT) {
                        sendConnectionsImportFirstPageCompleteBroadcast();
                    }
                    state.nextPage().subscribe(paginatedSubscriber(state, responseSubject));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are logged, end the response and clear the pending flag.
                Ln.e(e);
                isRequestPending = false;
                responseSubject.onError(e);
            }

        };
    }

    /**
     * A single false, returned when no user is logged in, when there is no new data, or for an
     * empty page. On an empty page that one value counts as a response of 1, below the page size,
     * so the import ends.
     */
    private Observable<Boolean> falseObservable() {
        return Observable.just(false);
    }

    /**
     * Completes with no values, so a page requested with no user logged in counts 0 responses and
     * ends the import.
     */
    private Observable<Boolean> emptyObservable() {
        return Observable.empty();
    }

    /**
     * offset counts values across the whole import and is sent as the next request's offset.
     * responseCounter counts the current page's values and decides whether the import is over.
     */
    private class PaginatedRequestState {
        private String type;
        private int pageSize;

        private int offset;
        private int responseCounter;
        private boolean isCompleted;

        public PaginatedRequestState(String type, int pageSize) {
            this.type = type;
            this.pageSize = pageSize;
            offset = 0;
            resetPage();
        }

        public int getOffset() {
            return offset;
        }

        public int getResponseCounter() {
            return responseCounter;
        }

        private void resetPage() {
            responseCounter = 0;
            isCompleted = false;
        }

        public void onNext() {
            offset++;
            responseCounter++;
        }

        /**
         * With page size 2500, a page yielding 2500 values resets the counter and another page is
         * fetched at offset 2500; a page yielding 300 sets isCompleted.
         */
        public void onCompleted() {
            if (responseCounter < pageSize) {
                isCompleted = true;
            } else {
                resetPage();
            }
        }

        public boolean isCompleted() {
            return isCompleted;
        }

        /**
         * The logged-in user is read for each page, so if none is logged in when a page is due the
         * page is empty and the import ends. Each non-empty list is stored through ConnectionsDao,
         * and the values it emits become this page's values.
         */
        private Observable<Boolean> nextPage() {
            LoggedInUser user = ConnectionUpdateProvider.this.userRepository.getLoggedInUser();
            final long startTime = System.nanoTime();
            if (user == null) {
                return ConnectionUpdateProvider.this.emptyObservable();
            } else {
                return ConnectionUpdateProvider.this.connectAPI.getPaginatedConnections(
                        user.getId(), user.getSessionToken(), type, pageSize, offset)
                        .flatMap(new Func1<List<ConnectConnection>, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(List<ConnectConnection> connections) {
                                Ln.d("***HASHING Connections page loaded from backend in %d ms", (System.nanoTime() - startTime) /1000000);
                                return connections.size() == 0 ? ConnectionUpdateProvider.this.falseObservable() :
                                        ConnectionUpdateProvider.this.connectionsDao.storeConnectionsSingleTransactionWithRamHashes(connections);
                            }
                        });
            }
        }
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers in this app that are registered for
     * this action get it.
     */
    private void sendConnectionsImportFirstPageCompleteBroadcast(){
        Ln.d("PULL import connections first page complete");

        Intent i = new Intent();
        i.setAction("com.alvalix.IMPORT_CONNECTIONS_FIRST_PAGE_COMPLETE_BROADCAST");

        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    private void sendConnectionsImportCompleteBroadcast(){
        Ln.d("PULL import connections complete");

        Intent i = new Intent();
        i.setAction("com.alvalix.IMPORT_CONNECTIONS_COMPLETE_BROADCAST");

        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
