/*
 * Lets the user pick a place for a check-in or a reply: a map fragment and two list fragments
 * (nearby places and text-search results) sit in three containers, which the search bar's focus
 * and text, the cancel button and the back key show and hide. Location updates from the injected
 * observable provider go through onLocationChanged, which keeps the first fix as currentPosition,
 * recentres the map and asks the nearby list to load while it is empty. sendSearch needs that
 * position before it asks the search fragment to query by text. The chosen place comes back
 * through returnLocationToCallerActivity, which either opens a post screen and finishes once it
 * returns OK, or finishes with a result. Fragments are created on a fresh start and found by tag
 * after recreation, and the search text, position and searched flag are carried through the saved
 * state bundle.
 */
package com.alvalix.connectcom.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.location.map.LocationMapFragment;
import com.alvalix.connectcom.map.ConnectUserLocationObservableProvider;
import com.alvalix.connectcom.posting.PostActivity;
import com.alvalix.connectcom.service.ObservableManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;

import roboguice.util.Ln;

import rx.functions.Action1;

public class LocationMessageActivity
      extends ObservableManager
      implements LocationListener
{
   /**
    * Request code given to the Play services error dialog; onActivityResult takes no action for
    * it.
    */
   public static final int PLAY_REQUEST_CODE = 1;
   /**
    * Request code for the post screen; an OK result for it makes this activity finish with OK as
    * well.
    */
   public static final int REQUEST_FROM_POST = 2;

   /**
    * Keys used both as launch intent extras and as saved state keys, so onCreate reads the same
    * names on either path.
    */
   public static final String PARAM_LOCATION = "com.alvalix.param.location";
   public static final String PARAM_FROM_POST = "com.alvalix.param.fromPost";

   public static final String LOCATION_TYPE = "LOCATION_TYPE";

   /**
    * Argument key that createSearchFragment sets to true on the search-results list fragment only.
    */
   public static final String IS_SEARCH = "is_search";

   /**
    * Keys for the saved current position; when absent they read back as Double.MIN_VALUE in
    * onCreate, which marks "no position".
    */
   private static final String KEY_LATITUDE = "com.alvalix.KEY_LATITUDE";
   private static final String KEY_LONGITUDE = "com.alvalix.KEY_LONGITUDE";
   private static final String KEY_HAS_SEARCHED = "KEY_HAS_SEARCHED";

   private static final String KEY_SEARCHED_TEXT = "com.alvalix.KEY_SEARCHED_TEXT";

   /**
    * Fragment tags used when the fragments are added and again to find them after the activity is
    * recreated.
    */
   private static final String MAP_FRAGMENT = "MAP_FRAGMENT";
   private static final String LOCATION_FRAGMENT = "LOCATION_FRAGMENT";
   private static final String SEARCH_FRAGMENT = "SEARCH_FRAGMENT";

   /**
    * Place handed in by the caller; when it is null and fromPost is true, picking a place opens
    * the post screen instead of returning a result.
    */
   private NearLocation iniLocation;

   /**
    * Builds an intent that starts this activity in post mode, with an optional preselected place.
    */
   public static Intent newPostIntent(Context context, NearLocation location)
   {
      Intent postIntent = new Intent(context, LocationMessageActivity.class);
      postIntent.putExtra(PARAM_LOCATION, location);
      postIntent.putExtra(PARAM_FROM_POST, true);

      return postIntent;
   }

   private FragmentManager childFragmentManager;

   private InputMethodManager imm;
   private LocationManager locationManager;

   private EditText searchBar;

   /**
    * Device position used for searches; null until onLocationChanged sees a location or onCreate
    * restores a saved one, and sendSearch refuses to run while it is null.
    */
   private LatLng currentPosition;

   private ProgressBar nearLocationsLoader;
   private RelativeLayout noPlacesFound;
   private TextView noPlacesFoundText;

   private RelativeLayout findPlacesRow;
   private TextView locationToSearch;

   /**
    * Accessors that hand this activity's views to other classes; they stay null until onCreate has
    * found the views.
    */
   public RelativeLayout getNoPlacesFound()
   {
      return noPlacesFound;
   }

   public RelativeLayout getFindPlacesRow()
   {
      return findPlacesRow;
   }

   public ProgressBar getNearLocationsLoader()
   {
      return nearLocationsLoader;
   }

   public TextView getNoPlacesFoundText()
   {
      return noPlacesFoundText;
   }

   public FrameLayout getSearchContainer()
   {
      return searchContainer;
   }

   public EditText getSearchBar()
   {
      return searchBar;
   }

   public FrameLayout getMapContainer()
   {
      return mapContainer;
   }

   private TextView cancelButton;

   private FrameLayout mapContainer;

   private FrameLayout nearContainer;

   private FrameLayout searchContainer;

   private LocationMapFragment locationMapFragment;

   private LocationListFragment locationListFragment;

   private LocationListFragment searchListFragment;

   /**
    * onCreate overwrites this from the intent or saved state (both defaulting to false) only when
    * Play services are available; otherwise it stays true and the post title is shown.
    */
   private boolean fromPost = true;

   @Inject
   private ConnectUserLocationObservableProvider connectUserLocationObservableProvider;

   /**
    * Subscribes to real-time location updates and routes each one into onLocationChanged; errors
    * are only logged, which leaves currentPosition as it was.
    */
   @Override
   protected void configureObservables()
   {
      this.registerObservable(connectUserLocationObservableProvider.getWithFrequency(ConnectUserLocationObservableProvider.Frequency.REAL_TIME),
            new Action1<Location>()
            {
               @Override
               public void call(Location location)
               {
                  onLocationChanged(location);
               }
            }, new Action1<Throwable>()
            {
               @Override
               public void call(Throwable throwable)
               {
                  Ln.d(throwable, "Error loading the current location in location message.");
               }
            });
   }

   public LocationMessageActivity()
   {
      super();
   }

   /**
    * Not calling super skips the default restore of view hierarchy state, so widget state such as
    * the search text comes only from what onCreate sets.
    */
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
      // Saved state is restored in onCreate
   }

   /**
    * Finds the views. Only when Play services are available does it create or re-find the three
    * fragments, rebuild the search UI from saved state and wire the listeners; otherwise only the
    * error dialog is shown and no fragment or listener is set up.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_location_message);

      imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

      mapContainer = (FrameLayout) findViewById(R.id.container_map);
      nearContainer = (FrameLayout) findViewById(R.id.container_near_locations_list);
      searchContainer = (FrameLayout) findViewById(R.id.container_search_locations_list);
      searchBar = (EditText) findViewById(R.id.location_search_bar);
      cancelButton = (TextView) findViewById(R.id.cancel_location_search_button);

      noPlacesFound = (RelativeLayout) findViewById(R.id.no_places_found);
      noPlacesFoundText = (TextView) findViewById(R.id.no_location_found_text);

      findPlacesRow = (RelativeLayout) findViewById(R.id.find_places_named_row);
      locationToSearch = (TextView) findViewById(R.id.location_to_search_text);

      nearLocationsLoader = (ProgressBar) findViewById(R.id.near_locations_loader);

      int resultCode = GooglePlayServicesUtil
            .isGooglePlayServicesAvailable(getApplicationContext());
      if(resultCode != ConnectionResult.SUCCESS)
      {
         Dialog playUpdate = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
               PLAY_REQUEST_CODE);
         playUpdate.show();
      }
      else
      {
         // Fresh start: read the caller's extras and add new fragments. After recreation the
         // fragment manager has already restored the fragments, so they are looked up by tag
         // instead.
         if(savedInstanceState == null)
         {
            iniLocation = (NearLocation)getIntent().getParcelableExtra(PARAM_LOCATION);
            fromPost = getIntent().getBooleanExtra(PARAM_FROM_POST, false);

            createMapFragment();
            createLocationFragment();
            createSearchFragment();
         }
         else
         {
            iniLocation = (NearLocation)savedInstanceState.getParcelable(PARAM_LOCATION);
            fromPost = savedInstanceState.getBoolean(PARAM_FROM_POST, false);

            String searchedText = savedInstanceState.getString(KEY_SEARCHED_TEXT, null);
            // A position is rebuilt when either coordinate differs from the Double.MIN_VALUE
            // default; onSaveInstanceState writes both coordinates or neither.
            Double latitude = savedInstanceState.getDouble(KEY_LATITUDE, Double.MIN_VALUE);
            double longitude = savedInstanceState.getDouble(KEY_LONGITUDE, Double.MIN_VALUE);
            boolean hasSearched = savedInstanceState.getBoolean(KEY_HAS_SEARCHED);

            locationListFragment = (LocationListFragment)getSupportFragmentManager().findFragmentByTag(
                  LOCATION_FRAGMENT);

            searchListFragment = (LocationListFragment)getSupportFragmentManager().findFragmentByTag(
                  SEARCH_FRAGMENT);
            // Restores whether a search had been sent, which decides below between rerunning the
            // search and only showing the preview row.
            searchListFragment.setHasSearched(hasSearched);

            locationMapFragment = (LocationMapFragment)getSupportFragmentManager().findFragmentByTag(
                  MAP_FRAGMENT);
            if(longitude != Double.MIN_VALUE || latitude != Double.MIN_VALUE)
            {
               currentPosition = new LatLng(latitude, longitude);
               locationMapFragment.setCurrentPosition(currentPosition);
            }
            locationMapFragment.updateMap();

            // Saved text means the user was in search mode, so the search list replaces the nearby
            // list. If a search had been sent it is rerun, and without a saved position sendSearch
            // only shows its toast.
            if(searchedText != null && !"".equals(searchedText))
            {
               searchBar.setText(searchedText);

               nearContainer.setVisibility(View.GONE);
               searchContainer.setVisibility(View.VISIBLE);

               if(searchListFragment.hasSearched())
               {
                  sendSearch();
               }
               else
               {
                  showSearchLocationPreview();
                  hideNoPlaceFound();
               }
            }
            else
            {
               nearContainer.setVisibility(View.VISIBLE);
               searchContainer.setVisibility(View.GONE);

               hideNoPlaceFound();
               hideSearchLocationPreview();
            }
         }

         // Done on both paths, so fragments found by tag are also linked to this instance.
         locationMapFragment.setLocationMessageActivity(this);
         locationListFragment.setLocationMessageActivity(this);
         searchListFragment.setLocationMessageActivity(this);

         findPlacesRow.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               sendSearch();
            }
         });

         // Cancel leaves search mode: it brings back the map and nearby list and empties the
         // search results. Setting the text to null fires the text watcher with an empty field,
         // which restores the centred hint and icon and hides the preview row.
         cancelButton.setVisibility(View.GONE);
         cancelButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               hideKeyboard();

               mapContainer.setVisibility(View.VISIBLE);
               cancelButton.setVisibility(View.GONE);

               nearContainer.setVisibility(View.VISIBLE);
               searchContainer.setVisibility(View.GONE);

               searchBar.setText(null);
               searchBar.clearFocus();

               searchListFragment.clearLocations();
            }
         });

         searchBar.clearFocus();
         searchBar.addTextChangedListener(new TextWatcher()
         {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                  int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                  int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
               // Length 1 means the first character was just typed, so the centred look with the
               // search icon switches to left-aligned plain text; an empty field restores that
               // look and hides the "find places" row.
               if(s.length() == 1)
               {
                  searchBar.setGravity(Gravity.LEFT);
                  searchBar.setCompoundDrawables(null, null, null, null);
               }
               if(s.length() > 0)
               {
                  findPlacesRow.setVisibility(View.VISIBLE);

                  locationToSearch.setText(getString(R.string.search_locations,
                        s.toString()));
               }
               else
               {
                  searchBar.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
                  searchBar.setHint(getResources().getString(R.string.post_find_location));
                  searchBar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_small,
                        0, 0, 0);

                  findPlacesRow.setVisibility(View.GONE);

                  locationToSearch.setText(null);
               }
            }
         });
         // Only the send action runs the search and closes the keyboard; other actions return
         // false so the system handles them.
         searchBar
               .setOnEditorActionListener(new TextView.OnEditorActionListener()
               {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId,
                        KeyEvent event)
                  {
                     boolean handled = false;
                     if(actionId == EditorInfo.IME_ACTION_SEND)
                     {
                        sendSearch();
                        hideKeyboard();
                        handled = true;
                     }
                     return handled;
                  }
               });

         // Gaining focus enters search mode through displaySearch, and the single-space hint
         // blanks the placeholder. Losing focus does nothing, so leaving search mode needs cancel
         // or back.
         searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener()
         {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
               if(hasFocus)
               {
                  searchBar.setGravity(Gravity.LEFT);
                  searchBar.setCompoundDrawables(null, null, null, null);
                  searchBar.setHint(" ");

                  displaySearch();
               }
            }
         });

         mapContainer.setVisibility(View.VISIBLE);
      }

      if(fromPost)
      {
         getActionBar().setTitle(getString(R.string.post_location_checkin));
      }
      getActionBar().setDisplayHomeAsUpEnabled(true);
   }

   /**
    * The position is saved only when known and the search text only when non-empty, so onCreate's
    * defaults mark them as absent; fromPost and the initial place are always saved.
    */
   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      Ln.d("Calling LocationMessageActivity onSaveInstanceState");
      if(currentPosition != null)
      {
         outState.putDouble(KEY_LATITUDE, currentPosition.latitude);
         outState.putDouble(KEY_LONGITUDE, currentPosition.longitude);
      }

      if(searchBar != null && searchBar.getText() != null
            && !"".equals(searchBar.getText().toString()))
      {
         outState.putString(KEY_SEARCHED_TEXT, searchBar.getText().toString());
      }

      if(searchListFragment != null)
      {
         outState.putBoolean(KEY_HAS_SEARCHED, searchListFragment.hasSearched());
      }

      outState.putBoolean(PARAM_FROM_POST, fromPost);
      outState.putParcelable(PARAM_LOCATION, iniLocation);
   }

   /**
    * An OK result from the post screen is passed on to this activity's caller by finishing with
    * OK; any other result keeps the user on this screen.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);

      if(requestCode == REQUEST_FROM_POST && resultCode == RESULT_OK)
      {
         setResult(RESULT_OK);
         finish();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch(item.getItemId())
      {
      // The up arrow goes through onBackPressed, so in search mode it cancels the search instead
      // of closing the screen.
      case android.R.id.home:
         onBackPressed();
         return true;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   private void showNoPlaceFound()
   {
      noPlacesFoundText.setText(getString(R.string.search_locations_not_found,
            searchBar.getText().toString()));
      noPlacesFound.setVisibility(View.VISIBLE);
   }

   private void hideNoPlaceFound()
   {
      noPlacesFoundText.setText("");
      noPlacesFound.setVisibility(View.GONE);
   }

   /**
    * Each create method adds its fragment under a tag so onCreate can find it after recreation;
    * only the search list also gets IS_SEARCH set to true in its arguments.
    */
   private void createMapFragment()
   {
      locationMapFragment = new LocationMapFragment();
      locationMapFragment.setLocationMessageActivity(this);
      getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.container_map, locationMapFragment, MAP_FRAGMENT)
            .commit();
   }

   private void createLocationFragment()
   {
      locationListFragment = new LocationListFragment();
      locationListFragment.setLocationMessageActivity(this);
      getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.container_near_locations_list, locationListFragment, LOCATION_FRAGMENT)
            .commit();
   }

   private void createSearchFragment()
   {
      Bundle bundle = new Bundle();
      bundle.putBoolean(IS_SEARCH, true);

      searchListFragment = new LocationListFragment();
      searchListFragment.setLocationMessageActivity(this);
      searchListFragment.setArguments(bundle);
      getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.container_search_locations_list, searchListFragment, SEARCH_FRAGMENT)
            .commit();
   }

   private void refreshSearchPreview()
   {
      if(searchBar.getText().toString() != null && !"".equals(searchBar.getText().toString()))
      {
         showSearchLocationPreview();
      }
      else
      {
         hideSearchLocationPreview();
      }
   }

   private void showSearchLocationPreview()
   {
      findPlacesRow.setVisibility(View.VISIBLE);
      locationToSearch.setText(getString(R.string.search_locations,
            searchBar.getText().toString()));
   }

   private void hideSearchLocationPreview()
   {
      findPlacesRow.setVisibility(View.GONE);
      locationToSearch.setText(null);
   }

   /**
    * Switches to search mode by hiding the map and nearby list and showing the search list and
    * cancel button. It clears earlier results and the no-places message, so each new focus starts
    * empty, and shows the preview row only when the bar already has text.
    */
   private void displaySearch()
   {
      refreshSearchPreview();

      noPlacesFoundText.setText(null);
      noPlacesFound.setVisibility(View.GONE);

      searchListFragment.clearLocations();

      mapContainer.setVisibility(View.GONE);
      cancelButton.setVisibility(View.VISIBLE);

      nearContainer.setVisibility(View.GONE);
      searchContainer.setVisibility(View.VISIBLE);
   }

   /**
    * The text search is made around the current position, so without one only a toast is shown.
    * Otherwise the map is shown again and the loader made visible before the search fragment runs
    * its lookup with the position, the text and this activity.
    */
   private void sendSearch()
   {
      if(currentPosition == null)
      {
         Ln.d("Executing sendSearch: Current Position is null");

         Toast.makeText(LocationMessageActivity.this,
               "We couldn't determine your current position",
               Toast.LENGTH_SHORT).show();
      }
      else
      {
         String textToSearch = searchBar.getText().toString();

         mapContainer.setVisibility(View.VISIBLE);

         hideKeyboard();

         nearLocationsLoader.setVisibility(View.VISIBLE);
         searchListFragment.lookLocationsByText(currentPosition, textToSearch,
               this);
      }
   }

   /**
    * Returns false when the bar is missing or the keyboard was not hidden; imm must already be
    * set, which onCreate does before any listener can call this.
    */
   public boolean hideKeyboard()
   {
      return searchBar != null
            && imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
   }

   @Override
   public void onLocationChanged(Location location)
   {
      // Only the first known location is kept as the current position
      if(currentPosition == null && location != null)
      {
         currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
      }

      // Every call with a known position recentres the map, even after the position is fixed. The
      // nearby lookup runs only while the nearby list is still empty, so repeated updates do not
      // reload it.
      if(currentPosition != null)
      {         
         locationMapFragment.setCurrentPosition(currentPosition);
         locationMapFragment.updateMap();

         if(locationListFragment.getNearLocations().size() <= 0)
         {
            locationListFragment.lookForNearLocations(currentPosition);
         }
      }
   }

   /**
    * The provider callbacks only show a short toast and change no state.
    */
   @Override
   public void onStatusChanged(String provider, int status, Bundle extras)
   {
      Toast.makeText(this, "status changed", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onProviderEnabled(String provider)
   {
      Toast.makeText(this, "provider enabled", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onProviderDisabled(String provider)
   {
      Toast.makeText(this, "provider disabled", Toast.LENGTH_SHORT).show();
   }

   private void activateLocation()
   {
      // Get the location manager
      locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
      if(locationManager != null)
      {
         boolean isGPSEnabled = locationManager
               .isProviderEnabled(LocationManager.GPS_PROVIDER);
         boolean isNetworkEnabled = locationManager
               .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

         if(isNetworkEnabled)
         {
            // Register the listener with the Location Manager to receive
            // location updates
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                  1000, 10, this);

            if(locationManager != null)
            {
               onLocationChanged(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
         }
         else if(isGPSEnabled)
         {
            // Register the listener with the Location Manager to receive
            // location updates
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                  1000, 10, this);

            if(locationManager != null)
            {
               onLocationChanged(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
         }
         else
         {
            Toast.makeText(
                  getBaseContext(),
                  "The GPS have to be turn on to get your current location. Please turn it on and try again.",
                  Toast.LENGTH_LONG).show();
         }
      }
      else
      {
         Toast.makeText(getBaseContext(),
               "We couldn't retrieve your location. Please, try again later.",
               Toast.LENGTH_LONG).show();
      }
   }

   /**
    * In post mode without a preselected place, picking a place opens the post screen as a
    * check-in, and its result comes back through onActivityResult. Otherwise the activity finishes
    * with RESULT_OK and a result intent.
    */
   public void returnLocationToCallerActivity(NearLocation nearLocation, String locationType)
   {
      if(fromPost && iniLocation == null)
      {
         startActivityForResult(
               PostActivity.newIntent(this, "check_in", nearLocation, locationType),
               REQUEST_FROM_POST);
      }
      else
      {
         Intent returnIntent = new Intent();
         setResult(RESULT_OK, returnIntent);
         returnIntent.putExtra(PARAM_LOCATION, nearLocation);

         finish();
      }
   }

   /**
    * Back while the bar has focus or text acts like the cancel button and leaves search mode; only
    * a back press outside search mode closes the activity.
    */
   @Override
   public void onBackPressed()
   {
      if(searchBar.isFocused() || searchBar.getText().length() > 0)
      {
         cancelButton.callOnClick();
      }
      else
      {
         finish();
      }
   }
}
