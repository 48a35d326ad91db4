/*
 * A single shared instance caches one RefreshableObservableWrapper per list of DataFilters, which
 * fetches non-friend locations after a 1-second delay and then every 20 seconds. create always
 * returns that same instance but overwrites partialSearch and connectionsDao on each call. Lookups
 * scan the keys with DataFilter.dataFilterListsAreEqual rather than hashing, so lists with equal
 * content share one wrapper. Each wrapper's callback, GetLocationsFunc, calls
 * DataFilter.getNonFriendLocations and replaces a null result with an empty observable.
 */
package com.alvalix.connectcom.map;

import android.content.Context;

import com.alvalix.connectcom.location.RefreshableObservableWrapper;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.refresh.ObservableProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class MapFragmentGetPostsNonFriendsObservableProvider {

    /**
     * Static and never pruned here, so a wrapper, along with the context and user id captured by
     * its callback, lives as long as the class.
     */
    private static final HashMap<List<DataFilter>, RefreshableObservableWrapper<List<ConnectLocation>>> refresherHashMap = new HashMap<>();
    private static MapFragmentGetPostsNonFriendsObservableProvider mapFragmentGetPostsNonFriendsObservableProvider = null;
    private ConnectionsDao connectionsDao;

    /**
     * These are read only when a wrapper is built, so changing them affects only wrappers created
     * afterwards.
     */
    public long AUTO_REFRESH_INITIAL_DELAY = 1;
    public long AUTO_REFRESH_INTERVAL = 20;

    private boolean partialSearch;

    private MapFragmentGetPostsNonFriendsObservableProvider() {
    }

    public static MapFragmentGetPostsNonFriendsObservableProvider create(
            ConnectionsDao connectionsDao, boolean partialSearch) {
        if (mapFragmentGetPostsNonFriendsObservableProvider == null) {
            mapFragmentGetPostsNonFriendsObservableProvider = new MapFragmentGetPostsNonFriendsObservableProvider();
        }
        mapFragmentGetPostsNonFriendsObservableProvider.partialSearch = partialSearch;
        mapFragmentGetPostsNonFriendsObservableProvider.connectionsDao = connectionsDao;
        return mapFragmentGetPostsNonFriendsObservableProvider;
    }

    /**
     * Double-checked creation under the ObservableProvider.class lock, the same monitor the lookup
     * takes. The context and user id are used only on first creation; later calls with an equal
     * filter list get the existing wrapper.
     */
    public RefreshableObservableWrapper<List<ConnectLocation>> getRefreshableObservableWrapper(List<DataFilter> dataFilterList, Context context, String loggedInUserCUID) {
        if (getAutoRefreshObservableWrapper(dataFilterList) == null) {
            synchronized (ObservableProvider.class) {
                if (getAutoRefreshObservableWrapper(dataFilterList) == null) {
                    setAutoRefreshObservableWrapper(dataFilterList,
                            new RefreshableObservableWrapper<>(getInitialDelay(),
                                    getInterval(),
                                    TimeUnit.SECONDS,
                                    getCallbackFunction(dataFilterList, context, loggedInUserCUID)));
                }
            }
        }
        return getAutoRefreshObservableWrapper(dataFilterList);
    }

    protected RefreshableObservableWrapper<List<ConnectLocation>> getAutoRefreshObservableWrapper(List<DataFilter> dataFilterList) {
        RefreshableObservableWrapper<List<ConnectLocation>> observable = null;
        synchronized (ObservableProvider.class) {
            Set<List<DataFilter>> keySet = refresherHashMap.keySet();
            for(List<DataFilter> key : keySet) {
                if (DataFilter.dataFilterListsAreEqual(dataFilterList, key)) {
                    observable = refresherHashMap.get(key);
                    break;
                }
            }
        }
        return observable;
    }

    protected void setAutoRefreshObservableWrapper(List<DataFilter> dataFilterList, RefreshableObservableWrapper<List<ConnectLocation>> refreshObservableWrapper) {
        // The caller's list object itself becomes the key. This method is called only inside the
        // lock held by getRefreshableObservableWrapper.
        refresherHashMap.put(dataFilterList, refreshObservableWrapper);
    }

    protected Func1<Long, Observable<? extends List<ConnectLocation>>> getCallbackFunction(
            List<DataFilter> dataFilters,
            Context context,
            String loggedInUserCUID) {
        return new GetLocationsFunc(dataFilters, context, loggedInUserCUID);
    }

    protected long getInitialDelay() {
        return AUTO_REFRESH_INITIAL_DELAY;
    }

    protected long getInterval() {
        return AUTO_REFRESH_INTERVAL;
    }

    private class GetLocationsFunc implements Func1<Long, Observable<? extends List<ConnectLocation>>> {

        private List<DataFilter> dataFilters;
        private Context context;
        private String loggedInUserCUID;

        private GetLocationsFunc(List<DataFilter> dataFilters, Context context, String loggedInUserCUID) {
            this.dataFilters = dataFilters;
            this.context = context;
            this.loggedInUserCUID = loggedInUserCUID;
        }

        public void setDataFilter(List<DataFilter> dataFilter) {
            this.dataFilters = dataFilter;
        }

        @Override
        public Observable<? extends List<ConnectLocation>> call(Long aLong) {
            // The tick count is ignored; every tick runs the same query.
            Observable<List<ConnectLocation>> locationObservable = DataFilter.getNonFriendLocations(dataFilters, context, loggedInUserCUID);
                if (locationObservable == null) {
                    locationObservable = Observable.empty();
                }
            return locationObservable;
        }
    }
}
