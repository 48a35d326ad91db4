/*
 * Lets the logged-in user change their home town. The field offers place suggestions, and picking
 * one geocodes the text off the main thread into currentLocation and the static
 * CURRENT_COUNTRY_FIELD. When the picked name differs from the stored home town, the done item is
 * shown and the name is recorded in CURRENT_HOME_TOWN_FIELD. onCreateView seeds currentLocation
 * from the stored user location, and the field and CURRENT_HOME_TOWN from the user's base city.
 * Choosing done sends the location, name, country and first word of the name through loginService;
 * on success it updates userDao, leaves the screen and sets MainActivity.baseCityUpdated. The done
 * item is found in onCreateOptionsMenu, and onItemClick and updateHomeTown depend on it.
 */
package com.alvalix.connectcom.settings;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.login.LocationResponse;
import com.alvalix.connectcom.login.LoginService;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.profile.UserDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.CrashUtils;
import com.alvalix.connectcom.util.PlacesAutoCompleteAdapter;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Displays an edit field to input an updated home town
 *
 */
public class EditHomeCityFragment extends RoboFragment implements AdapterView.OnItemClickListener {

    /**
     * Stored base city name, static so all instances share it; it starts empty and is set only
     * when the field was empty at load, and picking a name equal to it hides done.
     */
    private static String CURRENT_HOME_TOWN = "";
    /**
     * Name from the latest pick that showed done; updateHomeTown sends it and the success handler
     * stores it.
     */
    private static String CURRENT_HOME_TOWN_FIELD;
    /**
     * Country from the latest geocoded match, null until one is found; Address.getCountryName may
     * itself return null.
     */
    private static String CURRENT_COUNTRY_FIELD;
    private Context context;

    public static EditHomeCityFragment create(){

        return new EditHomeCityFragment();
    }
    @Inject
    private UserDao userDao;

    @Inject
    private LoginService loginService;

    @Inject
    private UserRepository userRepository;

    private AutoCompleteTextView homeTownEdit;

    private MenuItem buttonCompose;

    /**
     * Replaced in onCreateView; onItemClick then changes its coordinates in place rather than
     * swapping the object.
     */
    private Location currentLocation = new Location("");

    private static LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {}

        public void onProviderEnabled(String provider) {}

