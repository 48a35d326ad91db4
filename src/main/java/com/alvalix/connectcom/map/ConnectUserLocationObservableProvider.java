/*
 * Supplies device location as an RxJava stream. Each stream first emits the kept best fix, then
 * fixes from a location-updates request on the GPS provider, or on the network provider when GPS
 * is off. getWithFrequency re-issues that request on a timer and schedules its removal ten seconds
 * after each tick, while getOnce issues it once. Every request shares one listener and one
 * currentBestLocation, so a new subscription takes the fixes from the previous subscriber. Each
 * fix emitted is the better of the new fix and the one kept.
 */
package com.alvalix.connectcom.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alvalix.connectcom.service.ObservableProvider;
import com.alvalix.connectcom.util.ConnectLocationUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.concurrent.TimeUnit;

import roboguice.util.Ln;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class ConnectUserLocationObservableProvider implements ObservableProvider<Location>
{
	private final Context context;
	private final Scheduler scheduler;
	/**
	 * Created lazily by getWithFrequency, getOnce or getMyLocationNow; getLocationObservable is
	 * only reached through the first two, so it always finds it set.
	 */
	private LocationManager locationManager;
	/**
	 * Single listener shared by every updates request, so removeUpdates on it cancels whichever
	 * request is active.
	 */
	private LocationListener locationListener;
	/**
	 * Rebound on the thread that subscribes the stream and read by listener callbacks on the main
	 * looper.
	 */
	private volatile Subscriber<? super Location> locationSubscriber;
	/**
	 * Best fix so far: seeded from last-known fixes and replaced only when
	 * ConnectLocationUtils.isBetterLocation prefers the incoming one.
	 */
	Location currentBestLocation;
	
	/**
	 * Minimum time between updates passed to requestLocationUpdates: 5 * 1000 = 5000 ms.
	 */
	public static final long LOCATION_UPDATE_MIN_TIME = 5 * 1000;
	/**
	 * Minimum distance between updates, in meters.
	 */
	public static final long LOCATION_UPDATE_MIN_DIST = 10;
	
	@Inject
	public ConnectUserLocationObservableProvider(Context context, @Named("managed_observable_scheduler") Scheduler scheduler)
	{
		this.context = context;
		this.scheduler = scheduler;
	}

	@Override
	public Observable<Location> get()
	{
		// Maps default to a new updates request every 120 000 ms.
		return getWithFrequency(Frequency.STANDARD_MAP);
	}

	public enum Frequency
	{
		// Default for the maps to request a new location.
		STANDARD_MAP(120 * 1000),
		// Fast location updates for more "realtime" map usages.
		REAL_TIME(20 * 1000);
		
		/**
		 * Milliseconds between timer ticks in getWithFrequency.
		 */
		private final long timeBetweenPolling;
		
		private Frequency(long milliseconds)
		{
			this.timeBetweenPolling = milliseconds;
		}
		public long getTimeBetweenPolling()
		{
			return this.timeBetweenPolling;
		}
	}
	
	public Observable<Location> getWithFrequency(Frequency frequency)
	{
		if (locationManager == null)
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		// The cached fix is read here, when the Observable is built, not when it is subscribed,
		// and it may be null; the timer ticks at 0 and then every period, e.g. 0, 20 000, 40 000
		// ms for REAL_TIME.
		return Observable.merge(
				Observable.just(getMyLocationNow()), // Get quick/cached location from location manager
				Observable.timer(0, frequency.getTimeBetweenPolling(), TimeUnit.MILLISECONDS)
					.flatMap(new Func1<Long, Observable<? extends Location>>()
					{
						@Override
						public Observable<? extends Location> call(Long aLong)
						{
							// Schedule the listener to be removed shortly to save battery
							turnOffListenerSoon();
							// The removal timer starts just before this request is registered, so
							// with the 120 s default each request stays live about 10 s per
							// period.
							return getLocationObservable();
						}
					})
			)
			.subscribeOn(scheduler)
			.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Same cached-then-live shape as getWithFrequency, but with one updates request instead of
	 * periodic ones. The request is removed when the subscriber unsubscribes.
	 */
	public Observable<Location> getOnce()
	{
		if (locationManager == null)
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		return Observable.merge(
				Observable.just(getMyLocationNow()), // Get quick/cached location from location manager
				getLocationObservable())
				.doOnUnsubscribe(new Action0()
				{
					@Override
					public void call()
					{
						if (locationListener != null)
						{
							locationManager.removeUpdates(locationListener);
						}
					}
				})
				.subscribeOn(scheduler)
				.observeOn(AndroidSchedulers.mainThread());
	}

	private Observable<Location> getLocationObservable()
	{
		return Observable.create(new Observable.OnSubscribe<Location>() {
			@Override
			public void call(final Subscriber<? super Location> subscriber)
			{
				// Neither provider on ends the stream with an error instead of waiting; when both
				// are on, GPS wins.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				{
					// No location provider is enabled, so report an error.
					subscriber.onError(new Throwable("NullLocationError"));
				}
				else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				{
					// Callbacks go to the main looper, whatever thread subscribed.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_MIN_TIME,
							LOCATION_UPDATE_MIN_DIST, getLocationListener(subscriber), Looper.getMainLooper());
				}
				else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				{
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_MIN_TIME,
							LOCATION_UPDATE_MIN_DIST, getLocationListener(subscriber), Looper.getMainLooper());
				}
			}
		});
	}

	private void turnOffListenerSoon()
	{
		// This timer is tied to no subscription, so ten seconds later it removes whatever request
		// then uses the shared listener.
		Observable.timer(10, TimeUnit.SECONDS).subscribe(new Subscriber<Long>() {
			@Override
			public void onCompleted()
			{
			}

			@Override
			public void onError(Throwable e)
			{
				Ln.e(e);
			}

			@Override
			public void onNext(Long aLong)
			{
				if (locationListener != null && locationManager != null)
				{
					locationManager.removeUpdates(locationListener);
				}
			}
		});
	}

	/**
	 * Only one listener is ever created. Each call binds it to the given subscriber, so fixes go
	 * to the latest subscription.
	 */
	private LocationListener getLocationListener(final Subscriber<? super Location> subscriber)
	{
		locationSubscriber = subscriber;
		if (locationListener == null)
		{
			locationListener = new LocationListener()
			{
				public void onLocationChanged(Location location)
				{
					// Fixes arriving after the bound subscriber unsubscribed are dropped.
					if (!locationSubscriber.isUnsubscribed())
					{
						// May emit an older kept fix when the new one is judged worse.
						locationSubscriber.onNext(compareThenGetLocation(location));
					}
				}

				public void onStatusChanged(String provider, int status, Bundle extras)
				{
				}

				public void onProviderEnabled(String provider)
				{
				}

				public void onProviderDisabled(String provider)
				{
				}
			};
		}
		return locationListener;
	}

	private Location compareThenGetLocation(Location incomingLocation)
	{
		// Keep the best location seen so far
		if (ConnectLocationUtils.isBetterLocation(incomingLocation, currentBestLocation))
		{
			currentBestLocation = incomingLocation;
		}
		return currentBestLocation;
	}

	public Location getMyLocationNow()
	{
		if (locationManager == null)
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		// Last-known fixes are consulted only while nothing is kept; once a fix is stored it is
		// returned as is, however old.
		if (currentBestLocation == null)
		{
			try
			{
				// A failure reading the GPS fix is logged and falls through to the network fix,
				// whose read is not wrapped.
				currentBestLocation = locationManager.getLastKnownLocation("gps");
			}
			catch (Exception e)
			{
				Ln.e(e);
			}
			if (currentBestLocation == null)
			{
				currentBestLocation = locationManager.getLastKnownLocation("network");
			}
		}
		// Null when neither provider has a last-known fix.
		return currentBestLocation;
	}

}
