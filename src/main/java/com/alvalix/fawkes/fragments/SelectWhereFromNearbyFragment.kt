/*
 * Lets the user pick a nearby place as the "where" for a host screen, listing places around the
 * device's current location. onCreate builds a Play Services client and may ask for location
 * permission. onResume then checks location settings, and only a successful check starts updates
 * through the injected location manager. A received location, or fixed default coordinates when it
 * is null, drives a current-place lookup whose distance-sorted results go to the view model, and
 * the adapter redraws whenever the view model's places subject fires. Picking a row sets the where
 * item on the view model, and a per-row info button opens a map fragment in whichever of three
 * host activities owns this fragment.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.location.Location
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreLocationManager
import com.alvalix.fawkes.core.FragmentTabSelectedListener
import com.alvalix.fawkes.core.GoogleApiClientFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentSelectWhereFromNearbyBinding
import com.alvalix.fawkes.databinding.RowPlaceNearbyBinding
import com.alvalix.fawkes.models.PlaceResult
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.openAppSettings
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.extensions.toPlaceWithCurrentDist
import com.alvalix.fawkes.utils.hasCoarseLocationPermission
import com.alvalix.fawkes.utils.hasFineLocationPermission
import com.alvalix.fawkes.viewmodels.SelectWhereFromNearbyViewModel
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.Places
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import timber.log.Timber
import rx.Subscription
import javax.inject.Inject

/**
 * Registered as the client's connection-failure listener in onCreate.
 */
