package com.alvalix.connectcom.login;

import android.location.Location;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Provides services against the Connect API related to user login
 */
public final class LoginService {
    @Inject
    private ConnectAPI connectAPI;

    @Inject
    private UserRepository userRepository;
    /**
     * Updates the user's phone in the backend
     * @param phoneNumber phone number to associate with the current user
     * @param countryCode to associate with the user
     * @return an observable that emits a response or an error accordingly
     */
    public Observable<RegistrationResponse> updateUserPhoneNumber(int countryCode, long phoneNumber) {
        // Both the id and the session token come from the logged-in user, so one must exist before
        // this is called.
        return connectAPI.updatePhoneNumber(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), countryCode, phoneNumber)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Updates the user's email in the backend
     * @param email email to associate with the current user
     * @return an observable that emits a response or an error accordingly
     */
    public Observable<RegistrationResponse> updateUserEmail(String email) {
        return connectAPI.updateEmail(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), email)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Updates the user's Home City in the backend
     * @param currentLocation location coordinates to associate with user's home city
     * @param homeCity city / area name as a String
     * @return an observable that emits a response or an error accordingly
     */
    public Observable<LocationResponse> updateUserHomeCity(Location currentLocation, String homeCity, String countryName, String city) {
        // city is passed before countryName here, the reverse of this method's parameter order. A
        // null city or countryName is sent as the text "null", and the last two arguments are
        // always that text. Coordinates go as Double.toString output, so 51.5 becomes "51.5".
        // currentLocation must not be null.
        return connectAPI.updateUserHomeCity(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), (city == null?"null":city), (countryName == null?"null":countryName), Double.toString(currentLocation.getLatitude()), Double.toString(currentLocation.getLongitude()), homeCity, "null", "null")
                .observeOn(AndroidSchedulers.mainThread());
    }

}
