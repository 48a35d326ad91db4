/*
 * Hands out one polling stream of location sets for each distinct filter list, shared across the
 * whole process. create() returns a single shared instance and overwrites its partialSearch and
 * connectionsDao on every call. getRefreshableObservableWrapper looks up the static map and builds
 * a RefreshableObservableWrapper only when no equal filter list is stored yet. That wrapper holds
 * a GetLocationsFunc, which fetches locations through ConnectionsDao each time it is called.
 */
package com.alvalix.connectcom.map;

import com.alvalix.connectcom.location.RefreshableObservableWrapper;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.refresh.ObservableProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Provides access to get posts from the backend.
 * The default implementation does this by polling the server.
 */
public class MapFragmentGetPostsObservableProvider
{
    /**
     * Public and mutable, and read through getInitialDelay when a wrapper is built, so a change
     * only affects wrappers created afterwards; the unit is seconds, fixed by TimeUnit.SECONDS at
     * construction.
     */
    public long AUTO_REFRESH_INITIAL_DELAY = 1;
    public long AUTO_REFRESH_INTERVAL = 20;

    /**
     * Static, so cached wrappers outlive any one provider call and are shared by every caller;
     * keys are matched by scanning, not by hashing.
     */
    private static final HashMap<List<DataFilter>, RefreshableObservableWrapper<HashSet<ConnectLocation>>> refresherHashMap = new HashMap<>();

    private boolean partialSearch;
    private ConnectionsDao connectionsDao;

    private static MapFragmentGetPostsObservableProvider mapFragmentGetPostsObservableProvider;

    private MapFragmentGetPostsObservableProvider()
    {
        //empty constructor
    }

    public static MapFragmentGetPostsObservableProvider create(ConnectionsDao connectionsDao, final List<DataFilter> dataFilterList, boolean partialSearch)
    {
        // Lazy creation without a lock; the instance is then reused and reconfigured by every
        // later create() call.
        if (mapFragmentGetPostsObservableProvider == null)
        {
            mapFragmentGetPostsObservableProvider = new MapFragmentGetPostsObservableProvider();
        }
        // The last caller's flag wins for every wrapper, because GetLocationsFunc reads
        // partialSearch at call time rather than copying it.
        mapFragmentGetPostsObservableProvider.partialSearch = partialSearch;
        mapFragmentGetPostsObservableProvider.connectionsDao = connectionsDao;

        return mapFragmentGetPostsObservableProvider;
    }

    public RefreshableObservableWrapper<HashSet<ConnectLocation>> getRefreshableObservableWrapper(final List<DataFilter> dataFilterList)
    {
        //I spy double checked locking
        if (getAutoRefreshObservableWrapper(dataFilterList) == null)
        {
            // The second lookup inside the lock stops two threads that both saw null from each
            // storing a wrapper for the same filters; each lookup also locks on the same class
            // object.
            synchronized (ObservableProvider.class)
            {
                if (getAutoRefreshObservableWrapper(dataFilterList) == null)
                {
                    // With the defaults, this passes an initial delay of 1 and an interval of 20,
                    // both in seconds.
                    setAutoRefreshObservableWrapper(dataFilterList, new RefreshableObservableWrapper<>(getInitialDelay(), getInterval(), TimeUnit.SECONDS, getCallbackFunction(dataFilterList)));
                }
            }
        }
        return getAutoRefreshObservableWrapper(dataFilterList);
    }

    protected RefreshableObservableWrapper<HashSet<ConnectLocation>> getAutoRefreshObservableWrapper(final List<DataFilter> dataFilterList)
    {
        RefreshableObservableWrapper<HashSet<ConnectLocation>> result = null;

        synchronized (ObservableProvider.class)
        {
            // Compares keys with DataFilter.dataFilterListsAreEqual, so two different list objects
            // with matching filters find the same wrapper; the scan is linear in the number of
            // cached filter sets.
            for (List<DataFilter> key : refresherHashMap.keySet())
            {
                if (DataFilter.dataFilterListsAreEqual(dataFilterList, key))
                {
                    result = refresherHashMap.get(key);
                    break;
                }
            }
        }
        return result;
    }

    protected void setAutoRefreshObservableWrapper(final List<DataFilter> dataFilterList, RefreshableObservableWrapper<HashSet<ConnectLocation>> refreshObservableWrapper)
    {
        // Does no locking of its own; the call in getRefreshableObservableWrapper runs inside the
        // ObservableProvider.class lock.
        refresherHashMap.put(dataFilterList, refreshObservableWrapper);
    }

    protected Func1<Long, Observable<? extends HashSet<ConnectLocation>>> getCallbackFunction(List<DataFilter> dataFilterList)
    {
        return new GetLocationsFunc(dataFilterList);
    }

    protected long getInitialDelay()
    {
        return AUTO_REFRESH_INITIAL_DELAY;
    }

    protected long getInterval()
    {
        return AUTO_REFRESH_INTERVAL;
    }


    /**
     * Inner, non-static class, so every instance reads the flag of the shared provider that
     * created it.
     */
    private class GetLocationsFunc implements Func1<Long, Observable<? extends HashSet<ConnectLocation>>>
    {
        private List<DataFilter> dataFilters;

        private GetLocationsFunc(List<DataFilter> dataFilters)
        {
            this.dataFilters = dataFilters;
        }
        public void setDataFilter(List<DataFilter> dataFilter)
        {
            this.dataFilters = dataFilter;
        }
        @Override
        public Observable<? extends HashSet<ConnectLocation>> call(Long aLong)
        {
            boolean partialSearchFlag = MapFragmentGetPostsObservableProvider.this.partialSearch;
            // The tick value aLong is ignored; each tick issues a fresh fetch with the stored
            // filters and the current partial-search flag.
            return ConnectionsDao.getLocationsAsSet(dataFilters, partialSearchFlag, null);
        }
    }

}