class SelectWhereFromNearbyFragment : GoogleApiClientFragment(), FragmentTabSelectedListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Injected in onInjectDependencies; because it is lateinit, reading it before injection
     * throws.
     */
    @Inject
    internal lateinit var viewModel: SelectWhereFromNearbyViewModel

    override fun viewModel(): SelectWhereFromNearbyViewModel = viewModel

    //region Initialization
    override fun onInitializeBehaviors() {
        // A simple toolbar with an up arrow and the "where" screen title.
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.apply {
            displayHomeAsUp = true
            title = getString(R.string.screen_where)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // context!! throws if the fragment is not attached yet. The client carries the geo data,
        // place detection and location services APIs that getDetailsForPlace, getNearbyPlaces and
        // requestLocationFromApiClient call.
        val googleApiClient = GoogleApiClient.Builder(context!!)
                .addOnConnectionFailedListener(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .build()
        // Stored on the base class field that every later Places and settings call reads.
        googleApiClient.let { this.googleApiClient = it }

        // Prompts only when neither permission is held; holding just one skips the prompt here,
        // though onResume still treats that case as missing.
        if (!hasFineLocationPermission(activity as Context) && !hasCoarseLocationPermission(activity as Context)) {
            requestLocationPermissions()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onInjectDependencies reads fragmentBinding, so it only works once this has run.
        fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_where_from_nearby, container, false)
        // Exposes UIListener to the layout's bindings.
        fragmentBinding.listener = UIListener()
        return fragmentBinding.root
    }

    /**
     * lateinit, set in onCreateView; touching it earlier throws.
     */
    private lateinit var fragmentBinding: FragmentSelectWhereFromNearbyBinding

    override fun onStop() {
        super.onStop()

        // Ends the location stream, so no location reaches onCurrentLocationReceived while
        // stopped; onBindToViewModel subscribes again.
        locationSubscription?.unsubscribe()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which restarts updates through the settings check.
        coreLocationManager.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()

        // The banner shows unless both coarse and fine are granted, so coarse alone still shows
        // it.
        viewModel.shouldShowLocationPermissionDeniedBanner = !(hasCoarseLocationPermission(activity as Context) && hasFineLocationPermission(activity as Context))

        if (hasCoarseLocationPermission(activity as Context) && hasFineLocationPermission(activity as Context)) {
            // Runs the location settings check; only its SUCCESS branch starts location updates.
            requestLocationFromApiClient()
        }
    }

    //endregion

    //region Dependency Injection
    @Inject
    internal lateinit var coreLocationManager: CoreLocationManager

    override fun onInjectDependencies() {
        // Copied to a local so the smart casts in the when hold; a property getter cannot be smart
        // cast.
        val currentContext = context
        // Each host activity supplies its own component. With any other host, viewModel and
        // coreLocationManager stay uninjected, and creating the adapter below then throws on the
        // unset lateinit.
        when (currentContext) {
            is CaptureActivity -> currentContext.component.inject(this)
            is EventDetailsActivity -> currentContext.component.inject(this)
            is EditIdeaActivity -> currentContext.component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $currentContext")
        }

        // The adapter reads the view model directly, so it must be created after injection.
        adapter = PlacesAdapter(this, viewModel)

        fragmentBinding.modeNearbyPlacesList.adapter = adapter
        fragmentBinding.modeNearbyPlacesList.layoutManager = LinearLayoutManager(activity)

        fragmentBinding.viewModel = viewModel

        // Same rule as in onResume, applied here so the banner is correct before the first
        // onResume.
        viewModel.shouldShowLocationPermissionDeniedBanner = !(hasCoarseLocationPermission(activity as Context) && hasFineLocationPermission(activity as Context))

    }
    //endregion

    //region Binding
    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // Only the signal matters; the adapter re-reads the whole list from the view model.
        viewModel.placesSubject.bindToLifecycle(this).subscribeWithNamedParams { _ -> adapter.notifyDataSetChanged() }

        // On true, navigates back to the host screen. On false, details are fetched for
        // viewModel.placeResult and, if a place is found, passed to setWhere.
        viewModel.whereItemSubject.bindToLifecycle(this).subscribeWithNamedParams { whereIdWasSet ->
            if (whereIdWasSet) {
                navigateToHostFragment()
            } else {
                // Fetch the place details of the selected result
                getLocationForPlace(viewModel.placeResult)
            }
        }

        // Clears any earlier subscription, so binding again never leaves two streams calling
        // onCurrentLocationReceived.
        locationSubscription?.unsubscribe()
        // Each emitted location hides the progress bar and may start a nearby search.
        // getNearbyPlaces cancels this subscription once its results are in, so later locations
        // stop arriving.
        locationSubscription = coreLocationManager.getLocationObservable().subscribeWithNamedParams { location ->
            viewModel.showingProgressBar = false
            onCurrentLocationReceived(location)
        }
    }
    //endregion

    //region FragmentTabSelectedListener
    override fun onFragmentTabSelected() {
        // Records the nearby-where screen in analytics each time this tab is shown.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHERE_NEARBY))
    }

    override fun onFragmentTabUnselected() {
    }
    //endregion

    //region Navigation
    private fun navigateToHostFragment() {
        try {
            // requireNotNull throws when the context is not an OnNavigateToListener; the catch
            // below logs that instead of crashing.
            val navigationListener = requireNotNull(this.context as? OnNavigateToListener)
            // Each host has its own fragment-type enum for the screen to return to.
            when (navigationListener) {
                is CaptureActivity -> navigationListener.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.NEW_EVENT)
                is EventDetailsActivity -> navigationListener.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.EVENT_DETAILS)
                is EditIdeaActivity -> navigationListener.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.NEW_EVENT)
                else -> Timber.e("[SELECT_WHERE] Don't know how to navigate to host fragment with: $navigationListener")
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHERE] Error navigating to the host fragment of SelectWhereFromNearbyFragment: $t")
        }
    }
    //endregion

    //region Location Permissions
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            RequestCode.PERMISSIONS_LOCATION -> {
                // Only the first result is checked, which is ACCESS_COARSE_LOCATION given the
                // order in requestLocationPermissions, so granting coarse alone counts as
                // approved. An empty array, which is what an interrupted request returns, counts
                // as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsManager.setLocationPermissionStatus(AnalyticsManager.PermissionStatus.APPROVED)
                    viewModel.shouldShowLocationPermissionDeniedBanner = false
                    // Starts updates directly, without the settings check that onResume goes
                    // through.
                    coreLocationManager.startRequestingLocationUpdates()
                } else {
                    AnalyticsManager.setLocationPermissionStatus(AnalyticsManager.PermissionStatus.DENIED)
                    viewModel.shouldShowLocationPermissionDeniedBanner = true
                }
            }
        }
    }

    /**
     * Click target for the permission banner button, handed to the layout through
     * fragmentBinding.listener.
     */
    inner class UIListener {

        fun onRequestLocationPermissionButtonClicked() {
            if (!hasCoarseLocationPermission(activity as Context) && !hasFineLocationPermission(activity as Context)) {
                // The platform reports no rationale for either permission after the user has
                // chosen not to be asked again (and also before any request), so this opens the
                // app's settings page instead of a prompt that may not appear.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    this@SelectWhereFromNearbyFragment.openAppSettings()
                } else {
                    requestLocationPermissions()
                }
            } else {
                // At least one permission is held, so the check moves to location settings;
                // re-arming the flag lets the resolution dialog show once more.
                shouldAttemptLocationResolution = true
                requestLocationFromApiClient()
            }
        }
    }

    /**
     * The current location stream; null until onBindToViewModel subscribes.
     */
    private var locationSubscription: Subscription? = null

    private fun onCurrentLocationReceived(currentLocation: Location?) {
        // Searches only while placeSearchResults is empty; once it has entries, a new location is
        // ignored.
        if (viewModel.placeSearchResults.isEmpty()) {
            if (currentLocation != null) {
                Timber.d("[LOCATION] (%.3f, %.3f)", currentLocation.latitude, currentLocation.longitude)
                getNearbyPlaces(currentLocation)
            } else {
                // A null location falls back to fixed coordinates from Constants, so the list can
                // still fill.
                Timber.d("[LOCATION] Using default San Francisco location")
                // Using the default location
                with(Location("")) {
                    latitude = Constants.SAN_FRANCISCO_LATITUDE
                    longitude = Constants.SAN_FRANCISCO_LONGITUDE
                    getNearbyPlaces(this)
                }
            }
        }
    }
    //endregion

    //region Location Retrieval from Google Play Services
    private fun getNearbyPlaces(currentLocation: Location) {
        // The spinner stays on until the callback below clears it.
        viewModel.showingProgressBar = true
        // With a null filter, all likely places are requested. The lookup does not take
        // currentLocation, and the result arrives asynchronously.
        val result = Places.PlaceDetectionApi.getCurrentPlace(googleApiClient, null)
        result.setResultCallback { likelyPlaces ->
            val results: MutableList<PlaceResult> = mutableListOf()
            // Sorted nearest first; Kotlin's sortedBy puts entries with a null distance ahead of
            // all others. The buffer is released only after this mapping has read it.
            results.addAll(likelyPlaces.map { it.toPlaceWithCurrentDist(currentLocation) }.sortedBy { it.distance })

            // Release the place likelihood buffer, to avoid memory leaks
            likelyPlaces.release()

            // Replaces any earlier nearby results as a whole.
            viewModel.placeNearbyResults = results

            // Ends the location stream after the first results, so later locations trigger no more
            // searches until onBindToViewModel subscribes again.
            locationSubscription?.unsubscribe()
            viewModel.showingProgressBar = false
        }
    }
    //endregion

    //region Event Location Retrieval
    private fun getLocationForPlace(searchResult: PlaceResult?) {
        // A null result or venueId ends with a null place, and nothing is set.
        getDetailsForPlace(placeId = searchResult?.venueId, googleApiClient = googleApiClient) { place ->
            place?.let { viewModel.setWhere(place) }
        }
    }

    /**
     * Overload that uses the fragment's own client; the adapter's Handler calls this one.
     */
    private fun getDetailsForPlace(placeId: String?, onPlaceReceived: (Place?) -> Unit) {
        getDetailsForPlace(placeId = placeId, googleApiClient = googleApiClient, onPlaceReceived = onPlaceReceived)
    }

    private fun getDetailsForPlace(placeId: String?, googleApiClient: GoogleApiClient, onPlaceReceived: (Place?) -> Unit) {
        // A null id answers with null synchronously, without any API call.
        if (placeId == null) {
            onPlaceReceived(null)
            return
        }
        // The callback runs later; a failed status, an empty buffer or any thrown error all give
        // null.
        Places.GeoDataApi.getPlaceById(googleApiClient, placeId).setResultCallback { places ->
            try {
                if (places.status.isSuccess && places.count > 0) {
                    // The Place comes from the buffer released in finally, so callbacks must read
                    // what they need before returning.
                    onPlaceReceived(places.get(0))
                } else {
                    onPlaceReceived(null)
                }
            } catch (t: Throwable) {
                Timber.e("[SELECT_WHERE] Error fetching the details for place with id $placeId")
                onPlaceReceived(null)
            } finally {
                // Releases the buffer whether the callback succeeded or threw.
                places.release()
            }
        }
    }
    //endregion

    //region RecyclerView Adapter
    class PlacesAdapter(val fragment: SelectWhereFromNearbyFragment, val viewModel: SelectWhereFromNearbyViewModel) : RecyclerView.Adapter<PlacesAdapter.ViewHolder>() {
        /**
         * Reads the view model's placeSearchResults live, the same list onBindViewHolder indexes;
         * changes appear after notifyDataSetChanged.
         */
        override fun getItemCount(): Int = viewModel.placeSearchResults.size

        /**
         * Holders get the fragment and view model so row handlers can navigate and set the where
         * item.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder.create(fragment, viewModel, parent)

        override fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
            // position must lie within placeSearchResults, whose size getItemCount reports.
            val place: PlaceResult = viewModel.placeSearchResults[position]
            viewHolder?.apply {
                bindTo(place)
            }
        }

        /**
         * The private constructor forces creation through the companion's create.
         */
        @Suppress("RedundantCompanionReference")
        class ViewHolder private constructor(val fragment: SelectWhereFromNearbyFragment, val viewModel: SelectWhereFromNearbyViewModel, v: View) : RecyclerView.ViewHolder(v) {

            companion object {

                fun create(fragment: SelectWhereFromNearbyFragment, viewModel: SelectWhereFromNearbyViewModel, parent: ViewGroup?): ViewHolder {

                    // Inflates against the parent to get layout params but leaves attaching to the
                    // RecyclerView.
                    val view = LayoutInflater.from(parent?.context).inflate(R.layout.row_place_nearby, parent, false)

                    return ViewHolder(fragment, viewModel, view)
                }
            }

            /**
             * Bound once per holder and reused for every place shown in it.
             */
            private val binding: RowPlaceNearbyBinding = RowPlaceNearbyBinding.bind(v)

            /**
             * Divides by Constants.ONE_MILE_TO_METER and narrows the result to Float.
             */
            fun convertMeterToMile(meter: Float): Float {
                return (meter / Constants.ONE_MILE_TO_METER).toFloat()
            }

            /**
             * Each bind sets a fresh Handler for the row's place, then builds the subtext by hand.
             */
            fun bindTo(placeResult: PlaceResult) {
                binding.apply {
                    place = placeResult
                    handler = Handler(fragment, viewModel, placeResult)
                    // Applies the bindings now rather than on the next frame, so a recycled row
                    // does not show the previous place.
                    executePendingBindings()
                }
                // A positive distance becomes miles with two decimals and a 0.01 floor, so
                // anything under 0.01 mi shows as "0.01 mi". A zero, negative or null distance
                // gives "".
                val distance = placeResult.distance?.let { dist ->
                    if (dist > 0) {
                        // Set min distance
                        val min = 0.01F
                        val prettyDistance = Math.max(convertMeterToMile(dist), min).format(2)
                        "$prettyDistance mi"
                    } else {
                        null
                    }
                } ?: ""
                // A non-empty address gets " - " appended. For example, "12 Main St" with 0.5 mi
                // gives "12 Main St - 0.50 mi", and with no distance it gives "12 Main St - ".
                val placeAddress = placeResult.address?.let { address ->
                    if (address.isNotEmpty()) {
                        "${placeResult.address} - "
                    } else {
                        ""
                    }
                } ?: ""
                binding.tvPlaceSubtext.text = "$placeAddress$distance"
            }

            /**
             * String.format uses the default locale, so the decimal separator may be a comma.
             */
            fun Float.format(digits: Int): String = String.format("%.${digits}f", this)
        }

        /**
         * Per-row click handler bound into the row layout; it keeps the place it was created with.
         */
        class Handler(val fragment: SelectWhereFromNearbyFragment, val viewModel: SelectWhereFromNearbyViewModel, val place: PlaceResult) {

            fun onPlaceSelected(v: View) {
                viewModel.setWhere(place)
            }

            fun onLocationInfoButtonClicked(v: View) {
                val activity = fragment.activity
                activity?.let {
                    // Uses the stored coordinates when present. Otherwise it fetches place details
                    // and takes the first place type as the category.
                    place.coordinates?.let {
                        navigateToLocationInfoFragment(activity, place.venueId, place.name, place.address, it.latitude, it.longitude, place.category)
                    } ?: run {
                        fragment.getDetailsForPlace(place.venueId) { place ->
                            navigateToLocationInfoFragment(activity, place?.id, place?.name?.toString(), place?.address?.toString(), place?.latLng?.latitude, place?.latLng?.longitude, place?.placeTypes?.getOrNull(0))
                        }
                    }
                }
            }

            /**
             * A missing latitude, longitude, category, name or address makes requireNotNull throw;
             * the catch logs it and no navigation happens. Only placeId may be null.
             */
            fun navigateToLocationInfoFragment(activity: Activity, placeId: String?, placeName: String?, placeAddress: String?, latitude: Double?, longitude: Double?, category: Int?) {
                try {
                    val bundle = Bundle().apply {
                        putDouble(Constants.EXTRA_LATITUDE, requireNotNull(latitude))
                        putDouble(Constants.EXTRA_LONGITUDE, requireNotNull(longitude))
                        putInt(Constants.EXTRA_CATEGORY, requireNotNull(category))
                        putString(Constants.EXTRA_PLACE_ID, placeId)
                        putString(Constants.EXTRA_PLACE_NAME, requireNotNull(placeName))
                        putString(Constants.EXTRA_PLACE_ADDRESS, requireNotNull(placeAddress))
                    }
                    // Each host routes to its own map-selection fragment type with the same
                    // bundle.
                    val navigationListener: OnNavigateToListener?

                    when (activity) {
                        is CaptureActivity -> {
                            navigationListener = activity as? OnNavigateToListener
                            navigationListener?.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.SELECT_WHERE_MAP, bundle)
                        }
                        is EditIdeaActivity -> {
                            navigationListener = activity as? OnNavigateToListener
                            navigationListener?.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.SELECT_WHERE_MAP, bundle)
                        }
                        is EventDetailsActivity -> {
                            navigationListener = activity as? OnNavigateToListener
                            navigationListener?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHERE_MAP, bundle)
                        }
                        else -> Timber.e("[SELECT_WHERE] Invalid activity: $activity")
                    }
                } catch (t: Throwable) {
                    // Logs the row's place, not the fetched details.
                    Timber.e("[SELECT_WHERE] Error displaying info for place: $place")
                }
            }
        }
    }
    //endregion

    //region TimeLimit
    object TimeLimit {
        /**
         * Milliseconds; requestLocationFromApiClient uses INTERMEDIATE as its update interval.
         */
        val SHORT: Long = 5000
        val INTERMEDIATE: Long = 10000
        val LONG: Long = 15000
    }
    //endregion

    //region Log
    object Log {
        /**
         * Messages logged by the location settings check.
         */
        val SUCCESS = "Success"
        val SUCCESS_MESSAGE = "All Settings satisfied"
        val SETTINGS_UNAVAILABLE = "Settings unavailable"
        val VOID = "Nothing"
    }
    //endregion

    //region Location Settings Request
    /**
     * Whether the location settings resolution dialog may be shown. It is cleared once the dialog
     * has been shown and set again when the user asks for location from the banner.
     */
    private var shouldAttemptLocationResolution: Boolean = true

    /**
     * Reuses the permission banner flag and hides the list; onActivityResult shows the list again
     * on RESULT_OK.
     */
    private fun showLocationDisabledState() {
        viewModel.shouldShowLocationPermissionDeniedBanner = true
        fragmentBinding.modeNearbyPlacesList.visibility = View.GONE
    }

    /**
     * Checks device location settings against a high-accuracy request, and only success starts
     * updates. Called from onResume and from the banner button.
     */
    fun requestLocationFromApiClient() {

        val mLocationRequest = LocationRequest.create()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // A 10000 ms interval, with a 5000 ms fastest interval.
        mLocationRequest.interval = TimeLimit.INTERMEDIATE
        mLocationRequest.fastestInterval = TimeLimit.INTERMEDIATE / 2

        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback { result ->
            val status = result.status
            // Three outcomes are handled; any other status is only logged.
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS -> {
                    Timber.d(Log.SUCCESS)
                    coreLocationManager.startRequestingLocationUpdates()
                }
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                    // Location settings are not satisfied. But could be fixed by showing the user
                    // a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        if (shouldAttemptLocationResolution) {
                            // Cleared before the dialog launches, so a later RESOLUTION_REQUIRED
                            // falls to the disabled state instead of reopening it. The banner
                            // button sets it back to true.
                            shouldAttemptLocationResolution = false
                            status.startResolutionForResult(activity, ActionCode.LOCATION_RESOLUTION)
                        } else {
                            showLocationDisabledState()
                        }
                    } catch (e: Exception) {
                        // A launch failure is only logged, and the flag stays cleared.
                        Timber.d(e.message)
                    }
                // Only logged; the list and banner are left as they are.
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    //Location settings are not satisfied. However, we have no way
                    // to fix the settings so we won't show the dialog.
                    Timber.d(Log.SETTINGS_UNAVAILABLE)
                }
                else -> Timber.d(Log.VOID)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the settings dialog launched with ActionCode.LOCATION_RESOLUTION.
        if (requestCode == ActionCode.LOCATION_RESOLUTION) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    Timber.d("[Ok] result is ok")
                    // Only makes the list visible again; updates start on the next successful
                    // settings check, such as the one in onResume.
                    fragmentBinding.modeNearbyPlacesList.visibility = View.VISIBLE
                }
                // Cancelling shows the banner and hides the list.
                Activity.RESULT_CANCELED -> showLocationDisabledState()
            }
        }
    }

    object ActionCode {
        /**
         * Request code that links startResolutionForResult to onActivityResult.
         */
        val LOCATION_RESOLUTION = 11
    }

    private fun requestLocationPermissions() {
        // Coarse comes first in the array, which is why grantResults[0] in
        // onRequestPermissionsResult refers to it.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), RequestCode.PERMISSIONS_LOCATION)
    }

    //endregion

    companion object {

        /**
         * Gives the fragment an empty arguments bundle; nothing here reads it.
         */
        fun newInstance(): SelectWhereFromNearbyFragment {
            val fragment = SelectWhereFromNearbyFragment()
            fragment.apply {
                arguments = Bundle()
            }
            return fragment
        }
    }

    /**
     * Created in onInjectDependencies; the places subscription calls notifyDataSetChanged on it.
     */
    private lateinit var adapter: PlacesAdapter
}
