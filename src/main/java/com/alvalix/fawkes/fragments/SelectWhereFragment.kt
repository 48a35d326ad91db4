/*
 * Lets the user pick an event location. By default it shows a nearby-places child fragment, and a
 * search menu action opens Google's full-screen Places autocomplete. The chosen Place is stored in
 * the injected view model. A GoogleApiClient built in onCreate supplies the last known location
 * once connected, and that location biases autocomplete results toward a box around it. Each
 * emission of the view model's place-selected observable runs viewLocationDetails, which fetches
 * details by id when the place lacks coordinates. It then asks the hosting activity to open its
 * map screen with the place packed into a Bundle.
 */
package com.alvalix.fawkes.fragments

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.GoogleApiClientFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentSelectWhereBinding
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.SelectWhereViewModel
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.PlaceBuffer
import com.google.android.gms.location.places.Places
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import javax.inject.Inject
import timber.log.Timber

/**
 * Acts as the failure listener for the client built in onCreate, and is also passed as its
 * connection callbacks, so onConnected below receives the connect result.
 */
class SelectWhereFragment: GoogleApiClientFragment(), GoogleApiClient.OnConnectionFailedListener {

    @Inject internal lateinit var viewModel: SelectWhereViewModel
    private lateinit var binding: FragmentSelectWhereBinding

    /**
     * Stays null until onConnected stores the fused provider's answer, which can itself be null;
     * while null, autocomplete gets no bounds bias.
     */
    private var lastKnownLocation: Location? = null

    companion object {

        /**
         * Attaches an empty arguments Bundle, so the fragment needs no arguments to be set up.
         */
        fun newInstance(): SelectWhereFragment {
            val fragment = SelectWhereFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Hands the injected view model to the base class, which onBindToViewModel builds on.
     */
    override fun viewModel() = viewModel

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_where)
    }

    /**
     * The host activity's type picks which component injects this fragment. The also block runs
     * after whichever branch ran, and because binding is lateinit, onCreateView must already have
     * inflated it.
     */
    override fun onInjectDependencies() =
        when(context) {
            is CaptureActivity -> (context as CaptureActivity).component.inject(this)
            is EventDetailsActivity -> (context as EventDetailsActivity).component.inject(this)
            is EditIdeaActivity -> (context as EditIdeaActivity).component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }.also {
            binding.viewModel = viewModel
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below would not be
        // invoked.
        setHasOptionsMenu(true)

        // LocationServices and the Places geo-data API are added. Connection success reaches
        // onConnected, which loads the last location used for biasing.
        googleApiClient =  GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses attachToRoot false because the framework adds the returned root to the container
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_where, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Show a fragment with a nearby places list by default
        showSelectWhereNearbyFragment()
    }

    /**
     * Uses replace rather than add, so calling it again swaps the child instead of stacking a
     * second one. Any failure, such as a null container, is caught and logged.
     */
    private fun showSelectWhereNearbyFragment() = try {
        val addingFragment = SelectWhereFromNearbyFragment.newInstance()
        childFragmentManager.beginTransaction()
                .replace(binding.container!!.id, addingFragment)
                .commit()
    } catch (t: Throwable) {
        Timber.e(t, "[WHERE] Error displaying the nearby places fragment")
    }

    /**
     * The empty let turns the inflate result into Unit to match the overridden return type.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) =
        inflater?.inflate(R.menu.fragment_select_where, menu).let { }

    /**
     * The search action is consumed by returning true after launching autocomplete; every other
     * item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?) =
            when (item?.itemId == R.id.action_search) {
                true -> true.also { launchPlacesAutocompleteActivity() }
                else -> super.onOptionsItemSelected(item)
            }

    override fun onResume() = super.onResume().also {
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHERE_SELECTION))

    }

    /**
     * Binding the subscription to the lifecycle ends it with the fragment. Each emission calls
     * viewLocationDetails, which reads selectedWhere at that moment rather than the emitted value.
     */
    override fun onBindToViewModel() = super.onBindToViewModel().also {

        viewModel.onPlaceSelectedObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(onError = {
                    Timber.e("[RX] onPlaceSelectedObservable terminated exceptionally")
                }, onNext = {
                    Timber.d("[SELECT_WHERE] A place was selected")
                    viewLocationDetails()
                })

    }