        public void onProviderDisabled(String provider) {}
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        //convert location name to actual loc and get long/lat
        final Geocoder coder = new Geocoder(view.getContext());
        // The picked text is taken once, so what is typed during the lookup is not paired with
        // these coordinates.
        final String picked = homeTownEdit.getText().toString();
        // Looks up at most one address for the picked text off the main thread, as it is a network
        // lookup. Geocoder throws IOException when the lookup service or network is unavailable.
        Observable.fromCallable(new Callable<ArrayList<Address>>() {
            @Override
            public ArrayList<Address> call() throws IOException {
                return (ArrayList<Address>) coder.getFromLocationName(picked, 1);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Address>>() {
                    @Override
                    public void call(ArrayList<Address> addresses) {
                        // With no match, the previous coordinates and country remain, so save is not
                        // offered below.
                        if (addresses.size() > 0) {
                            // Only the first match is used; a maxResults of 1 means there is no
                            // other.
                            Address address = addresses.get(0);
                            double lng = address.getLongitude();
                            double lat = address.getLatitude();
                            currentLocation.setLatitude(lat);
                            currentLocation.setLongitude(lng);
                            // getCountryName can be null when the match has no country, and that
                            // null is then sent on save.
                            CURRENT_COUNTRY_FIELD = address.getCountryName();
                        }

                        // Save appears only for a geocoded, non-empty name that differs from the stored home town.
                        if(addresses.size() > 0 && (picked.length() != 0) && !(picked.equals(CURRENT_HOME_TOWN))){
                            // Example: with stored "Paris", picking "Lyon, France" when it
                            // geocodes shows done and records that text, while picking "Paris"
                            // hides done.
                            buttonCompose.setVisible(true);
                            CURRENT_HOME_TOWN_FIELD = picked;
                        }
                        else{
                            buttonCompose.setVisible(false);
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Also gets what the handling above throws, such as a NullPointerException.
                        if (e instanceof IOException) {
                            e.printStackTrace();
                            // The pick cannot be placed, so an earlier pick is no longer offered for saving.
                            buttonCompose.setVisible(false);
                            Toast.makeText(context, R.string.trouble_connecting_to_servers, Toast.LENGTH_SHORT).show();
                        } else if (e instanceof IllegalArgumentException) {
                            // Only printed; done keeps whatever visibility an earlier pick gave
                            // it. Throwable types other than these three are not acted on.
                            e.printStackTrace();
                        } else if (e instanceof NullPointerException) {
                            Ln.e(e);
                            // Passes the caught exception to CrashUtils for reporting while the
                            // screen stays usable.
                            CrashUtils.reportCaughtException((NullPointerException) e);
                            Toast.makeText(context, "Error, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and supply the done item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_edit_home_city_fragment, container, false);
        homeTownEdit = (AutoCompleteTextView) view.findViewById(R.id.edit_field);
        // The application context is kept so the error toasts in onItemClick and the toasts of a
        // save that answers after the screen is gone do not depend on the activity.
        context = getActivity().getApplicationContext();
        // Suggestions come from this adapter; choosing one calls onItemClick through the listener
        // set next.
        homeTownEdit.setAdapter(new PlacesAutoCompleteAdapter(getActivity(), android.R.layout.select_dialog_item));
        homeTownEdit.setOnItemClickListener(this);
        currentLocation = userDao.getUserLocation(userRepository.getLoggedInUser().getId());
        // Without a stored location, an empty Location is used, whose latitude and longitude stay
        // 0.0 until a pick is geocoded.
        currentLocation = (currentLocation != null) ? currentLocation : new Location("");
        userDao.getUser(userRepository.getLoggedInUser().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // Fills the field only when it is empty and a base city exists, so
                        // restored text survives; when it is skipped, CURRENT_HOME_TOWN keeps
                        // whatever value it already had.
                        if(homeTownEdit.getText().length() == 0 && user.getBaseCity() != null) {
                            homeTownEdit.setText(user.getBaseCity().getName());
                            CURRENT_HOME_TOWN = user.getBaseCity().getName();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load is only logged; the field stays as it was and
                        // CURRENT_HOME_TOWN keeps its previous value.
                        Ln.e(throwable, "unable to find user");
                    }
                });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // change title text of action bar
        getActivity().getActionBar().setTitle(getResources().getString(R.string.account_settings_edit_home_city));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.account_settings_edit_home_city_menu, menu);
        // Done starts hidden until a pick is geocoded.
        syncComposeAction(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // Reached only after onItemClick showed done, so CURRENT_HOME_TOWN_FIELD holds a
                // geocoded name.
                updateHomeTown();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passing false hides done and shows the action bar spinner; passing true does the reverse.
     */
    private void toggleButtonAndProgress(boolean buttonVisible) {
        buttonCompose.setVisible(buttonVisible);
        // set progressbar state
        getActivity().setProgressBarIndeterminateVisibility(!buttonVisible);
    }

    private void updateHomeTown() {
        final String homeTown = CURRENT_HOME_TOWN_FIELD;
        // This is the same object onItemClick changes, not a copy, so a pick made during the
        // request would alter what is stored on success.
        final Location location = currentLocation;
        Ln.d("updating home town: %s", homeTown);
        // hide the keyboard and display a saving spinner
        buttonCompose.setEnabled(false);
        // Disabling done and the field prevents a second submit while the request is pending; each
        // outcome below re-enables them while the screen is shown.
        homeTownEdit.setClickable(false);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(homeTownEdit.getWindowToken(), 0);
        toggleButtonAndProgress(false);
        // the first word of the home town name is sent as the base city
        String justBaseCity = (homeTown.split(" ")[0] != null)? homeTown.split(" ")[0] : homeTown;
        // No scheduler is set here, so the callbacks run on whatever thread the returned
        // observable delivers on.
        loginService.updateUserHomeCity(location, homeTown, CURRENT_COUNTRY_FIELD, justBaseCity)
                .subscribe(new Action1<LocationResponse>() {

                               @Override
                               public void call(LocationResponse locationResponse) {
                                   if(locationResponse.isSuccess()) {
                                       Toast.makeText(context, R.string.homecity_successfully_updated,
                                               Toast.LENGTH_SHORT).show();
                                       // Reads CURRENT_HOME_TOWN_FIELD at answer time, which
                                       // equals homeTown unless a later pick changed it.
                                       userDao.updateUserHometown(userRepository.getLoggedInUser().getId(),
                                               CURRENT_HOME_TOWN_FIELD, location);
                                       // Once the screen is gone there is nothing to restore or leave.
                                       if (getActivity() != null) {
                                           buttonCompose.setEnabled(true);
                                           homeTownEdit.setClickable(true);
                                           toggleButtonAndProgress(true);
                                           // toggleButtonAndProgress(true) just made done visible
                                           // again, so it is hidden before leaving.
                                           buttonCompose.setVisible(false);
                                           getActivity().onBackPressed();
                                       }
                                       // Set on every successful save, whether or not this screen
                                       // is still shown.
                                       MainActivity.baseCityUpdated = true;

                                   }
                                   else {
                                       // A rejected place keeps the user here with the controls
                                       // restored, so another suggestion can be picked.
                                       Toast.makeText(context,
                                               R.string.home_city_invalid,
                                               Toast.LENGTH_SHORT).show();
                                       if (getActivity() != null) {
                                           buttonCompose.setEnabled(true);
                                           homeTownEdit.setClickable(true);
                                           toggleButtonAndProgress(true);
                                       }

                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Reached when the request itself fails rather than being rejected
                                // by the server.
                                Ln.e(throwable, "failed to submit home city");
                                Toast.makeText(context, R.string.trouble_connecting_to_servers,
                                        Toast.LENGTH_SHORT).show();
                                // Null checks run before the controls are restored, and nothing is
                                // restored once the screen is gone.
                                if((buttonCompose != null) && (homeTownEdit != null) && (getActivity() != null)){
                                    buttonCompose.setEnabled(true);
                                    homeTownEdit.setClickable(true);
                                    toggleButtonAndProgress(true);
                                }
                            }
                        });
    }

    /**
     * Loads the compose/send action view so it is ready to be toggled.
     */
    private void syncComposeAction(Menu menu) {
        // Kept in a field because onItemClick and updateHomeTown change this item outside the menu
        // callbacks.
        buttonCompose = menu.findItem(R.id.action_done);
        buttonCompose.setVisible(false);
    }

}
