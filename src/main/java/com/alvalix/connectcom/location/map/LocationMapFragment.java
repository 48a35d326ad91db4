/*
 * Shows a Google map inside a child CustomMapFragment and puts one marker per LocationToken on it,
 * optionally fitting the camera around a set of tokens. Tokens passed to create(list) travel in
 * the fragment arguments and are drawn once onMapReady supplies the map. drawMarkers first loads
 * each token's icon with Picasso into a Target, and that Target's callback then calls drawMarker.
 * drawMarker queues tokens in noDrawnMarkers while mMap is null, and onMapReady replays them, so
 * callers may draw before the map exists. The fragment is also the map's LocationSource: the map
 * hands it a listener through activate, and updateMap pushes currentPosition to that listener.
 */
package com.alvalix.connectcom.location.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.LocationMessageActivity;
import com.alvalix.connectcom.location.LocationUtils;
import com.alvalix.connectcom.map.CustomMapFragment;
import com.alvalix.connectcom.util.LocationMapFragmentTransformation;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

public class LocationMapFragment extends RoboFragment implements CustomMapFragment.MapCallback, LocationSource{
    private static final String KEY_LOCATIONS = "com.alvalix.KEY_LOCATIONS";
    private GoogleMap mMap;
    /**
     * Holds each pending Picasso Target until its callback fires. Picasso keeps targets only by
     * weak reference, so without this list a load could be dropped before it finishes.
     */
    private ArrayList<Target> locationTargets;
    /**
     * Keyed by the token's userCuId. A second marker for the same id replaces the entry here,
     * while the earlier marker stays on the map.
     */
    private Map<String, Marker> markerMap;
    /**
     * True only when create received a non-null list. onCreate recomputes it from the arguments,
     * so the value also holds when the fragment is rebuilt from its saved arguments.
     */
    private boolean shouldDrawStaticLocationSet = false;
    private ArrayList<LocationToken> noDrawnMarkers;
    private ArrayList<LocationToken> locationTokens;
    private View rootView;

    //listener for the location update
    private OnLocationChangedListener mListener;
    private LatLng currentPosition;
    private LocationMessageActivity locationMessageActivity;

    /**
     * Last bounds computed by focusOnLocations. onMapReady applies them if they are set, and
     * refocusWindows needs them to be non-null.
     */
    LatLngBounds bounds;

    public LocationMapFragment() {
        Ln.d("Creating new fragment");
    }

    public static LocationMapFragment create() {
        return new LocationMapFragment();
    }

