/*
 * Provides a stream that polls the server for the logged-in user. A timer ticks after 250 ms and
 * then every 2 minutes, and each tick fetches the user with the repository's id and session token,
 * hands the login response to the billing factory, stores the user through UserDao and emits it.
 * Work runs on the injected managed scheduler, and results arrive on the Android main thread. If
 * no user is logged in at a tick, the stream ends with an error, which also stops later ticks.
 */
package com.alvalix.connectcom.profile;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.inappbilling.BillingItemTransactionManager;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.service.ObservableProvider;
import com.alvalix.connectcom.util.Const;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public final class RefreshUserObservableProvider implements ObservableProvider<User> {
    private static final long INITIAL_DELAY = 250L;
    private static final long PERIOD = 2L * 60L * 1000L;  // 2 minutes

    @Inject
    BillingItemTransactionManager.Factory billingItemTransactionManagerFactory;

    @Inject
    @Named("managed_observable_scheduler")
    private Scheduler scheduler;
    @Inject
    private ConnectAPI connectAPI;
    @Inject
    private UserDao userDao;
    @Inject
    private UserRepository userRepository;

    @Override
    public Observable<User> get() {
        // The two-argument timer with a period emits 0, 1, 2 and so on; the tick value itself is
        // never used.
        return Observable.timer(INITIAL_DELAY, PERIOD, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<? extends User>>() {
                    @Override
                    public Observable<? extends User> call(Long tick) {
                        Ln.d("Refreshing user");
                        LoggedInUser loggedInUser = userRepository.getLoggedInUser();
                        if(loggedInUser == null) {
                            return Observable.error(new IllegalStateException("User not logged in."));
                        } else {
                            return getWithLoggedInUser(loggedInUser);
                        }
                    }
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> getWithLoggedInUser(LoggedInUser loggedInUser) {
        return connectAPI
                .getUserObject(loggedInUser.getId(), loggedInUser.getSessionToken())
                .flatMap(new Func1<LoginResponse, Observable<? extends User>>() {
                    @Override
                    public Observable<? extends User> call(LoginResponse loginResponse) {
                        User user = loginResponse.getUser();

                        List<ConnectUserSource> sources = user == null ? null : user.getSources();
                        // A null user and a null source list both log a count of 0, so this
                        // logging never dereferences null.
                        int sourcesCount = sources == null ? 0 : sources.size();
                        Ln.d("loginResponse.getUserAndThumbnail().getSources().size(): %d", sourcesCount);

                        // hand the login response to the in app billing manager factory
                        billingItemTransactionManagerFactory.setLoginResponse(loginResponse);
                        
                        // single() makes the chain fail unless storeUser emits exactly one item;
                        // map then emits through a Const built from the fetched user.
                        return userDao.storeUser(user)
                                .single()
                                .map(new Const<>(user));
                    }
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
