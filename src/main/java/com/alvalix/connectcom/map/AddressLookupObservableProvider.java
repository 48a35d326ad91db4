package com.alvalix.connectcom.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Looks up the street addresses near a map position with the platform Geocoder, on the io
 * scheduler. It emits one list, empty when the device has no geocoder or nothing was found, and
 * errors only when the lookup itself fails.
 */
public class AddressLookupObservableProvider {

    private static final int MAX_RESULTS = 5;

    private final Context context;

    @Inject
    public AddressLookupObservableProvider(Context context) {
        this.context = context;
    }

    public Observable<List<Address>> lookup(final LatLng position) {
        return Observable.create(new Observable.OnSubscribe<List<Address>>() {
            @Override
            public void call(Subscriber<? super List<Address>> subscriber) {
                if (position == null || !Geocoder.isPresent()) {
                    subscriber.onNext(Collections.<Address>emptyList());
                    subscriber.onCompleted();
                    return;
                }
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(position.latitude, position.longitude, MAX_RESULTS);
                    subscriber.onNext(addresses != null ? addresses : Collections.<Address>emptyList());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