    /**
     * Passing null leaves the arguments empty, so onCreate finds no tokens and no static set is
     * drawn.
     */
    public static LocationMapFragment create(ArrayList<LocationToken> locations) {
        LocationMapFragment fragment = new LocationMapFragment();
        Bundle args = new Bundle();
        if(locations != null) {
            args.putParcelableArrayList(KEY_LOCATIONS, locations);
        }
        fragment.shouldDrawStaticLocationSet = (locations != null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Ln.d("LocationMapFragment onCreate");
        super.onCreate(savedInstanceState);
        markerMap = new HashMap<>();
        noDrawnMarkers = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // getParcelableArrayList returns null when the key is absent, which turns the
            // static-set flag off.
            locationTokens = bundle.getParcelableArrayList(KEY_LOCATIONS);
            shouldDrawStaticLocationSet = (locationTokens != null);
        }
        locationTargets = new ArrayList<>();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Ln.d("OnCreateView LocationMapFragment");
        // This local rootView shadows the field; the field is only set later, in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_location_map, container, false);
        // initializeMap runs here and again in onResume. On the first call the child map fragment
        // may not be attached yet, so mMap can stay null until onMapReady.
        initializeMap();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the same map settings as onMapReady when the map already exists at this point.
        final GoogleMap map = this.getmMap();
        if(map != null) {
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                }
            });
            map.setMyLocationEnabled(true);
            map.setLocationSource(this);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeMap();
        if(locationTokens != null) {
        }
    }

    private void refocusWindows(View v) {
        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Fits the bounds into a box half the display's width and height, with zero padding. For
        // example, on a 1080x1920 display the bounds are fitted to 540x960 pixels. Both bounds and
        // mMap must be non-null here.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width / 2, height / 2, 0);
        this.getmMap().animateCamera(cu);
    }

    /**
     * Finds the child map fragment by its container id, creating it when absent. Only a newly
     * created fragment is given this fragment as its MapCallback. It then copies getMap() into
     * mMap; the null check below allows for no map being available yet.
     */
    private void initializeMap() {
        // Get the SupportMapFragment and register for the callback
        // when the map is ready for use
        CustomMapFragment mSupportMapFragment = (CustomMapFragment)
                getFragmentManager().findFragmentById(R.id.near_location_map);
        if(mSupportMapFragment == null){
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            mSupportMapFragment = new CustomMapFragment();
            mSupportMapFragment.setMapCallback(this);
            transaction.replace(R.id.near_location_map, mSupportMapFragment).commit();
        }

        this.setmMap(mSupportMapFragment.getMap());

        if(this.getmMap() != null) {
            this.getmMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                }
            });
            this.getmMap().setMyLocationEnabled(true);
            this.getmMap().setLocationSource(this);
            this.getmMap().getUiSettings().setZoomControlsEnabled(false);
            this.getmMap().getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * currentPosition must be set through setCurrentPosition first. It is reported as the device
     * location under an empty provider name, and the camera then animates to it at zoom 14 over
     * 2000 ms.
     */
    public void updateMap() {
        if (mListener!=null) {
            Location location = new Location("");

            location.setLatitude(currentPosition.latitude);
            location.setLongitude(currentPosition.longitude);
            mListener.onLocationChanged(location);

            //move to current location
            this.getmMap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                    currentPosition, 14), 2000, null);
        }
    }

    /**
     * Call this to focus the bounds of the map on the specified set of locations
     * @param locationsToFocus
     */
    public void focusOnLocations(List<LocationToken> locationsToFocus) {
        focusOnLocations(locationsToFocus, false);
    }

    /**
     * Without forceReFocus this only stores the bounds, which onMapReady or a later forced call
     * applies. A forced refocus uses the rootView field, so it needs onViewCreated to have run and
     * the map to be available.
     */
    public void focusOnLocations(List<LocationToken> locationsToFocus, boolean forceReFocus) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for(LocationToken token : locationsToFocus) {
            bounds.include(token.getLocation());
        }

        this.bounds = LocationUtils.createBoundsWithMinDiagonal(bounds);

        if(forceReFocus) {
            refocusWindows(rootView);
        }
    }

    /**
     * Call this to draw markers on the map with the specified information.
     * WARNING: Calling this multiple times will draw multiple markers on the map
     * with conflicting information
     * @param locationTokens
     * @param ctx
     */
    public void drawMarkers(List<LocationToken> locationTokens, Context ctx) {
        // A null list is ignored. Each token starts an asynchronous icon load, so markers appear
        // in the order the loads finish, not in list order.
        if(locationTokens != null) {
            if(locationTargets == null) {
                locationTargets = new ArrayList<>();
            }
            for(LocationToken token : locationTokens) {
                getIconAndDrawMarker(token, ctx);
            }
        }
    }

    /**
     * Call this to draw a single marker on the Map. It is smart, it handles the context etc
     * If the map is not initiailized I will save the marker until the map has initialized
     * and then draw the marker.
     * @param token - The location token containing all the data required for the marker
     * @return void
     */
    public void drawMarker(LocationToken token) {
        // With a map, the marker uses the token's icon bitmap, or the default pin when there is
        // none. Without a map, the token is queued for onMapReady.
        if(getmMap() != null) {
            Ln.d("Map was initialized, so drawing a location token");
            markerMap.put(
                    token.getUserCuId(),
                    getmMap().addMarker(new MarkerOptions()
                            .position(token.getLocation())
                            .icon(token.getIconPhoto() != null
                                    ? BitmapDescriptorFactory.fromBitmap(token.getIconPhoto())
                                    : BitmapDescriptorFactory.defaultMarker())));
        } else {
            Ln.d("Map was not initialized, saving location token for later draw");
            if(noDrawnMarkers == null){
                noDrawnMarkers = new ArrayList<>();
            }
            noDrawnMarkers.add(token);
        }
    }

    /**
     * Performs the grunt work of setting up a target in picasso so that I can draw a real custom Marker
     * using the loaded Bitmap. When the target onBitmapLoaded method is called the drawMarker method is messaged
     * @param token
     */
    private void getIconAndDrawMarker(final LocationToken token, Context context) {
        Target target = createTarget(token);
        locationTargets.add(target);
        // Only a non-empty, valid URL is loaded, at LARGE size, with a placeholder shown
        // meanwhile. Otherwise the placeholder resource itself is loaded and transformed by token
        // type, so every token still gets an icon.
        if(token.getIconPhotoUrl() != null
                && token.getIconPhotoUrl().length() > 0
                && URLUtil.isValidUrl(token.getIconPhotoUrl())) {
            Picasso.with(context)
                    .load(PicassoImageUtils.getSizedUrl(token.getIconPhotoUrl(), PicassoImageUtils.ImageSize.LARGE))
                    .transform(new LocationMapFragmentTransformation(token.type, context))
                    .placeholder(PicassoImageUtils.getRandomPlaceholderId(""))
                    .into(target);
        } else {
            Picasso.with(context).load(PicassoImageUtils.getRandomPlaceholderId(""))
                    .transform(new LocationMapFragmentTransformation(token.type, context))
                    .into(target);
        }
    }

    public LatLng getCurrentPosition() {
        return currentPosition;
    }

    public LocationMapFragment setCurrentPosition(LatLng currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    public LocationMessageActivity getLocationMessageActivity() {
        return locationMessageActivity;
    }

    public void setLocationMessageActivity(LocationMessageActivity locationMessageActivity) {
        this.locationMessageActivity = locationMessageActivity;
    }

    public GoogleMap getmMap() {
        return mMap;
    }

    public void setmMap(GoogleMap mMap) {
        this.mMap = mMap;
    }

    /**
     * mMap must be non-null. clear removes the markers from the map, but markerMap keeps its
     * entries.
     */
    public void clearAllMarkers() {
        Ln.d("Clearing all markers");
        this.mMap.clear();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Ln.d("OnMapReady");
        this.mMap = googleMap;
        if(mMap != null) {
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                }
            });
            mMap.setMyLocationEnabled(true);
            mMap.setLocationSource(this);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

            if(bounds != null) {
                // Bounds were set before the map was ready, apply them now
                refocusWindows(rootView);
            }

            // Draw the markers that were queued while the map was not ready
            for(LocationToken token : noDrawnMarkers) {
                drawMarker(token);
            }

            // The static set from the arguments is drawn only here, with the activity as the
            // Picasso context.
            if(shouldDrawStaticLocationSet && locationTokens != null) {
                drawMarkers(locationTokens, getActivity());
            }
        }
    }

    /**
     * The Target removes itself from locationTargets on success or failure, then draws the marker.
     * On failure the token keeps whatever iconPhoto it already had; if that is null, the default
     * pin is used.
     */
    private Target createTarget(final LocationToken token){
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                Ln.d("Bitmap loaded");
                locationTargets.remove(this);
                token.setIconPhoto(bitmap);
                drawMarker(token);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Ln.d("Bitmap failed to load");
                locationTargets.remove(this);
                drawMarker(token);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }
}