    @Suppress("UNUSED")
    inner class Handler {

    }

    /**
     * TYPE_FILTER_NONE applies no place-type restriction. Play-services errors and any other
     * throwable are logged, and nothing is launched.
     */
    private fun launchPlacesAutocompleteActivity() = try {
        val placesFilter = AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
                .build()

        // This is null when no location is known yet, which leaves the autocomplete search
        // unbiased.
        val locationBias = maybeGetLocationBiasRegion()
        Timber.d("[SELECT_WHERE] Biasing location to: $locationBias")

        val activity = activity
        if (activity == null) {
            Timber.e("[SELECT_WHERE] Activity was null")
        }

        PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                .setFilter(placesFilter)
                .setBoundsBias(locationBias)
                .build(activity)
                .apply {
                    // The analytics screen is advanced before the autocomplete activity starts, so
                    // the search screen is recorded even if the user cancels.
                    AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHERE_SEARCH))
                    startActivityForResult(this, Constants.REQUEST_CODE_PLACE_AUTOCOMPLETE)
                }


    } catch (e: GooglePlayServicesRepairableException) {
        Timber.e("[SELECT_WHERE] Error launching the places autocomplete activity: $e")
    } catch (e: GooglePlayServicesNotAvailableException) {
        Timber.e("[SELECT_WHERE] Error launching the places autocomplete activity: $e")
    } catch (t: Throwable) {
        Timber.e("[SELECT_WHERE] Error launching the places autocomplete activity: $t")
    }

    /**
     * Builds a square of 0.2 degrees on each side of the last location. For example, a location at
     * 51.5, -0.1 gives a south-west corner of 51.3, -0.3 and a north-east corner of 51.7, 0.1.
     */
    private fun maybeGetLocationBiasRegion(): LatLngBounds? {

        val lastLocation = lastKnownLocation
        return when(lastLocation) {
            null -> null
            else -> {
                val location = LatLng(lastLocation.latitude, lastLocation.longitude)
                val latSouthWest = location.latitude - 0.2
                val longSouthWest = location.longitude - 0.2
                val latNorthEast = location.latitude + 0.2
                val longNorthEast = location.longitude + 0.2
                LatLngBounds(
                        LatLng(latSouthWest, longSouthWest),
                        LatLng(latNorthEast, longNorthEast)
                )
            }
        }

    }

    /**
     * Only the autocomplete request code is handled here; all other codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("[SELECT_WHERE] onActivityResult requestCode: $requestCode, resultCode: $resultCode")
        when(requestCode) {
            Constants.REQUEST_CODE_PLACE_AUTOCOMPLETE -> {
                val activity = activity
                when {
                    // The activity is required because getPlace needs a context; the parsed place
                    // goes to onPlaceSelected.
                    resultCode == Activity.RESULT_OK && activity != null ->
                        PlaceAutocomplete.getPlace(activity, data).let {
                            onPlaceSelected(it)
                        }
                    // Any result that is neither OK-with-activity nor cancelled, including OK
                    // while detached, falls through to the error log.
                    resultCode == Activity.RESULT_CANCELED ->
                        Timber.d("[SELECT_WHERE] The user cancelled the place location search flow ")
                    else ->
                        Timber.e("[SELECT_WHERE] Error while selecting a place from google's autocomplete activity")
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConnected(connectionHint: Bundle?) {
        super.onConnected(connectionHint)

        // The location is read once per successful connection and is not updated afterwards.
        lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        Timber.d("[SELECT_WHERE] Last known location set to: $lastKnownLocation")
    }

    fun onPlaceSelected(place: Place?) {
        Timber.d("[SELECT_WHERE] The user selected this place: $place")

        // Only stores the place; navigation happens when the view model's place-selected
        // observable emits.
        viewModel.selectedWhere = place
    }

    /**
     * Latitude, longitude and placeName are asserted non-null. If any of them is null, the
     * assertion throws inside the try, the error is logged, and no navigation happens. placeId and
     * placeAddress may be null.
     */
    fun navigateToLocationInfoFragment(activity: Activity, placeId: String?, placeName: String?,
                                       placeAddress: String?, latitude: Double?, longitude: Double?) {

        try {
            val args = Bundle().apply {
                putDouble(Constants.EXTRA_LATITUDE, latitude!!)
                putDouble(Constants.EXTRA_LONGITUDE, longitude!!)
                putString(Constants.EXTRA_PLACE_ID, placeId)
                putString(Constants.EXTRA_PLACE_NAME, placeName!!)
                putString(Constants.EXTRA_PLACE_ADDRESS, placeAddress)
            }

            // The host's type chooses which SELECT_WHERE_MAP enum to pass. If the host does not
            // implement OnNavigateToListener, the safe call leaves it as a no-op.
            when(activity) {
                is CaptureActivity ->
                    (if (activity is OnNavigateToListener) activity else null).apply {
                        this?.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.SELECT_WHERE_MAP, args)
                    }
                is EditIdeaActivity ->
                    (if (activity is OnNavigateToListener) activity else null).apply {
                        this?.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.SELECT_WHERE_MAP, args)
                    }
                is EventDetailsActivity ->
                    (if (activity is OnNavigateToListener) activity else null).apply {
                        this?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHERE_MAP, args)
                    }
                else ->
                    Timber.e("[SELECT_WHERE] Invalid activity: $activity")
            }

        } catch (t: Throwable) {
            Timber.e("[SELECT_WHERE] Error displaying info for place: ${viewModel.selectedWhere}")
        }
    }

    /**
     * A null id list calls the callback synchronously with an empty list. Otherwise the callback
     * runs later, from the geo-data result. The client defaults to the field built in onCreate.
     */
    private fun getDetailsForPlaces(placeIds: List<String>?,
                                    googleApiClient: GoogleApiClient = this.googleApiClient,
                                    onPlaceReceived: (List<Place>) -> Unit) = when(placeIds) {

        null -> emptyList<Place>().run(onPlaceReceived)

        else -> Places.GeoDataApi.getPlaceById(googleApiClient, *(placeIds.toTypedArray()))
                .setResultCallback(object : ResultCallback<PlaceBuffer> {
                    // A failed status, an empty buffer, or a throw all deliver an empty list. The
                    // buffer is released in finally only after the callback returns, so the
                    // callback uses the places while the buffer is still open.
                    override fun onResult(places: PlaceBuffer) = try  {
                        when {
                            !places.status.isSuccess -> emptyList()
                            places.count == 0 -> emptyList()
                            else -> places.toList()
                        }.run(onPlaceReceived)
                    } catch (t: Throwable) {
                        Timber.e("[SELECT_WHERE] Error fetching the details for place with id $placeIds")
                        emptyList<Place>().run(onPlaceReceived)
                    } finally {
                        places.release()
                    }
                })
    }

    /**
     * When the selected place has coordinates, it navigates straight away. Otherwise it looks the
     * place up by id and navigates with the first result. A place with neither coordinates nor an
     * id is only logged.
     */
    fun viewLocationDetails() {
        val place = viewModel.selectedWhere
        val latLng = place?.latLng

        when(latLng) {
            null -> place?.id.let {
                when(it) {
                    null -> Timber.e("[SELECT_WHERE] Selected a place without place id: $place")
                    else -> getDetailsForPlaces(listOf(it)) { places ->
                        val host = activity ?: return@getDetailsForPlaces
                        navigateToLocationInfoFragment(host,
                                places.getOrNull(0)?.id, places.getOrNull(0)?.name?.toString(),
                                places.getOrNull(0)?.address?.toString(), places.getOrNull(0)?.latLng?.latitude,
                                places.getOrNull(0)?.latLng?.longitude)
                    }
                }
            }
            else ->
                navigateToLocationInfoFragment(activity as Activity, place?.id, place?.name.toString(),
                        place?.address.toString(), latLng.latitude, latLng.longitude)
        }
    }
}
